package com.calsanix.health.customview.textcustom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn without the font's extra top and bottom padding, so large numbers sit tight
 * against the views around them.
 */
@SuppressLint("AppCompatCustomView")
public class NoPaddingTextView extends TextView {

    public NoPaddingTextView(Context context) {
        super(context);
        // Set in every constructor. XML inflation uses the two-argument one and code the
        // one-argument one.
        setIncludeFontPadding(false);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has read the attributes, so an includeFontPadding given in XML is
        // overridden.
        setIncludeFontPadding(false);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
    }
}
