/*
 * Inflates the request_permission_dialog layout into itself as a two-button prompt. The caller
 * wires the public OK and cancel buttons and sets the question through setText.
 */
package app.setup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewTheme;

public class RequestPermissionDialog extends RelativeLayout {

	public TextView okButton;
	public TextView cancelButton;

	private Context context;
	private View contentView;
	public RequestPermissionDialog(Context context) {
		super(context);
		this.context = context;
		contentView = inflate(context, R.layout.request_permission_dialog, this);
		okButton = contentView.findViewById(R.id.ok_btn);
		cancelButton = contentView.findViewById(R.id.cancel_btn);
		// Theme value 1 applies the bg_picker_dark background and dark_sub_color button text.
		if(MainActivityStep.currentTheme == 1){
			RelativeLayout container = contentView.findViewById(R.id.container);
			container.setBackground(getResources().getDrawable(R.drawable.bg_picker_dark));
			okButton.setTextColor(getResources().getColor(R.color.dark_sub_color));
			cancelButton.setTextColor(getResources().getColor(R.color.dark_sub_color));
		}

	}
	public void setText(String text)
	{
		// The question view is looked up on each call rather than cached, so setText works at any
		// time after construction.
		TextViewTheme question = contentView.findViewById(R.id.quetion);
		question.setText(text);
	}
}
