/*
 * Builds a vertical list of text items in code, one per VideoTypeInfo, each tagged with its stream
 * id. init rebuilds the list and colours the item whose tag equals the current stream id in the
 * main colour, the rest white. A tap dismisses the popup, makes that item current, saves its
 * stream id when a camera is given and then calls the callback. showUp measures the list first so
 * it can sit directly above the anchor.
 */
package com.dormelin.weeye.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.VideoTypeInfo;

import java.util.ArrayList;

/**
 * List of video qualities shown above the quality button. A pick is kept per device in
 * "videoType_Preference" (key: serial number, value: stream id) and reported to the callback.
 */
public class VideoTypePop extends PopupWindow {

    private final Activity mActivity;
    private final CameraInfo mCameraInfo;
    private final VideoTypeCallback mCallback;
    private final LinearLayout mList;
    /**
     * Current stream id; a null value matches no item, leaving every item white.
     */
    private String mStreamId;

    public VideoTypePop(Activity activity, CameraInfo cameraInfo, VideoTypeCallback callback) {
        super(activity);
        mActivity = activity;
        mCameraInfo = cameraInfo;
        mCallback = callback;
        mList = new LinearLayout(activity);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(0xCC000000);
        setContentView(mList);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /** Fills the list; streamId marks the quality in use. */
    public void init(ArrayList<VideoTypeInfo> types, String streamId) {
        mStreamId = streamId;
        // Removing the old items keeps repeated init calls from stacking lists.
        mList.removeAllViews();
        int pad = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
        for (final VideoTypeInfo info : types) {
            TextView item = new TextView(mActivity);
            item.setText(info.getVideoTypeName());
            item.setTag(info.getStreamId());
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(v -> select(info));
            mList.addView(item);
        }
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < mList.getChildCount(); i++) {
            TextView item = (TextView) mList.getChildAt(i);
            // equals is called on the tag, so a null mStreamId matches nothing instead of
            // throwing.
            item.setTextColor(item.getTag().equals(mStreamId)
                    ? ContextCompat.getColor(mActivity, R.color.color_main) : Color.WHITE);
        }
    }

    private void select(VideoTypeInfo info) {
        // Dismissed first, so the list closes before any saving or callback work.
        dismiss();
        mStreamId = info.getStreamId();
        markSelected();
        if (mCameraInfo != null) {
            // apply updates the in-memory value at once and writes to disk in the background.
            mActivity.getSharedPreferences("videoType_Preference", Context.MODE_PRIVATE).edit()
                    .putString(mCameraInfo.getSnNum(), mStreamId).apply();
        }
        if (mCallback != null) {
            mCallback.changeVideoType(info);
        }
    }

    /** Shows the list above the anchor, centred xOff to the right of the anchor's left edge. */
    public void showUp(View anchor, int xOff) {
        // The list is not laid out yet, so its size comes from an unconstrained measure; the value
        // UNSPECIFIED is itself a spec of size 0 in unspecified mode.
        mList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Anchor at x=300, y=1500 with xOff 40 and a 200x240 px list gives x = 300+40-100 = 240
        // and y = 1500-240 = 1260, so the list's bottom edge meets the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOff - mList.getMeasuredWidth() / 2,
                location[1] - mList.getMeasuredHeight());
    }

    public interface VideoTypeCallback {
        void changeVideoType(VideoTypeInfo info);
    }
}
