package com.dormelin.weeye.common;

import com.dormelin.weeye.objects.CameraInfo;

import java.util.ArrayList;

/** The user's device list, shared between the device tab and the background receivers. */
public class DeviceMangerUtils {
    private static DeviceMangerUtils instance;
    private final ArrayList<CameraInfo> mList = new ArrayList<>();

    public static synchronized DeviceMangerUtils getInstance() {
        if (instance == null) {
            instance = new DeviceMangerUtils();
        }
        return instance;
    }

    public ArrayList<CameraInfo> getList() {
        return mList;
    }
}
