package com.dormelin.weeye.common;

import com.dormelin.weeye.objects.SearchInfo;

/**
 * Results of a device search run by MangerCameraScanUtils. Devices are reported on the SDK's background
 * thread; progress (counting down from 100 to 0) and the end of the search on the main thread.
 */
public interface CameraSearchListener {
    void onCameraSearchDetected(SearchInfo searchInfo);

    void onCameraSearchFinished();

    void onRefreshProgress(int progress);
}
