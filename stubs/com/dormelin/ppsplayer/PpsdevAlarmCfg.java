// Stand-in for the camera SDK (com.dormelin.ppsplayer): an alarm setting of a device.
package com.dormelin.ppsplayer;

import java.io.Serializable;

public class PpsdevAlarmCfg implements Serializable {
    public int enable;
    public int alarmtype;
    public int sensitivity;
}
