/*
 * Keeps HistoryActivity's period spinner in step with the ViewPager: page 0 or 1 selects the same
 * spinner index, and any later page selects index 2. Controls are enabled on every page except
 * page 0, and the scroll callbacks do nothing.
 */
package app.history.model;

import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.calsanix.health.trainingnew.history.HistoryActivity;

public class HistoryPageChangeListener implements ViewPager.OnPageChangeListener
{
    public final HistoryActivity activity;

    public HistoryPageChangeListener(HistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        //empty
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        //empty
    }

    @Override
    public void onPageSelected(int page)
    {
        switch (page)
        {
            case 0:
                activity.periodSpinner.setSelection(0);
                break;

            case 1:
                activity.periodSpinner.setSelection(1);
                break;

            default:
                activity.periodSpinner.setSelection(2);
                break;
        }
        activity.setControlsEnabled(page!=0);
    }
}
