/*
 * Builds a titleless dialog in its constructor: a microphone icon above a horizontal bar with
 * range 0..100. setVolume moves the bar. Because the layout is made at construction, setVolume can
 * be called as soon as the dialog exists.
 */
package com.dormelin.weeye.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Shown while the user talks to the device: a microphone and the level of the voice. */
public class SpeechDialog extends Dialog {
    private final ProgressBar mLevel;

    public SpeechDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, used for padding and the corner radius. The bar is six times as wide,
        // 96 dp.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        ImageView mic = new ImageView(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        root.addView(mic);
        mLevel = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mLevel.setMax(100);
        root.addView(mLevel, new LinearLayout.LayoutParams(pad * 6, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // A transparent window background, so only the rounded dark panel shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /** Voice level, shown clamped to 0..100. */
    public void setVolume(int volume) {
        // Out-of-range levels are clamped, e.g. 130 becomes 100 and -3 becomes 0.
        mLevel.setProgress(Math.max(0, Math.min(100, volume)));
    }
}
