package app.drink.history;

import android.widget.SeekBar;
import android.widget.TextView;

import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;

import java.text.DecimalFormat;

// Class xử lý sự kiện khi kéo thanh SeekBar trong màn hình chỉnh sửa Lịch sử
public class UnitSeekListener implements SeekBar.OnSeekBarChangeListener {
    // Tham chiếu tới Activity chính của màn History
    public final HistoryDrinkActivity activity;
    // Vị trí của item đang được chỉnh sửa
    public final int position;
    // View hiển thị text số lượng nước
    public final TextView valueText;
    // Bộ định dạng số thập phân, dùng để hiển thị Oz
    public final DecimalFormat decimalFormat;

    public UnitSeekListener(HistoryDrinkActivity activity, int position, TextView valueText, DecimalFormat decimalFormat) {
        this.activity = activity;
        this.position = position;
        this.valueText = valueText;
        this.decimalFormat = decimalFormat;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Vạch < 1 thì đặt lại bằng 1 (không cho thanh trượt về 0)
        if (progress < 1) {
            // Setting progress 1 calls this listener again; this call still continues with
            // progress 0, which the last branch treats like 1.
            seekBar.setProgress(1);
        }

        // TÍNH LƯỢNG NƯỚC dựa vào mức độ kéo của Thanh Trượt
        if (progress == 4) { // Kéo 100%
            // Lấy giá trị gốc của cốc đó lưu lại
            activity.amountValue = activity.drinkItems.get(position).value;
        } else if (progress == 3) { // Kéo 2/3
            activity.amountValue = ((float) activity.drinkItems.get(position).value * 2) / 3;
        } else if (progress == 2) { // Kéo 50%
            activity.amountValue = ((float) activity.drinkItems.get(position).value) / 2;
        } else if (progress <= 1) { // Kéo sát đáy 1 hoặc 0 (Chọn 1/3)
            activity.amountValue = ((float) activity.drinkItems.get(position).value) / 3;
        }

        // CẬP NHẬT GIAO DIỆN SỐ CHỮ THEO ML HOẶC OZ
        if (activity.unit == 0) { // ML
            // Millilitres are shown truncated, matching the int that SaveClickListener stores.
            valueText.setText(String.valueOf((int) activity.amountValue));
        } else { // OZ
            valueText.setText(decimalFormat.format(activity.amountValue * 0.033814f));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Hàm rỗng - Chạy khi vừa bắt đầu chạm tay vào thanh slide
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hàm rỗng - Chạy khi vừa thả ngón tay rời khỏi thanh slide
    }
}
