package com.dormelin.weeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dormelin.weeye.objects.TimeInfo;

/**
 * Time scale of the cloud playback. The screen shows the ruler (RulerView); callers use only
 * the interface, through which the playback reports the time being played.
 */
public class ScaleView extends View {

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScaleTimeViewmplement {
        TimeInfo getCurTimeInfo();
    }
}
