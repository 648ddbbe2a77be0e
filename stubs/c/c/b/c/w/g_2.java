// Stand-in for material's MaterialShapeDrawable internals, under the names AppUtils uses.
package c.c.b.c.w;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A shape drawable that draws a plain fill over its bounds. */
public class g_2 extends Drawable {
    /** The drawable's state, which callers change in place and then refresh with {@link #w()}. */
    public final b_2 k = new b_2();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static final class b_2 {
        /** The elevation overlay provider, or null when there is none. */
        public c.c.b.c.n.a_2 b;
        /** The summed elevation of the parent views. */
        public float n;
        /** The interpolation of the shape. */
        public float o;
    }

    /** Refreshes the drawable after its state changed. */
    public void w() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
