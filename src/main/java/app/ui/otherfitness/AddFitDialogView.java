/*
 * Dialog body for logging one exercise entry: it inflates the form, limits the hour and minute
 * fields to 0 to 23 and 0 to 59, fills the type spinner with twelve titles and keeps the chosen
 * date in calendar. Separate listener classes read and write its public fields. Tapping the date
 * text opens a picker that updates calendar, OK hands the form to SaveFitClickListener, and cancel
 * closes the dialog. setDialog and setSaveDataListener must both be called before OK is tapped,
 * and setDialog before cancel is tapped.
 */
package app.ui.otherfitness;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calsanix.health.R;
import com.calsanix.health.theme.TextViewButtonClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddFitDialogView extends RelativeLayout implements AdapterView.OnItemSelectedListener {
    public static final int DEFAULT_VALUE = 0;
    public View contentView;
    public TextView dateText;
    public EditText hourInput;
    public EditText minuteInput;
    public EditText scoreInput;
    /**
     * Date the entry is saved under. It starts at construction time and is later reset or adjusted
     * by the date listeners.
     */
    public Calendar calendar;
    public TextViewButtonClick okButton;
    public TextViewButtonClick cancelButton;
    public RelativeLayout scoreContainer;
    public Spinner typeSpinner;
    public Dialog dialog;
    /**
     * Spinner position of the selected type, saved as typeFit. It stays 0 until onItemSelected
     * runs, which matches the spinner's first entry.
     */
    public int fitType = 0;
    public SaveDataListener saveListener;

    public AddFitDialogView(Context context) {
        super(context);
        this.contentView = inflate(getContext(), R.layout.add_fit_dialog, this);
        this.calendar = Calendar.getInstance();
        this.typeSpinner = this.contentView.findViewById(R.id.spin_type_fit);
        this.hourInput = this.contentView.findViewById(R.id.hour);
        this.hourInput.setMaxEms(2);
        // The filter accepts a keystroke only if the whole resulting number stays in range, so
        // typing 2 and then 4 is refused at the 4 because 24 is above 23.
        this.hourInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "23")});
        this.minuteInput = this.contentView.findViewById(R.id.minute);
        this.minuteInput.setMaxEms(2);
        this.minuteInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "59")});
        this.scoreInput = this.contentView.findViewById(R.id.score);
        this.dateText = this.contentView.findViewById(R.id.date_day);
        // Starts as today in dd/MM/yyyy. A picked date replaces it with DateSetListener's own
        // format.
        this.dateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
        this.dateText.setOnClickListener(new DatePickerClickListener(this));
        this.okButton = this.contentView.findViewById(R.id.ok);
        this.okButton.setOnClickListener(new SaveFitClickListener(this));
        this.cancelButton = this.contentView.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.scoreContainer = this.contentView.findViewById(R.id.score_con);
        // The title order fixes the type codes. Each title's index is the fitType saved with an
        // entry, and FitHistoryAdapter lists the same titles in the same order to read entries
        // back.
        List<String> titleList = new ArrayList<>();
        String[] titles = new String[12];
        titleList.add(getContext().getResources().getString(R.string.fit_weight));
        titleList.add(getContext().getResources().getString(R.string.fit_boxing));
        titleList.add(getContext().getResources().getString(R.string.fit_treadmill));
        titleList.add(getContext().getResources().getString(R.string.fit_sit_up));
        titleList.add(getContext().getResources().getString(R.string.fit_squat));
        titleList.add(getContext().getResources().getString(R.string.fit_put_up));
        titleList.add(getContext().getResources().getString(R.string.fit_hula_hoop));
        titleList.add(getContext().getResources().getString(R.string.fit_jump_rope));
        titleList.add(getContext().getResources().getString(R.string.fit_elliptical));
        titleList.add(getContext().getResources().getString(R.string.fit_swimming));
        titleList.add(getContext().getResources().getString(R.string.fit_dance));
        titleList.add(getContext().getResources().getString(R.string.fit_yoga));
        // titles has exactly twelve slots, so adding a type means changing this array size, this
        // bound and the list together.
        for (int i = 0; i <= 11; i++) {
            titles[i] = titleList.get(i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, titles);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.fitType = position;
        // these fitness types have no score field
        if (position != 1 && position != 8 && position != 9 && position != 10 && position != 11) {
            // While this container is visible, SaveFitClickListener requires a score and parses it
            // into reps. While it is hidden, reps is saved as 0.
            scoreContainer.setVisibility(View.VISIBLE);
        } else {
            scoreContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setSaveDataListener(SaveDataListener saveDataListener) {
        this.saveListener = saveDataListener;
    }

    /**
     * Has no methods. SaveFitClickListener casts the registered listener to OtherFitnessFragment
     * to refresh its list, so any other implementation would fail that cast.
     */
    public interface SaveDataListener {
    }
}
