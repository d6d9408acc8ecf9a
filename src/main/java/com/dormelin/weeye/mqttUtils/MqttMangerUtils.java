/*
 * Keeps one shared MQTT client for the app and turns the messages it receives into app actions.
 * addConnect tears down any previous Connection, builds a client from Preference and the saved
 * MqttInfo, and connects asynchronously. The Receiver set on that client subscribes after every
 * connect and passes each parsed payload to handle, which posts the UI-bound cases to the main
 * looper through mMainHandler.
 */
package com.dormelin.weeye.mqttUtils;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.common.StringConstants;
import com.dormelin.weeye.objects.MqttInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The app's MQTT link. It connects to the broker that Preference holds (ssl:// for port 8883,
 * tcp:// otherwise), subscribes to /point/set/{productKey}/{deviceName}/+ of the saved MqttInfo and
 * hands each message, JSON {"msgType":..., "deviceID":..., "deviceName":...}, to the app:
 * "remoteLogin" → showErrorDialog, "tokenChange" → tokenChange, "cancelShare" →
 * showCancelShareChange, "deviceStatus" → local broadcast meari.camera.status_RESH.
 */
public class MqttMangerUtils {
    private static final String TAG = "MqttMangerUtils";
    private static final MqttMangerUtils instance = new MqttMangerUtils();
    /**
     * Paho invokes callbacks on its own thread; work that touches dialogs or broadcasts is posted
     * through this main-thread Handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before the first addConnect, after a call that finds no server, or when creating the
     * client fails; otherwise the latest client, connected or not.
     */
    private Connection mConnection;

    public static MqttMangerUtils getInstance() {
        return instance;
    }

    public Connection getConnection() {
        return mConnection;
    }

    /** Replaces any earlier connection; listener (may be null) hears the result of connecting. */
    public synchronized void addConnect(UserInfo userInfo, IMqttActionListener listener, Application application) {
        // Runs under the instance lock, so concurrent calls can't leave two live clients; the old
        // disconnect blocks this thread for up to one second.
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
        String server = Preference.getPreference().getMqttServer();
        if (TextUtils.isEmpty(server)) {
            Logger.e(TAG, "no MQTT server known");
            return;
        }
        int port = Preference.getPreference().getMqttPort();
        String uri = server.contains("://") ? server : (port == 8883 ? "ssl://" : "tcp://") + server + ":" + port;
        MqttInfo info = CommonUtils.getMqttInfo(application);
        // Client id falls back to the user: a userID of 42 with no deviceName gives weeye_42.
        String clientId = TextUtils.isEmpty(info.getDeviceName()) ? "weeye_" + userInfo.getUserID() : info.getDeviceName();
        try {
            MqttAsyncClient client = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
            // Stored before connect so getConnection and a later addConnect can still reach a
            // client whose connect is pending or failed.
            mConnection = new Connection(client);
            String topic = String.format(StringConstants.MQTT_TOPIC_FORMAT, info.getProductKey(), info.getDeviceName());
            // The callback goes on before connect so the first connectComplete, which subscribes,
            // is not missed.
            client.setCallback(new Receiver(client, topic, application));
            MqttConnectOptions options = new MqttConnectOptions();
            // With automatic reconnect and a clean session the broker drops subscriptions on each
            // new session, which is why connectComplete subscribes every time.
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            options.setKeepAliveInterval(60);
            if (!TextUtils.isEmpty(info.getDeviceName())) {
                options.setUserName(info.getDeviceName());
            }
            if (!TextUtils.isEmpty(info.getIotSecret())) {
                options.setPassword(info.getIotSecret().toCharArray());
            }
            client.connect(options, null, listener);
        } catch (MqttException e) {
            Logger.e(TAG, "connect " + uri + ": " + e);
        }
    }

    private class Receiver implements MqttCallbackExtended {
        private final MqttAsyncClient mClient;
        private final String mTopic;
        private final Application mApplication;

        Receiver(MqttAsyncClient client, String topic, Application application) {
            mClient = client;
            mTopic = topic;
            mApplication = application;
        }

        /**
         * Called for the first connect and for each automatic reconnect; QoS 1 delivers at least
         * once, so the same message may arrive twice.
         */
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            try {
                mClient.subscribe(mTopic, 1);
                Logger.i(TAG, "subscribed " + mTopic + " at " + serverURI);
            } catch (MqttException e) {
                Logger.e(TAG, "subscribe " + mTopic + ": " + e);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            Logger.i(TAG, "connection lost: " + cause);
        }

        /**
         * optString returns an empty string for a missing key, so handle never sees null; a
         * payload that isn't a JSON object is logged and dropped.
         */
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
            Logger.i(TAG, "message on " + topic + ": " + payload);
            try {
                JSONObject json = new JSONObject(payload);
                handle(json.optString("msgType"), json.optString("deviceID"), json.optString("deviceName"), mApplication);
            } catch (JSONException e) {
                Logger.e(TAG, "bad message: " + payload);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    /**
     * remoteLogin and deviceStatus are posted to the main thread, while tokenChange and
     * cancelShare run directly on the MQTT callback thread; an empty or unknown msgType only logs.
     */
    private void handle(String msgType, String deviceID, String deviceName, Application application) {
        MeariApplication app = MeariApplication.getInstance();
        switch (msgType) {
            case "remoteLogin":
                mMainHandler.post(app::showErrorDialog);
                break;
            case "tokenChange":
                app.tokenChange();
                break;
            case "cancelShare":
                app.showCancelShareChange(deviceName, deviceID, false);
                break;
            case "deviceStatus":
                // The broadcast carries no extras, so receivers learn only that some status
                // changed, not which device.
                mMainHandler.post(() -> LocalBroadcastManager.getInstance(application)
                        .sendBroadcast(new Intent("meari.camera.status_RESH")));
                break;
            default:
                Logger.i(TAG, "unknown msgType " + msgType);
        }
    }

    /** One client's link; no call throws. */
    public static class Connection {
        private final MqttAsyncClient mClient;

        Connection(MqttAsyncClient client) {
            mClient = client;
        }

        public boolean isConnected() {
            return mClient.isConnected();
        }

        /**
         * Waits at most 1000 ms for the disconnect, then closes whether or not it finished; both
         * failures are only logged, and a closed client can't be reused.
         */
        public void disconnect() {
            try {
                mClient.disconnect().waitForCompletion(1000);
            } catch (MqttException e) {
                Logger.i(TAG, "disconnect: " + e);
            }
            try {
                mClient.close();
            } catch (MqttException e) {
                Logger.e(TAG, "close: " + e);
            }
        }
    }
}
