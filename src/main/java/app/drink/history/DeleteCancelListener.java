package app.drink.history;

import android.content.DialogInterface;

// Nút "Hủy" của hộp thoại xóa cốc
public final class DeleteCancelListener implements DialogInterface.OnClickListener {

    // Dùng chung một instance duy nhất
    public static final DeleteCancelListener INSTANCE = new DeleteCancelListener();

    /**
     * Shared stateless listener for the delete dialog's negative button; it only closes the dialog
     * and leaves every record untouched.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss(); // Đóng hộp thoại
    }
}
