/*
 * Listens to a `SingleVideoActivity` camera player but ignores both the failure and the success
 * callback and their message strings.
 */
package com.dormelin.weeye.activitys;

import com.dormelin.ppsplayer.CameraPlayerListener;

class SingleVideoActivity$15 implements CameraPlayerListener {
    final SingleVideoActivity this$0;

    SingleVideoActivity$15(SingleVideoActivity activity) {
        this.this$0 = activity;
    }

    public void PPFailureError(String s) {
    }

    public void PPSuccessHandler(String s) {

    }
}
