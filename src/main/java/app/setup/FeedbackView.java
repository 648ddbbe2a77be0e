/*
 * Inflates the feedback layout into itself and returns the text typed into its feedback_content
 * field.
 */
package app.setup;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanix.health.R;

public class FeedbackView extends RelativeLayout {

	public FeedbackView(Context context) {
		super(context);
		inflate(context, R.layout.feedback, this);
	}

	public String getContent() {
		TextView txtContent = findViewById(R.id.feedback_content);
		// Null text becomes an empty string, so callers never receive null.
		return txtContent.getText() == null ? "" : txtContent.getText().toString();
	}
}
