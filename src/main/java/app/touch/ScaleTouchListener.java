/*
 * Gives an image a press animation and a click on touch. A press shrinks the image to 90% in 10 ms
 * on a linear curve, and a release or cancel springs it back to full size over 400 ms with
 * DampedCosineInterpolator. onTouch returns true for every event, so the touched view keeps
 * getting the rest of the gesture but its own touch handling doesn't run. Clicks arrive only
 * through image.callOnClick.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.anim.DampedCosineInterpolator;

import com.calsanix.health.theme.ImageViewTheme;

public class ScaleTouchListener implements View.OnTouchListener
{
    /**
     * The view that is animated and clicked; it can differ from the view whose bounds are checked
     * on release.
     */
    public final ImageViewTheme image;

    public ScaleTouchListener(ImageViewTheme image)
    {
        this.image = image;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        DampedCosineInterpolator dampedCosine = new DampedCosineInterpolator();
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                image.animate()
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(10)
                        .setInterpolator(new LinearInterpolator());
                break;

            // The click fires only here, and only when the finger is lifted over the view, so a
            // cancelled press or one dragged off the view never counts as a click.
            case MotionEvent.ACTION_UP:
                image.animate()
                        .scaleX(1.0F)
                        .scaleY(1.0F)
                        .setDuration(400)
                        .setInterpolator(dampedCosine);
                // Coordinates are relative to the touched view, so 0 ≤ x < width and 0 ≤ y <
                // height means the finger ended over it; on a view 100 pixels wide, x = 100
                // misses.
                if (motionEvent.getX() >= 0 && motionEvent.getX() < view.getWidth()
                        && motionEvent.getY() >= 0 && motionEvent.getY() < view.getHeight()) {
                    image.callOnClick();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                image.animate()
                        .scaleX(1.0F)
                        .scaleY(1.0F)
                        .setDuration(400)
                        .setInterpolator(dampedCosine);
                break;
        }

        // Returning true even for moves and other actions keeps the whole gesture routed to this
        // listener.
        return true;
    }
}
