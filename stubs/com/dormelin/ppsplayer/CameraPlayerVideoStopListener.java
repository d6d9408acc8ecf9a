// Stand-in for the camera SDK (com.dormelin.ppsplayer): stream state codes (0x03 stopped, 0x06-0x08 device asleep, 0x09 awake, 0x0A first frame).
package com.dormelin.ppsplayer;

public interface CameraPlayerVideoStopListener {
    void onVideoStop(int code);
}
