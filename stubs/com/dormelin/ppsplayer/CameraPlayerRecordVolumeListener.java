// Stand-in for the camera SDK (com.dormelin.ppsplayer): microphone level while talking to a device.
package com.dormelin.ppsplayer;

public interface CameraPlayerRecordVolumeListener {
    void onCameraPlayerRecordvolume(int level);

    void error(String error);
}
