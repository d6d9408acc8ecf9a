/*
 * Shows a picture through one Matrix that maps the drawable onto the view. fitImage resets that
 * matrix to a centred fit and sets mScale to 1 on a new drawable, a new view size or a double tap;
 * pinching multiplies mScale and the matrix together, and drags translate the matrix only while
 * zoomed. setImageUri decodes on a worker thread and posts progress and the bitmap back to the UI
 * thread.
 */
package com.dormelin.weeye.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that fits its picture, zooms it up to four times with two fingers (a double tap
 * fits it again) and pans it while zoomed. setImageUri loads an http(s) URL or a file path on a
 * background thread and reports the progress in percent, 100 once the picture is shown.
 */
public class PhotoView extends ImageView {

    public interface MeariImageDownLoadListener {
        void imageDownLister(int progress);
    }

    private static final float MAX_SCALE = 4f;

    /**
     * Shared by fitting, scaling and panning; each change is applied with setImageMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted size: 1 is fitted, and pinching keeps it within 1..MAX_SCALE.
     */
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private MeariImageDownLoadListener mListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the image matrix set by this class would be ignored.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so mScale stays within 1..4: at mScale 3 a raw factor 2 becomes
                // min(2, 4/3) = 1.33, reaching 4; at mScale 1.2 a factor 0.5 becomes max(0.83,
                // 0.5) = 0.83, back to 1.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning at the fitted size; distances are last minus current position, hence
                // the negation.
                if (mScale > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }
        });
    }

    public void setImageDownloadListener(MeariImageDownLoadListener listener) {
        mListener = listener;
    }

    public void setImageUri(final String uri) {
        // A null uri leaves the current picture untouched and reports nothing.
        if (uri == null) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                if (uri.startsWith("http")) {
                    bitmap = download(uri);
                } else {
                    bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
                }
            } catch (Exception e) {
                // On failure result stays null, so the old picture stays and 100 is not reported.
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            // Views may be touched only on the UI thread, so the bitmap and the final report are
            // posted.
            post(() -> {
                if (result != null) {
                    // setImageBitmap goes through setImageDrawable, whose override refits the new
                    // picture.
                    setImageBitmap(result);
                    report(100);
                }
            });
        }).start();
    }

    private Bitmap download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Without a content length (-1), no percentages are reported before the final 100.
            int total = connection.getContentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    if (total > 0) {
                        // Scaled to 99 so only the shown picture reports 100; 99L keeps the
                        // product in long arithmetic. 4096 of 8192 bytes gives 4096*99/8192 = 49.
                        final int progress = (int) (out.size() * 99L / total);
                        post(() -> report(progress));
                    }
                }
            }
            byte[] data = out.toByteArray();
            // Returns null for bytes that are not an image, which setImageUri treats like a
            // failure.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            // Runs even when reading throws, so the connection is always released.
            connection.disconnect();
        }
    }

    private void report(int progress) {
        if (mListener != null) {
            mListener.imageDownLister(progress);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skipped until layout gives the view a size; onSizeChanged calls it again once the size
        // is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales uniformly to fit inside the view and centres it: a 2000x1000 picture in a
        // 1000x1000 view gets scale 0.5 and 250 px bands above and below.
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed or pinching the parent may not intercept, so its scrolling cannot take
            // the gesture.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        // Returning true claims the gesture, so later move and up events reach this view.
        return true;
    }
}
