/*
 * Sends the feedback typed into a dialog. On click, it builds an email intent from the text field
 * and string resources and opens a chooser, then dismisses the dialog.
 */
package app.health.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calsanix.health.R;

public final class FeedbackSendListener implements DialogInterface.OnClickListener {
    public final View dialogView;
    public final Context context;

    public FeedbackSendListener(View dialogView, Context context) {
        this.dialogView = dialogView;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        try {
            EditText contentInput = dialogView.findViewById(R.id.feedback_content);
            // The address resource may hold several addresses separated by semicolons; splitting
            // yields the String array that EXTRA_EMAIL expects.
            String[] to = context.getResources().getString(R.string.feedback_mail).split(";");
            // A fixed edition label is appended to the localized subject.
            String subject = context.getResources().getString(R.string.feedback_subject)
                    + " Slc Health normal ver";
            String message = contentInput.getText().toString();
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/email");
            email.putExtra(Intent.EXTRA_EMAIL, to);
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.putExtra(Intent.EXTRA_TEXT, message);
            // A chooser lets the user pick among mail apps.
            context.startActivity(
                    Intent.createChooser(email, context.getResources()
                            .getString(R.string.feedback_title))
            );
        } catch (Exception e) {
            // Any failure, such as no matching app or a missing field, is only printed.
            e.printStackTrace();
        }
        // Runs after the try, so the dialog closes whether or not sending started.
        dialog.dismiss();
    }
}
