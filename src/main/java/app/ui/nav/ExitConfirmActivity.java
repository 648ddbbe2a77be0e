/*
 * A base activity that replaces the default back action with a centred exit-confirmation dialog.
 * It also passes activity results on to the fragment in R.id.main_fragment.
 */
package app.ui.nav;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import app.setup.QuitConfirmDialog;
import com.calsanix.health.R;

import java.util.Objects;

public abstract class ExitConfirmActivity extends FragmentActivity {


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly; only the
        // dialog's OK button ends it.
        Dialog dialog = new Dialog(this);

        QuitConfirmDialog contentView = new QuitConfirmDialog(this);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        // This clears the window's default background behind the custom view.
        Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
        // OK dismisses the dialog and finishes the task's activities; cancel only dismisses.
        contentView.okButton.setOnClickListener(new ExitDialogConfirmListener(this, dialog));
        contentView.cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));

        // The dialog is full width, as tall as its content and centred, all applied before show.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the activity's own handling, each result is passed to the fragment in
        // R.id.main_fragment.
        getSupportFragmentManager().findFragmentById(R.id.main_fragment).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
