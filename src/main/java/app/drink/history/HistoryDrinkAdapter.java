package app.drink.history;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanix.health.R;
import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.drink.ui.WaterEntry;

// Lớp Adapter dùng để đổ dữ liệu vào danh sách (RecyclerView) của History Drink.
public class HistoryDrinkAdapter extends RecyclerView.Adapter {
    // Biến lưu Activity cha (để lấy context, resource...)
    public HistoryDrinkActivity activity;
    // Danh sách chứa các mục dữ liệu (từng dòng thời gian uống nước)
    public ArrayList<WaterEntry> items = new ArrayList<>();
    // Định dạng giờ:phút (ví dụ 10:30)
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    // Đơn vị hiện tại (0: ml, khác 0: oz)
    public int unit = 0;
    // Bộ định dạng số thập phân (để làm tròn số khi hiện lên màn hình)
    public DecimalFormat decimalFormat = new DecimalFormat("#.#");

    // Constructor: Người ta sẽ tạo Adapter và cho biết nó thuộc về ai (activity) và đơn vị nào (unit)
    public HistoryDrinkAdapter(HistoryDrinkActivity activity, int unit) {
        // Unit 0 shows millilitres; any other value shows US fl oz converted from the stored
        // millilitres.
        this.activity = activity;
        this.unit = unit;
    }

    /**
     * Hàm liên kết dữ liệu với giao diện.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Bắt buộc ép kiểu về đúng loại ViewHolder mà chúng ta tạo bên dưới để dùng được các nút bấm/chữ
        DrinkViewHolder holder = (DrinkViewHolder) viewHolder;
        
        // LẤY DỮ LIỆU: Lấy mục dữ liệu tại vị trí thứ 'position' trong danh sách
        WaterEntry item = items.get(position);

        // 1. Cập nhật Thời gian
        // Lưu mốc thời gian của cốc uống vào Calendar
        Calendar calendar = Calendar.getInstance();
        // Entry time is epoch milliseconds, formatted in the device's default time zone.
        calendar.setTimeInMillis(item.time);
        // Áp dụng SimpleDateFormat "HH:mm" để lấy chuỗi chữ hiện lên màn hình
        holder.timeText.setText(timeFormat.format(calendar.getTime()));

        // 2. Cập nhật Hình Chiếc Cốc theo lượng nước
        int valueML = item.value;
        Drawable icon;
        
        // Thresholds are inclusive upper bounds in millilitres: e.g. 150 picks c_150, 151 picks
        // c_200, and anything over 400, c_500.
        if (valueML <= 100) {
            icon = activity.getResources().getDrawable(R.drawable.c_100);
        } else if (valueML <= 150) {
            icon = activity.getResources().getDrawable(R.drawable.c_150);
        } else if (valueML <= 200) {
            icon = activity.getResources().getDrawable(R.drawable.c_200);
        } else if (valueML <= 300) {
            icon = activity.getResources().getDrawable(R.drawable.c_300);
        } else if (valueML <= 400) {
            icon = activity.getResources().getDrawable(R.drawable.c_400);
        } else {
            // Mặc định cho > 400
            icon = activity.getResources().getDrawable(R.drawable.c_500);
        }
        
        // Đổ hình vẽ vào khung ImageView
        holder.iconView.setImageDrawable(icon);

        // 3. Cập nhật Lượng nước ("100 ml" hoặc "3.4 oz")
        StringBuilder sb = new StringBuilder();
        // Values are always stored in millilitres; conversion only happens for display.
        if (unit == 0) {
            // Nếu là đơn vị ML -> Ghi thẳng số
            sb.append(String.valueOf(item.value));
            sb.append(" ");
            sb.append(activity.getResources().getString(R.string.unit_mililit));
        } else {
            // Nếu là đơn vị Ounce (Oz) -> Phải nhân với hằng số chuẩn 0.033814f rồi làm tròn số
            sb.append(decimalFormat.format(item.value * 0.033814f));
            sb.append(" ");
            sb.append(activity.getResources().getString(R.string.unit_us_fl_oz));
        }
        holder.valueText.setText(sb.toString());
    }

    /**
     * Tạo mới một ô dòng (Item Layout) để chứa dữ liệu
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Dùng LayoutInflater để bơm file XML (item_his_drink.xml) thành View thật trên màn hình
        View view = LayoutInflater.from(activity).inflate(
            R.layout.item_his_drink,
            viewGroup,
            false
        );
        
        // Trả về một "Hộp chứa" (ViewHolder) quản lý View vừa bơm
        return new DrinkViewHolder(view);
    }

    /**
     * Hàm báo tổng số lượng mục cần hiển thị
     */
    @Override
    public int getItemCount() {
        // Items is replaced or filled by the activity; this adapter never changes it itself.
        return items.size();
    }

    /**
     * Lớp ViewHolder: Cái hộp nhỏ chứa các tham chiếu (reference) tới giao diện
     * Nhờ đó khi scroll không phải tìm lại ID nhiều lần
     */
    public class DrinkViewHolder extends RecyclerView.ViewHolder {
        // Các biến trỏ tới các TextView/ImageView trong file XML
        public TextViewTheme timeText;
        public ImageView iconView;
        public TextViewTheme valueText;
        /**
         * Opens the row's Delete/Edit popup menu.
         */
        public ImageView optionButton;

        public DrinkViewHolder(View view) {
            super(view);

            // Ghi nhớ lại thời gian uống ("time_drink")
            timeText = view.findViewById(R.id.time_drink);
            // Ghi nhớ lại hình cốc nước ("icon_cup")
            iconView = view.findViewById(R.id.icon_cup);

            // Ghi nhớ lại lượng nước uống ("value_add")
            valueText = view.findViewById(R.id.value_add);
            // Ghi nhớ lại nút "Menu 3 chấm" để sau này người dùng bấm vào menu con
            optionButton = view.findViewById(R.id.option);

            // Bấm nút tùy chọn thì hiện menu (Xóa, Sửa) cho dòng này
            optionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Position is read at click time, not bind time, so it follows inserts
                            // and removals; it can be NO_POSITION (-1) while the list is changing.
                            int position = getAdapterPosition();
                            
                            // Render ra menu
                            PopupMenu popupMenu = new PopupMenu(activity, view, Gravity.NO_GRAVITY);

                            // Chèn danh sách nút con vào Menu (Xóa, Sửa)
                            popupMenu.inflate(R.menu.popup_item_his_drink);
                            // Gắn sự kiện chọn cho Menu con
                            popupMenu.setOnMenuItemClickListener(new CupMenuClickListener(activity, position));
                            // Hiển thị popup Menu
                            popupMenu.show();
                        }
                    }
            );
        }
    }
}
