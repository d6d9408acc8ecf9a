package com.dormelin.weeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Drop area of the recording screen: a plain container for its bound layout. */
public class DragDelView extends FrameLayout {

    public DragDelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
