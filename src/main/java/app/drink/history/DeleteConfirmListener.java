package app.drink.history;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;

import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;
import com.calsanix.health.sqlite.AppProvider;

import app.drink.ui.WaterEntry;

// Lớp này đại diện cho hành động khi bấm nút "OK" (Xóa)
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    // 1. Biến này để lưu lại màn hình chính (để lát nữa gọi hàm làm mới)
    public final HistoryDrinkActivity activity;
    
    // 2. Biến này để lưu lại VỊ TRÍ cái cốc cần xóa (để biết xóa cái nào)
    public final int position;

    // 3. Constructor: Hàm khởi tạo (để nhận dữ liệu từ bên kia gửi sang)
    public DeleteConfirmListener(HistoryDrinkActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    // 4. Hàm này chạy khi bấm OK
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs on the positive button: deletes the chosen cup from the provider, then reloads the
        // shown day.

        Context context = activity.getApplicationContext();

        // Position must still match the list the menu was opened on; a stale index throws outside
        // the try.
        WaterEntry entry = activity.drinkItems.get(position);

        // Rows are matched by timestamp, so every row sharing this exact time is deleted together.
        try {
            // Lấy ContentResolver để xóa dữ liệu
            ContentResolver contentResolver = context.getContentResolver();
            // Xóa dòng có ngày (hisWaterDate) khớp với entry.time
            contentResolver.delete(
                    AppProvider.CONTENT_URI,
                    "hisWaterDate= ?",
                    new String[]{String.valueOf(entry.time)}
            );
        } catch (Exception e) {
            // Nếu lỗi thì in ra xem
            e.printStackTrace();
        }

        // Tải lại dữ liệu của ngày đang xem
        activity.refreshDay(activity.mCalendar);
    }
}
