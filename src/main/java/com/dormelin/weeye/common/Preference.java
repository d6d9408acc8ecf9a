/*
 * Holds app-wide settings in two layers. Static fields hold the API and log servers: they are
 * loaded from the "weeye_preference" file when the class loads and written back by their setters.
 * A lazily created singleton reads the MQTT server, port and token through a SharedPreferences
 * handle taken when it is built. The singleton also carries session-only state (update flags,
 * version info, update marks, SDK player, OSS client and bucket), which is lost when the process
 * ends. Both layers find their context through the same lookup and fall back to defaults when
 * there is none.
 */
package com.dormelin.weeye.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.oss.OSSClient;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.service.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings: the API and MQTT servers (kept in SharedPreferences), the server token and
 * flags that live while the app runs.
 */
public class Preference {
    private static final String NAME = "weeye_preference";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_LOG_URL = "log_url";
    private static final String KEY_MQTT_SERVER = "mqtt_server";
    private static final String KEY_MQTT_PORT = "mqtt_port";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PLAY = "isPlay";

    public static String BASE_URL_DEFAULT = "";
    public static String BASE_URL_LOG = "";
    public static boolean MIGRATE;
    public static String MIGRATE_COUNTRY_CODE = "";

    private static Preference instance;

    public boolean isAutoAdd;
    private SharedPreferences mPreferences;
    /** True once per app start: MainActivity's update and message-flag checks clear it. */
    private boolean bUpdate = true;
    private boolean bCanUpdate;
    private VersionInfo mVersionInfo;
    private final List<String> mUpdateMarkArray = new ArrayList<>();
    private CameraPlayer mSdkNativeUtil;
    private OSSClient mOss;
    private String mBucket;

    static {
        // Runs once when the class loads. If no context exists then, both URLs stay "" until a
        // setter runs; nothing reads them from storage again later.
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            BASE_URL_DEFAULT = preferences.getString(KEY_BASE_URL, "");
            BASE_URL_LOG = preferences.getString(KEY_LOG_URL, "");
        }
    }

    private Preference() {
        freshSharedPreferences();
    }

    /**
     * Synchronized so that two threads asking at the same moment still share one instance.
     */
    public static synchronized Preference getPreference() {
        if (instance == null) {
            instance = new Preference();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        // CommonData.applicationContext is used first, then the application instance. If both are
        // null there are no preferences, and every caller then skips its read or write.
        Context context = CommonData.applicationContext != null ? CommonData.applicationContext : MeariApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void save(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply changes the in-memory values at once and writes them to disk in the
            // background.
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void setBaseUrlDefault(String url) {
        BASE_URL_DEFAULT = url;
        save(KEY_BASE_URL, url);
    }

    public static void setBaseUrlLog(String url) {
        BASE_URL_LOG = url;
        save(KEY_LOG_URL, url);
    }

    public static void setMigrate(boolean migrate) {
        MIGRATE = migrate;
    }

    public static void setMigrateCountryCode(String countryCode) {
        MIGRATE_COUNTRY_CODE = countryCode;
    }

    /** Remembers the API server that the redirect gave for an account of a country. */
    public static void addUserServerUrl(String countryCode, String account, String apiServer) {
        // For example, country "86", account "user1" and a server address are stored under the key
        // "server_86_user1". The address is only saved, not kept in a static field.
        save("server_" + countryCode + "_" + account, apiServer);
    }

    /** Reads the stored settings again, e.g. after another part of the app changed them. */
    public void freshSharedPreferences() {
        // Replaces the handle used by the MQTT and token methods. A null handle, taken before any
        // context existed, is replaced once a context is available.
        mPreferences = preferences();
    }

    public void initServer(String apiServer, String mqttServer, int mqttPort) {
        // The API server goes through setBaseUrlDefault, so it is saved even when mPreferences is
        // null. The MQTT server and port are dropped in that case.
        setBaseUrlDefault(apiServer);
        if (mPreferences != null) {
            mPreferences.edit().putString(KEY_MQTT_SERVER, mqttServer).putInt(KEY_MQTT_PORT, mqttPort).apply();
        }
    }

    public String getMqttServer() {
        return mPreferences == null ? "" : mPreferences.getString(KEY_MQTT_SERVER, "");
    }

    public int getMqttPort() {
        // 8883 is returned both when there is no handle and when no port was saved.
        return mPreferences == null ? 8883 : mPreferences.getInt(KEY_MQTT_PORT, 8883);
    }

    /** True when an API server is known. */
    public boolean isConnectServer() {
        // Depends only on the static URL, so it becomes true as soon as setBaseUrlDefault or
        // initServer stores a non-empty address.
        return BASE_URL_DEFAULT != null && !BASE_URL_DEFAULT.isEmpty();
    }

    public String getToken() {
        return mPreferences == null ? "" : mPreferences.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        if (mPreferences != null) {
            mPreferences.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    /** Whether the voice guide plays while a device is added; kept where the doorbell guide keeps it. */
    public boolean isPlay() {
        SharedPreferences sp = playPreferences();
        // Defaults to true, both when there is no context and when nothing is stored.
        return sp == null || sp.getBoolean(KEY_PLAY, true);
    }

    public void setPlay(boolean play) {
        SharedPreferences sp = playPreferences();
        if (sp != null) {
            sp.edit().putBoolean(KEY_PLAY, play).apply();
        }
    }

    private static SharedPreferences playPreferences() {
        Context context = CommonData.applicationContext != null ? CommonData.applicationContext : MeariApplication.getInstance();
        return context == null ? null : context.getSharedPreferences("com_preference", Context.MODE_PRIVATE);
    }

    public boolean isbUpdate() {
        return bUpdate;
    }

    public void setbUpdate(boolean bUpdate) {
        this.bUpdate = bUpdate;
    }

    public void setbCanUpdate(boolean bCanUpdate) {
        this.bCanUpdate = bCanUpdate;
    }

    public void setIsAutoAdd() {
        // Flips the flag on each call instead of setting it, so two calls leave it unchanged.
        isAutoAdd = !isAutoAdd;
    }

    public VersionInfo getmVersionInfo() {
        return mVersionInfo;
    }

    public void setmVersionInfo(VersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    /** Serial numbers of the devices whose update prompt was shown in this session. */
    public List<String> getUpdateMarkArray() {
        // Returns the live list, so callers add marks to it directly. Duplicates are kept, and
        // removeDeviceBySn removes only the first match.
        return mUpdateMarkArray;
    }

    public boolean showDialogBySn(String sn) {
        // True when this serial number has already been marked in this session.
        return mUpdateMarkArray.contains(sn);
    }

    public void removeDeviceBySn(String sn) {
        mUpdateMarkArray.remove(sn);
    }

    public CameraPlayer getSdkNativeUtil() {
        return mSdkNativeUtil;
    }

    public void setSdkNativeUtil(CameraPlayer sdkNativeUtil) {
        mSdkNativeUtil = sdkNativeUtil;
    }

    public OSSClient getOss() {
        return mOss;
    }

    public void setOss(OSSClient oss) {
        mOss = oss;
    }

    public String getBucket() {
        return mBucket;
    }

    public void setBucket(String bucket) {
        mBucket = bucket;
    }

    /** The newest app version that the update check found. */
    public static class VersionInfo {
        private final int versionID;

        public VersionInfo(int versionID) {
            this.versionID = versionID;
        }

        public int getVersionID() {
            return versionID;
        }
    }
}
