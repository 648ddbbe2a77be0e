/*
 * Inflates the quit_confirm_dialog layout as a two-button confirmation panel and exposes its OK
 * and cancel buttons as public fields for the caller to wire up.
 */
package app.setup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

public class QuitConfirmDialog extends RelativeLayout {

	public TextView okButton;
	public TextView cancelButton;

	private Context context;
	private View contentView;

	public QuitConfirmDialog(Context context) {
		super(context);
		this.context = context;
		contentView = inflate(context, R.layout.quit_confirm_dialog, this);
		okButton = contentView.findViewById(R.id.ok_btn);
		cancelButton = contentView.findViewById(R.id.cancel_btn);
		// Under theme value 1 the container gets the dark picker background and both buttons get
		// dark_sub_color text.
		if(MainActivityStep.currentTheme == 1){
			RelativeLayout container = contentView.findViewById(R.id.container);
			container.setBackground(getResources().getDrawable(R.drawable.bg_picker_dark));
			okButton.setTextColor(getResources().getColor(R.color.dark_sub_color));
			cancelButton.setTextColor(getResources().getColor(R.color.dark_sub_color));
		}

	}
}
