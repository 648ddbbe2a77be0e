/*
 * Base for compound views made of up to four NumberPickers, a dot label and a spacer, all from one
 * shared layout. The constructor inflates the layout and finds every view, then calls the subclass
 * hooks in a fixed order: set up the pickers, fill their values, attach listeners.
 */
package app.health.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanix.health.R;

public abstract class BasePickerView extends RelativeLayout {
    public Context context;
    public TextView dotView;
    public NumberPicker pickerFt;
    public NumberPicker pickerOne;
    public NumberPicker pickerThree;
    public NumberPicker pickerTwo;
    public View rootView;
    public View spaceView;

    /**
     * Called last, after pickers hold their values, so listeners are not triggered during setup.
     */
    public abstract void initListeners();

    /**
     * Called first, once all view fields are found.
     */
    public abstract void initPickers();

    public abstract void initValues();

    public BasePickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Inflating with this view as the root attaches the layout to it, so the lookups below
        // search its children.
        this.rootView = RelativeLayout.inflate(context, R.layout.base_picker, this);
        this.pickerOne = this.rootView.findViewById(R.id.picker_one);
        this.pickerTwo = this.rootView.findViewById(R.id.picker_two);
        this.pickerThree = this.rootView.findViewById(R.id.picker_three);
        this.dotView = this.rootView.findViewById(R.id.dot);
        this.spaceView = this.rootView.findViewById(R.id.space_1);
        this.pickerFt = this.rootView.findViewById(R.id.picker_ft);
        // These run inside the superclass constructor, before any subclass field initializers, so
        // overrides can rely only on the fields set above.
        initPickers();
        initValues();
        initListeners();
    }
}
