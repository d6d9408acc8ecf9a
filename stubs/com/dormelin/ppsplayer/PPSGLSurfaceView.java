// Stand-in for the camera SDK (com.dormelin.ppsplayer): the video surface; no video is decoded, it draws a plain frame with the stream's state.
package com.dormelin.ppsplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PPSGLSurfaceView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mWidth;
    private final int mHeight;
    private volatile String mText = "";
    private volatile float mScale = 1f;
    private volatile float mDx;
    private volatile float mDy;

    public PPSGLSurfaceView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(36);
    }

    void setText(String text) {
        mText = text == null ? "" : text;
        postInvalidate();
    }

    void zoom(float scale) {
        mScale = scale;
        if (scale <= 1f) {
            mDx = 0;
            mDy = 0;
        }
        postInvalidate();
    }

    void move(float dx, float dy) {
        mDx += dx;
        mDy += dy;
        postInvalidate();
    }

    /** The current frame as a picture of the view's size (or the size it was made with). */
    Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : Math.max(mWidth, 1),
                getHeight() > 0 ? getHeight() : Math.max(mHeight, 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(32, 40, 48));
        canvas.save();
        canvas.translate(mDx, mDy);
        canvas.scale(mScale, mScale, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.drawText(mText, canvas.getWidth() / 2f, canvas.getHeight() / 2f, mPaint);
        canvas.restore();
    }
}
