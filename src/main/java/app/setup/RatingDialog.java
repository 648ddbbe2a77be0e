package app.setup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.calsanix.health.R;

/**
 * A dialog that prompts the user for their rating.
 */
public class RatingDialog extends AppCompatDialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    // Initial data
    Context context;
    /**
     * The builder holds the rate and feedback callbacks. Any callback still null is filled with a
     * default on the first Rate click.
     */
    public RatingDialogBuilder builder;
    private String prefsName = "RatingDialog";
    private SharedPreferences prefs;
    private boolean openedStore = true;
    private int launchCount;
    private float rating = 0F;
    //view
    RatingBar ratingBar;
    TextView positiveButton;
    TextView okButton;

    public RatingDialog(Context context, RatingDialogBuilder builder) {
        super(context, 0);
        this.context = context;
        this.builder = builder;
        // launchCount is fixed at 1 here, so show() takes the always-show branch.
        this.launchCount = 1;
    }

    /**
     * Keeps the rating chosen on the rating bar
     */
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The value is read from the bar itself and is the same as the rating argument.
        this.rating = ratingBar.getRating();
    }

    /**
     * Handles the button clicks
     */
    public void onClick(View v) {
        // "No rate" only dismisses. show_never is not written, so the prompt can appear again.
        if (v.getId() == R.id.dialog_rating_button_positive) { // No rate clicked
            dismiss();
        } else if (v.getId() == R.id.dialog_rating_button_ok) { // Rate clicked
            // Only exactly 5 stars counts as good. Every lower rating, 4.5 included, goes to the
            // feedback callback.
            if (rating == 5) { // Good review

                openedStore = true;
                if (builder.rateCallback == null) {
                    // The default callback opens the app's page in the store.
                    builder.rateCallback = new PlayStoreRateAction();

                }
                builder.rateCallback.onRate(ratingBar.getRating());

                dismiss();
            } else {// Bad review
                openedStore = false;
                if (builder.feedbackCallback == null) {
                    builder.feedbackCallback = new FeedbackAction();

                }
                builder.feedbackCallback.onFeedback(ratingBar.getRating());

                dismiss();
                Toast.makeText(context, "Thank you!", Toast.LENGTH_SHORT).show();
            }
            // After either choice, show_never is stored. commit() writes it synchronously, so a
            // later show() will skip the dialog.
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE); //Private so only this app can read it
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_never", true); //True so it would never launch again
            editor.commit();
        }


    }

    /**
     * Shows the rating dialog when the launch count allows it
     */
    public void show() {

        boolean shouldShow = false;

        //A launch count of 1 always shows; otherwise the stored session_count must reach the launch count
        if (launchCount != 1) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE); //Private so only this app can read it
            if (!prefs.getBoolean("show_never", false)) { //Never shown again once rated

                // A missing session_count is read as 1.
                int sessionCount = prefs.getInt("session_count", 1); //This session_count should be latest session count.

                // Example with launchCount 3: a stored 1 becomes 2, a stored 2 becomes 3, and a
                // stored 3 shows the dialog and resets the counter to 1.
                if (launchCount == sessionCount) {
                    //Match: show the dialog and start counting again
                    shouldShow = true;
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putInt("session_count", 1);
                    editor.commit();


                } else if (launchCount > sessionCount) { //If count is more than the session! dont launch
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("session_count", sessionCount + 1);


                    editor.commit();
                } else {

                    SharedPreferences.Editor editor = prefs.edit();
                    // A stored count above launchCount restarts counting at 2.
                    editor.putInt("session_count", 2);
                    editor.commit();
                }

            }

        } else {
            shouldShow = true;
        }


        if (shouldShow) {
            // The dialog is shown only when one of the branches above allowed it.
            super.show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The transparent window background lets the layout's own shape show, with no default
        // dialog frame around it.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.slc_commucicate_dialog_rating);
        // Get resource ids
        positiveButton = findViewById(R.id.dialog_rating_button_positive);
        SpannableString content = new SpannableString(positiveButton.getText().toString());
        // Underlines the whole "no rate" label.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        positiveButton.setText(content);
        ratingBar = findViewById(R.id.dialog_rating_rating_bar);
        okButton = findViewById(R.id.dialog_rating_button_ok);
        okButton.setOnClickListener(this);
        // The cast needs the rating bar's progress drawable to be a LayerDrawable with at least
        // three layers.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getContext().getResources().getColor(R.color.star_rate), PorterDuff.Mode.SRC_ATOP); // for filled stars
        stars.getDrawable(1).setColorFilter(getContext().getResources().getColor(R.color.star_rate), PorterDuff.Mode.SRC_ATOP); // for half filled stars
        stars.getDrawable(0).setColorFilter(getContext().getResources().getColor(R.color.star_rate_gray), PorterDuff.Mode.SRC_ATOP); // for empty stars

        ratingBar.setOnRatingBarChangeListener(this);
        positiveButton.setOnClickListener(this);
    }

    public class PlayStoreRateAction implements RatingDialogBuilder.RateCallback {
        /**
         * When called, asks GooglePlay to open the page
         */
        public void onRate(float rating) {
            final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
            try {

                // The market: URI needs a store app to be installed. Without one, the exception is
                // caught and a toast is shown instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                Log.d("slc_rate", "pkg name = " + appPackageName);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class FeedbackAction implements RatingDialogBuilder.FeedbackCallback {
        public void onFeedback(float rating) {
        }
    }

    /**
     * A builder to make a RatingDialog and show it afterwards.
     */
    public static class RatingDialogBuilder {
        public float threshold = 1.0F;
        public RateCallback rateCallback;
        public FeedbackCallback feedbackCallback;
        public final Context context;
        public boolean dismissed = false;

        /**
         * Constructs the builder
         *
         * @param context Context
         */
        public RatingDialogBuilder(Context context) {
            this.context = context;
            context.getString(R.string.rating_dialog_experience);
            context.getString(R.string.rating_dialog_maybe_later);
            context.getString(R.string.rating_dialog_never);
            context.getString(android.R.string.cancel);

        }

        public static interface RateCallback {

            public void onRate(float rating);
        }

        public static interface FeedbackCallback {
            public void onFeedback(float rating);
        }


    }
}
