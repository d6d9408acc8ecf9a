package com.dormelin.weeye.common;

import android.widget.ImageView;

import com.dormelin.weeye.utils.UpdateAppUtils;

/** What the home tabs reach in their host activity. */
public interface HomeCallback {
    ImageView getRightImageView();

    UpdateAppUtils getUpdateAppUtils();
}
