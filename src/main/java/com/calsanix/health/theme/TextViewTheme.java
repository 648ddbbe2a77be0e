/*
 * A TextView whose text colour is set once, when the view is built, from a style attribute and the
 * stored theme. The "sub" style, in any letter case, gets the sub-text colour in every theme. Any
 * other style, or none, gets black in theme 0 and white otherwise.
 */
package com.calsanix.health.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import app.health.StyleableIds;
import app.storage.DbQueries;

import com.calsanix.health.R;

@SuppressLint("AppCompatCustomView")
public class TextViewTheme extends TextView {

    public TextViewTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(attrs);
    }

    /**
     * Overloads TextView.setTextColor with an AttributeSet parameter; the calls inside pass an
     * int, so they go to TextView's own method, not back into this one.
     */
    private void setTextColor(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.attrsIcon);
        String headerStyle = attributes.getString(0);
        attributes.recycle();

        // The null check comes first because getString gives null when the layout sets no style.
        if (headerStyle != null && headerStyle.equalsIgnoreCase("sub")) {
            if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
                setTextColor(getContext().getResources().getColor(R.color.sub_text_color));
            } else {
                setTextColor(getContext().getResources().getColor(R.color.sub_text_color));
            }
        } else {
            if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
                setTextColor(getContext().getResources().getColor(R.color.black));
            } else {
                setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
    }
}
