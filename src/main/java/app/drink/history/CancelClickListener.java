package app.drink.history;

import android.view.View;

import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;

/**
 * Closes the edit dialog without saving; activity.dialog must already hold the dialog that
 * CupMenuClickListener created.
 */
public class CancelClickListener implements View.OnClickListener {
    // Biến lưu trữ Activity (HistoryDrinkActivity)
    public final HistoryDrinkActivity activity;

    // Constructor (Hàm khởi tạo): Dùng để nhận "Activity" từ bên ngoài gửi vào khi tạo class này
    public CancelClickListener(HistoryDrinkActivity activity) {
        this.activity = activity;
    }

    // Hàm onClick: Đây là hàm chính, tự động chạy khi người dùng bấm vào nút hủy (Cancel) trong bảng Dialog
    @Override
    public void onClick(View view) {
        // Lấy Dialog đang hiện trên màn hình ra và gọi lệnh tắt (dismiss) nó đi
        activity.dialog.dismiss();

    }
}
