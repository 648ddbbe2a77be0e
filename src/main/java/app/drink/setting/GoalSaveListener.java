package app.drink.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanix.health.R;
import com.calsanix.health.slcdrink.setting.SettingDrink;

import app.prefs.PreferenceStore;

// Đại diện cho hành động của nút "Lưu" trong Dialog thay đổi mục tiêu
public final class GoalSaveListener implements DialogInterface.OnClickListener {
    // Biến giữ màn hình Cài đặt (để lưu mục tiêu và cập nhật chữ hiển thị)
    public final SettingDrink activity;
    
    // Biến giữ biểu tượng báo lỗi trong bảng Dialog
    public final ImageView errorIcon;
    
    // Biến giữ ô nhập số trong bảng Dialog (nơi user gõ nước cần uống)
    public final EditText inputField;

    // Hàm khởi tạo: Lấy 3 thứ quan trọng gửi từ SettingDrink sang để xử lý logic
    public GoalSaveListener(SettingDrink activity, ImageView errorIcon, EditText inputField) {
        this.activity = activity;
        this.errorIcon = errorIcon;
        this.inputField = inputField;
    }

    // Hàm tự động chạy khi user bấm OK
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Shows a toast and dismisses the dialog on any bad input; the goal is always saved in
        // millilitres.

        try {
            // Kiểm tra xem nếu đang hiện biểu tượng lỗi thì chứng tỏ nhập Sai
            if (errorIcon.getVisibility() == View.VISIBLE) {
                // Báo lỗi (Toast) và không đóng dialog
                Context context = activity.getApplicationContext();
                String errorText = activity.getResources().getString(R.string.invalid_number);
                Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
                // Returning here skips the final dismiss.
                return;

            } else {
                String goalText = inputField.getText().toString();

                // Throws for empty or non-numeric text; the catch below shows the same
                // invalid-number toast.
                float goal = Float.parseFloat(goalText);
                // goalDrink keeps the typed value in the current unit, while the preference
                // always gets millilitres.
                activity.goalDrink = goal;

                if (activity.unitDrink == 0) {
                    // Lưu mục tiêu vào bộ nhớ (Preference)
                    PreferenceStore store = activity.pref;
                    int roundedGoal = activity.roundUp(activity.goalDrink);
                    store.beginEdit();
                    store.editor.putInt("GOAL_DRINK", roundedGoal);
                    store.commit();

                    // Hiển thị "... ml" lên ô mục tiêu
                    TextView drinkGoal = activity.daysGoalValue;
                    StringBuilder sb = new StringBuilder();
                    int displayGoal = activity.roundUp(activity.goalDrink);

                    // Chêm khoảng trắng giữa số và đơn vị (Ví dụ: '1200 ml')
                    sb.append(displayGoal).append(" ");
                    String mlUnit = activity.getResources().getString(R.string.unit_mililit);
                    drinkGoal.setText(sb.append(mlUnit).toString());

                } else {
                    // Nếu đơn vị là Oz
                    // Quy đổi ngược lại về mililit bằng cách nhân với ~29.5735 ml cho mỗi Oz
                    int mlEquivalent = activity.roundUp(activity.goalDrink * 29.5735f);

                    // Mục tiêu luôn được lưu theo mililit
                    PreferenceStore store = activity.pref;
                    store.beginEdit();
                    store.editor.putInt("GOAL_DRINK", mlEquivalent);
                    store.commit();

                    // Hiển thị lại theo "Oz"
                    TextView drinkGoal = activity.daysGoalValue;
                    StringBuilder sb = new StringBuilder();

                    // Dùng bộ định dạng của màn Cài đặt để hiển thị gọn số thập phân
                    sb.append(activity.decimalFormat.format(activity.goalDrink)).append(" ");
                    String ozUnit = activity.getResources().getString(R.string.unit_us_fl_oz);

                    // Đặt chữ lên ô mục tiêu
                    drinkGoal.setText(sb.append(ozUnit).toString());
                }
            }
            
        } catch (Exception e) {
            // Nếu nội dung nhập không phải là số
            Context context = activity;
            String errorText = activity.getResources().getString(R.string.invalid_number);
            Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
            // In lỗi ra log
            e.printStackTrace();
        }

        // Xong thì đóng Cửa sổ bật lên (Dialog) hiện tại đi
        dialog.dismiss();
    }
}
