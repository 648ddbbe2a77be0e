package app.ui.material.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsShapeTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents);

    @Test
    public void setsTheInterpolationOfAMaterialShapeBackground() {
        View view = new View(context);
        MaterialShapeDrawable background = new MaterialShapeDrawable();
        view.setBackground(background);

        AppUtils.setBackgroundInterpolation(view, 0.25f);

        assertEquals(0.25f, background.getInterpolation(), 0f);
    }

    @Test
    public void leavesAnyOtherBackgroundAlone() {
        View view = new View(context);
        AppUtils.setBackgroundInterpolation(view, 0.25f);
    }

    @Test
    public void givesTheSummedElevationOfTheParentsWhenTheOverlayIsOn() {
        FrameLayout outer = new FrameLayout(context);
        FrameLayout inner = new FrameLayout(context);
        View view = new View(context);
        outer.addView(inner);
        inner.addView(view);
        ViewCompat.setElevation(outer, 3f);
        ViewCompat.setElevation(inner, 4f);
        MaterialShapeDrawable drawable = MaterialShapeDrawable.createWithElevationOverlay(context);
        assertTrue(drawable.isElevationOverlayEnabled());

        AppUtils.applyParentElevation(view, drawable);

        assertEquals(7f, drawable.getParentAbsoluteElevation(), 0f);
    }

    @Test
    public void keepsTheParentElevationWithoutAnOverlay() {
        FrameLayout parent = new FrameLayout(context);
        View view = new View(context);
        parent.addView(view);
        ViewCompat.setElevation(parent, 5f);
        MaterialShapeDrawable drawable = new MaterialShapeDrawable();

        AppUtils.applyParentElevation(view, drawable);

        assertEquals(0f, drawable.getParentAbsoluteElevation(), 0f);
    }
}
