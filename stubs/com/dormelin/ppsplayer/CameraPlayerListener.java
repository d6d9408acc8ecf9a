// Stand-in for the camera SDK (com.dormelin.ppsplayer): result callback of a CameraPlayer call, called on the SDK's background thread.
package com.dormelin.ppsplayer;

public interface CameraPlayerListener {
    void PPSuccessHandler(String result);

    void PPFailureError(String error);
}
