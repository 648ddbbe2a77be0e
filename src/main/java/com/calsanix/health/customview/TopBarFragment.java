/*
 * A title bar that inflates its own layout and reads two styled attributes: a flag that shows or
 * hides the back icon, and the title text. When the icon is shown, its clicks go to a
 * TopBarClickListener built around this view. The icon is tinted once, at construction, from
 * MainActivityStep.currentTheme. The view's own onClick takes no action for any id, and
 * setListenerBackClick only stores the listener in a field.
 */
package com.calsanix.health.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.health.StyleableIds;
import app.ui.topbar.TopBarClickListener;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

public class TopBarFragment extends RelativeLayout implements View.OnClickListener{
    public Context context;
    public View rootView;
    public ImageView backIcon;

    public interface BackClickListener {
        public void onBackClick();
    }

    public void setListenerBackClick(BackClickListener listenerBackClick) {
        this.listenerBackClick = listenerBackClick;
    }

    public BackClickListener listenerBackClick;

    public TopBarFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = inflate(context, R.layout.top_bar_fragment, this);
        // Index 0 is read as the show-back flag, defaulting to false, and index 1 as the title.
        // The order of entries in StyleableIds.attrsButton therefore decides which XML attribute
        // feeds each value.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.attrsButton);
        boolean showBackIc = attributes.getBoolean(0, false);
        String titleStr = attributes.getString(1);

        TextView title = rootView.findViewById(R.id.title);
        title.setText(titleStr);

        backIcon = rootView.findViewById(R.id.back_ic);

        // A hidden icon gets no click listener at all, so only a visible back icon can react to
        // taps.
        if (!showBackIc ) {
            backIcon.setVisibility(GONE);
        } else {
            backIcon.setOnClickListener(new TopBarClickListener(this));
        }

        // Only theme 0 gives a black tint; any other theme value gives white.
        if(MainActivityStep.currentTheme == 0) {
            backIcon.setColorFilter(getContext().getResources().getColor(R.color.black));
        } else {
            backIcon.setColorFilter(getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ic:
                break;
            default:
                break;
        }
    }

}
