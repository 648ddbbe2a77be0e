/*
 * Inflates a two-button header into itself and routes both clicks through one onClick keyed by
 * view id. The history click hands the HistoryActivity class to the fragment's navigator. The
 * other click calls openTrainingOrMap on the bottom navigator of the hosting MainActivityStep.
 * Both paths read the fragment field, so setFragment must run before either button is tapped.
 */
package com.calsanix.health.slcmain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.theme.TextViewButtonClick;
import com.calsanix.health.trainingnew.history.HistoryActivity;

/**
 * Header card on the main screen with a history button and a button that starts training or step
 * counting; both clicks need the fragment set through setFragment first.
 */
public class HistoryActivityLayout extends RelativeLayout implements
        View.OnClickListener {
    public View inflatedView;
    public Context context;
    public TextViewButtonClick newButton, historyButton;
    public NewMainFragment fragment;

    public HistoryActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as the root attaches the inflated children to this view, so findViewById on
        // this or on inflatedView finds the same buttons.
        inflatedView = inflate(context, R.layout.history_daily_activity, this);
        historyButton = inflatedView.findViewById(R.id.his_btn);
        newButton = findViewById(R.id.new_btn);
        historyButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.his_btn: {
                fragment.navigator.showAd(HistoryActivity.class);
                break;
            }
            case R.id.new_btn: {
                ((MainActivityStep) fragment.getActivity()).bottomNavigator.openTrainingOrMap();
                break;
            }
        }
    }

    public void setFragment(NewMainFragment mainFragment) {
        fragment = mainFragment;
    }
}
