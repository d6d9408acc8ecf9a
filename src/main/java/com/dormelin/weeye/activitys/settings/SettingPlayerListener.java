/*
 * Receives player callbacks for the camera settings screen and forwards them to
 * CameraSettingActivity's handler. A success reply is parsed for its integer enable field and sent
 * as message 1007, and a failure sends empty message 1008.
 */
package com.dormelin.weeye.activitys.settings;

import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.utils.BaseJSONObject;

import org.json.JSONException;

/**
 监听
 */
class SettingPlayerListener implements CameraPlayerListener {

    final CameraSettingActivity settingActivity;

    SettingPlayerListener(CameraSettingActivity activity) {
        settingActivity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void PPSuccessHandler(String msg) {

        // Drops the reply if the activity is closing or destroyed, has no handler, or the reply is
        // null; isDestroyed needs API 17, hence the annotation.
        if (settingActivity.isFinishing() || settingActivity.isDestroyed() || settingActivity.mHandler == null || msg == null)
            return;


        try {

            int enable = 0;
            BaseJSONObject jsonObject = new BaseJSONObject(msg);
            enable = jsonObject.getInt("enable");


            // Hand the parsed enable flag to the activity's handler
            Message message = Message.obtain();
            message.what = 1007;
            // The int is autoboxed to Integer, so the handler must read obj as an Integer.
            message.obj = enable;
            settingActivity.mHandler.sendMessage(message);

        } catch (JSONException e) {

            // On a parse failure no message is sent.
            e.printStackTrace();
        }


    }

    @Override
    public void PPFailureError(String msg) {
        settingActivity.mHandler.sendEmptyMessage(1008);

    }
}
