/*
 * Inflates the rate layout into itself and exposes its rate button as a public field; no click
 * listener is set here, so the owner must attach one to rateButton.
 */
package com.calsanix.health.slcmain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsanix.health.R;
import com.calsanix.health.theme.TextViewButtonClick;

public class RateLayout extends RelativeLayout{
    public View inflatedView;
    public Context context;
    public TextViewButtonClick rateButton;
    public RateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflatedView = inflate(context, R.layout.rate_main_layout, this);
        rateButton = inflatedView.findViewById(R.id.rate_btn);
    }
}
