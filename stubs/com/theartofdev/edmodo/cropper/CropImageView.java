package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for android-image-cropper's CropImageView: shows the picked image (loaded through the
 * ContentResolver), rotates it, and crops the whole image as a rectangle or as an oval with transparent
 * corners, reporting the result to the listener. Loading and cropping finish on the main looper; the
 * crop window cannot be moved.
 */
public class CropImageView extends FrameLayout {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public interface OnCropImageCompleteListener {

        void onCropImageComplete(CropImageView view, CropResult result);
    }

    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    private CropShape mCropShape = CropShape.RECTANGLE;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUriAsync(final Uri uri) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // A failed load is only logged and leaves no image. The real view reports it
                    // to its OnSetImageUriCompleteListener.
                    Log.e("CropImageView", "Failed to load image " + uri, e);
                }
                setBitmap(bitmap);
            }
        });
    }

    public void setCropShape(CropShape cropShape) {
        mCropShape = cropShape;
    }

    /** Rotates the image clockwise by degrees. */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /** Crops the image shown and reports it to the listener; does nothing while no image is loaded. */
    public void getCroppedImageAsync() {
        final Bitmap source = mBitmap;
        if (source == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = source.copy(Bitmap.Config.ARGB_8888, true);
                // The oval mask is applied here. The real view returns the rectangular crop and
                // leaves the mask to CropImage.toOvalBitmap.
                if (mCropShape == CropShape.OVAL) {
                    Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(oval);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    canvas.drawOval(new RectF(0, 0, oval.getWidth(), oval.getHeight()), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(cropped, 0, 0, paint);
                    cropped = oval;
                }
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this,
                            new CropResult(cropped, null));
                }
            }
        });
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
    }

    /** The outcome of a crop: the cropped bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Bitmap mBitmap;
        private final Exception mError;

        CropResult(Bitmap bitmap, Exception error) {
            mBitmap = bitmap;
            mError = error;
        }

        public boolean isSuccessful() {
            return mError == null;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        /** The uri of the saved crop: null, as the crop is handed over as a bitmap and not saved. */
        public Uri getUri() {
            return null;
        }

        public Exception getError() {
            return mError;
        }
    }
}
