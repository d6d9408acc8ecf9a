package com.dormelin.weeye.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/** Level indicator of the charm settings (volume, repeats): a plain SeekBar. */
public class IndicatorView extends AppCompatSeekBar {

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
