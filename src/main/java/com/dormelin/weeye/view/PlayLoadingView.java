/*
 * Indeterminate spinner tinted by init(): the yellow colour resource for the baby monitor,
 * otherwise the main colour.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dormelin.weeye.R;

/** Spinner shown while a video loads. */
public class PlayLoadingView extends ProgressBar {

    public PlayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** The baby monitor uses its own colour. */
    public void init(boolean isBaby) {
        // A single-colour ColorStateList, so the spinner has the same tint in every state.
        setIndeterminateTintList(ColorStateList.valueOf(
                ContextCompat.getColor(getContext(), isBaby ? R.color.com_yellow : R.color.color_main)));
    }
}
