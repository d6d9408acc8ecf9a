/*
 * Turns JSON status replies from the camera player into messages on the control mode's event
 * handler. A light_state from a flight block is stored in mLightState and sent as 4169, and the
 * signal level with its network type goes out as 4133. A failure reply sends 0, and nothing is
 * sent while the handler is null.
 */
package com.dormelin.weeye.play;

import android.os.Message;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.utils.BaseJSONObject;

import org.json.JSONException;

class StatusListener implements CameraPlayerListener {
    final PlayVideoControlMode controlMode;

    StatusListener(PlayVideoControlMode controlMode) {
        this.controlMode = controlMode;
    }
    @Override
    public void PPSuccessHandler(String msg) {

        if(controlMode.mEventHandler == null) {
            return;
        }
        try {
            BaseJSONObject result = new BaseJSONObject(msg);

            //用于更新灯状态值
            if (result.has("flight")) {
                BaseJSONObject flightObj = result.optBaseJSONObject("flight");
                if (flightObj.has("light_state")) {
                    // 1 is passed as optInt's fallback value; the key's presence was already
                    // checked above.
                    int light_state = flightObj.optInt("light_state", 1);

                    if (controlMode.mEventHandler != null) {
                        Message message = Message.obtain(controlMode.mEventHandler, 4169);
                        message.arg1 = light_state;
                        // Set before sendToTarget, so the field already holds the new state when
                        // the message is dispatched.
                        controlMode.mLightState = light_state;
                        message.sendToTarget();
                    }
                }
            }


            //用于更新信号值
            int signal = 0;
            int net = 0;// 1 wlan 2 4g 3 eth
            // An explicit mode takes priority over inferring from present blocks; e.g.
            // {"cur_network_mode":2,"4G":{"signal":60}} gives net 2, signal 60, and an unlisted
            // mode value leaves signal 0.
            if (result.has("cur_network_mode")) {
                net = result.optInt("cur_network_mode", 0);
                if (net == 1) {
                    BaseJSONObject json = result.optBaseJSONObject("wlan");
                    signal = json.optInt("signal");
                } else if (net == 2) {
                    BaseJSONObject json = result.optBaseJSONObject("4G");
                    signal = json.optInt("signal");
                } else if (net == 3) {
                    signal = 100;
                }
            } else {
                // Without a mode key, the first present block in the order wlan, 4G, eth decides;
                // eth starts at 100, but a signal value in its block overrides that.
                BaseJSONObject json;
                if (result.has("wlan")) {
                    json = result.optBaseJSONObject("wlan");
                    net = 1;
                } else if (result.has("4G")) {
                    json = result.optBaseJSONObject("4G");
                    net = 2;
                } else {
                    json = result.optBaseJSONObject("eth");
                    net = 3;
                    signal = 100;
                }

                if (json.has("signal")) {
                    signal = json.optInt("signal");
                }

            }

            // Sent on every parsed reply, even one carrying only flight data; the signal travels
            // boxed in obj and the network type in arg1.
            Message msg1 = Message.obtain();
            msg1.what = 4133;
            msg1.obj = signal;
            msg1.arg1 = net;
            controlMode.mEventHandler.sendMessage(msg1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PPFailureError(String msg) {

        if(controlMode.mEventHandler == null){
            return;
        }
        Message msg1 = Message.obtain();
        msg1.what = 0;
        controlMode.mEventHandler.sendMessage(msg1);

    }
}
