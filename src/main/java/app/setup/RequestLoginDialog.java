/*
 * Inflates the request_login_dialog layout into itself and exposes its OK and cancel buttons for
 * the caller to wire up; setDescription replaces the description text.
 */
package app.setup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

public class RequestLoginDialog extends RelativeLayout {

	public TextView okButton;
	public TextView cancelButton;

	private Context context;
	private View contentView;

	public RequestLoginDialog(Context context) {
		super(context);
		this.context = context;
		contentView = inflate(context, R.layout.request_login_dialog, this);
		okButton = contentView.findViewById(R.id.ok_btn);
		cancelButton = contentView.findViewById(R.id.cancel_btn);

		// Theme value 1 recolours only the two buttons with dark_main_color and leaves the
		// background as the layout defines it.
		if(MainActivityStep.currentTheme == 1){
			okButton.setTextColor(getResources().getColor(R.color.dark_main_color));
			cancelButton.setTextColor(getResources().getColor(R.color.dark_main_color));
		}
	}

	public void setDescription(String description) {
		TextView descriptionText = contentView.findViewById(R.id.des_fit);
		descriptionText.setText(description);
	}
}
