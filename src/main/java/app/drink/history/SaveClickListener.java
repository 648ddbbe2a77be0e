package app.drink.history;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;
import com.calsanix.health.sqlite.AppProvider;

import app.drink.ui.WaterEntry;

/**
 * Saves the edited amount for the cup at position, keeping its time and goal, then reloads the
 * day.
 */
public class SaveClickListener implements View.OnClickListener {
    // Tham chiếu tới màn hình chính của tab Lịch sử
    public final HistoryDrinkActivity activity;
    // Vị trí trong danh sách của cốc nước đang được sửa
    public final int position;

    // Constructor: Khởi tạo để lấy dữ liệu truyền vào từ màn hình cha
    public SaveClickListener(HistoryDrinkActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }


    // Hàm onClick: Sự kiện chỉ xảy ra khi người dùng ra lệnh nhấn nút "Lưu" (Save) trong bảng Dialog
    @Override
    public void onClick(View view) {
        // Lấy mảng dữ liệu records, tìm đúng vị trí của cốc đang bấm để cập nhật nội dung
        WaterEntry entry = activity.drinkItems.get(position);
        // Lấy mốc thời gian (long) của cốc này để định vị dòng trong database
        final long key = entry.time;
        // Lượng nước mới người dùng chọn bằng thanh SeekBar
        final int amount = (int) activity.amountValue;
        // Mục tiêu của cốc nước này, giữ nguyên giá trị
        final int goal = entry.goal;
        //save SQL

        Context appContext = activity.getApplicationContext();
        // Update is keyed on the timestamp, so all rows with that exact time get the new amount.
        try {
            ContentValues values = new ContentValues();
            values.put("MODULE", "MODULE_HISTORY_WATER");
            values.put("hisWaterDate", key);
            values.put("hisValueMililit", amount); // Cập nhật lượng nước mới
            values.put("hisGoalsMililit", goal);

            appContext.getContentResolver().update(
                AppProvider.CONTENT_URI,
                values,
                "hisWaterDate= ?",
                new String[]{String.valueOf(key)}
            );
        } catch (Exception e) { e.printStackTrace(); }

        // Cất bảng Dialog đi
        activity.dialog.dismiss();
        // Làm mới màn History để hiện cốc nước đã sửa
        // Tải lại danh sách sau khi lưu
        activity.refreshDay(activity.mCalendar);

    }
}
