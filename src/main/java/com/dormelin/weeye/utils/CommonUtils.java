/*
 * Gathers static helpers the app shares. The logged-in user and the MQTT identity are kept as
 * fastjson text under two keys of one private preferences file, and each login helper reads the
 * saved user through getUserInfo, changes one field and writes the whole object back through
 * saveAutoLoginData. Other helpers build the header maps for the app's API and the /iothub calls,
 * hold the current CameraPlayer, build and show CustomDialog instances, and read package data, raw
 * resources and cache folders. Helpers without a Context argument use app(), which prefers
 * CommonData.applicationContext.
 */
package com.dormelin.weeye.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.weeye.R;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.MqttInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.service.CommonData;
import com.dormelin.weeye.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Static helpers shared by the whole app: login data, request headers, dialogs, files. */
public class CommonUtils {
    /**
     * Both keys below live in this one file, and clearAutoLoginData and clearMqttData each remove
     * only their own key.
     */
    private static final String LOGIN_PREFERENCE = "weeye_login";
    private static final String KEY_USER = "userInfo";
    private static final String KEY_MQTT = "mqttInfo";
    /**
     * Static, so it lasts as long as the process and changes only through setSdkUtil or the lazy
     * creation in getSdkUtil.
     */
    private static CameraPlayer sdkUtil;

    /**
     * Lets helpers run without a Context argument, falling back to the MeariApplication instance
     * while CommonData.applicationContext is still null.
     */
    private static Context app() {
        return CommonData.applicationContext != null ? CommonData.applicationContext : MeariApplication.getInstance();
    }

    private static SharedPreferences loginPreferences() {
        return app().getSharedPreferences(LOGIN_PREFERENCE, Context.MODE_PRIVATE);
    }

    // ---- toasts and dialogs

    public static void showToast(String text) {
        ToastUtils.getInstance().showToast(text);
    }

    public static void showToast(int resId) {
        // The resource is resolved through the application context, so a caller needs only the id.
        showToast(app().getString(resId));
    }

    /** Builds the dialog without showing it; a null button text leaves that button out. */
    public static CustomDialog getDlg(Context context, String title, String message, String positiveText,
                                      DialogInterface.OnClickListener positiveListener, String negativeText,
                                      DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // Title and message are always set; each button is added only when its text is non-null.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        CustomDialog dialog = builder.create();
        // One flag governs both the back key and a touch outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static CustomDialog getDlg(Context context, String title, String message,
                                      DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        // Single-button form: the OK text comes from resources and there is no negative button.
        return getDlg(context, title, message, context.getString(R.string.com_ok), positiveListener, null, null, cancelable);
    }

    public static CustomDialog showDlg(Context context, String title, String message, String positiveText,
                                       DialogInterface.OnClickListener positiveListener, String negativeText,
                                       DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        CustomDialog dialog = getDlg(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, cancelable);
        // The only difference from getDlg is that the dialog is shown before it is returned, so
        // the caller can still dismiss it later.
        dialog.show();
        return dialog;
    }

    public static CustomDialog showDialog(Context context, String message, DialogInterface.OnClickListener positiveListener,
                                          boolean cancelable) {
        // The alert_tips string is used as the title and OK as the only button.
        return showDlg(context, context.getString(R.string.alert_tips), message, context.getString(R.string.com_ok),
                positiveListener, null, null, cancelable);
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View view) {
        // The view takes focus first, because the input method opens for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- request headers

    /** Headers of the app's own API: language, time, a sign over path and time, and the server token. */
    public static Map<String, String> getOKHttpHeader(Context context, String path) {
        Map<String, String> headers = new HashMap<>();
        // The same millisecond value goes into the "t" header and into the signed text, so the
        // receiver can rebuild the sign: path "/p" with t "1234" signs "/p|1234".
        String t = String.valueOf(System.currentTimeMillis());
        headers.put("Accept-Language", getLangType(context));
        headers.put("t", t);
        headers.put("sign", Md5.getInstance().md5_32(path + "|" + t));
        // The token comes from Preference, not from the saved UserInfo.
        headers.put("token", Preference.getPreference().getToken());
        return headers;
    }

    /** Headers that carry the request's parameters themselves, plus the user's token. */
    public static Map<String, String> getOKHttpHeaderParams(Map<String, String> params, String userToken) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are dropped, so only parameters that are set become headers.
            if (e.getValue() != null) {
                headers.put(e.getKey(), e.getValue());
            }
        }
        // The "userToken" header is always present; a null token is sent as an empty string.
        headers.put("userToken", userToken == null ? "" : userToken);
        return headers;
    }

    /** Headers of the /iothub calls: the MQTT identity, time and a sign with its secret. */
    public static Map<String, String> getIothubHeads(String productKey, String deviceName, String secret) {
        Map<String, String> headers = new HashMap<>();
        String t = String.valueOf(System.currentTimeMillis());
        headers.put("productKey", productKey);
        headers.put("deviceName", deviceName);
        headers.put("t", t);
        // The sign covers productKey, deviceName, time and secret joined by "|"; the secret itself
        // goes into no header.
        headers.put("sign", Md5.getInstance().md5_32(productKey + "|" + deviceName + "|" + t + "|" + secret));
        return headers;
    }

    // ---- camera SDK

    /** The player of the device in use; an idle one when none is set. */
    public static CameraPlayer getSdkUtil() {
        // A new player is created on first use, and again after setSdkUtil(null).
        if (sdkUtil == null) {
            sdkUtil = new CameraPlayer();
        }
        return sdkUtil;
    }

    public static void setSdkUtil(CameraPlayer player) {
        sdkUtil = player;
    }

    public static CameraPlayer getSdkNVRNativeUtil() {
        // The NVR player is held by Preference, apart from the static sdkUtil field.
        return Preference.getPreference().getSdkNativeUtil();
    }

    public static String getCameraString(CameraInfo c) {
        try {
            // The connect text is a JSON object with the camera's snNum, deviceUUID, hostKey and
            // devTypeID.
            return new JSONObject().put("snNum", c.getSnNum()).put("deviceUUID", c.getDeviceUUID())
                    .put("hostKey", c.getHostKey()).put("devTypeID", c.getDevTypeID()).toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown as an unchecked exception, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getNVRString(CameraInfo c) {
        try {
            // In the NVR form, deviceUUID and hostKey take the camera's NVR UUID and NVR key,
            // while snNum stays the camera's own.
            return new JSONObject().put("deviceUUID", c.getNvrUUID()).put("hostKey", c.getNvrKey())
                    .put("snNum", c.getSnNum()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- login data

    public static boolean saveAutoLoginData(UserInfo info, String password) {
        if (info == null) {
            return false;
        }
        info.setPassWord(null); // the password is not kept on the phone: a saved user goes on by its token
        // commit writes at once and its result is returned, so the caller learns whether the write
        // succeeded.
        return loginPreferences().edit().putString(KEY_USER, JSON.toJSONString(info)).commit();
    }

    /** The saved user; a user with ID 0 when nobody is logged in. */
    public static UserInfo getUserInfo(Context context) {
        String json = loginPreferences().getString(KEY_USER, null);
        // A missing key and JSON that parses to null both end in an empty UserInfo, so callers get
        // no null.
        UserInfo info = json == null ? null : JSON.parseObject(json, UserInfo.class);
        return info == null ? new UserInfo() : info;
    }

    public static String getUserAccount(Context context) {
        return getUserInfo(context).getUserAccount();
    }

    public static long getUserId(Context context) {
        return getUserInfo(context).getUserID();
    }

    public static boolean isLogin() {
        return isLogin(false);
    }

    /** A user is saved; with checkToken, the saved user also has a token. */
    public static boolean isLogin(boolean checkToken) {
        UserInfo info = getUserInfo(app());
        // Logged in means a non-zero user ID; after clearAutoLoginData the empty UserInfo has ID
        // 0, so this is false.
        return info.getUserID() != 0 && (!checkToken || !TextUtils.isEmpty(info.getUserToken()));
    }

    public static void saveAutoLoginDataSound(String soundFlag) {
        // The saved user is read, one field is changed and the whole object is written again;
        // saveAutoLoginData also clears the password on the object before writing.
        UserInfo info = getUserInfo(app());
        info.setSoundFlag(soundFlag);
        saveAutoLoginData(info, info.getPassWord());
    }

    public static void changeAutoLoginNicknameData(String nickname) {
        UserInfo info = getUserInfo(app());
        info.setNickName(nickname);
        saveAutoLoginData(info, info.getPassWord());
    }

    public static void changeAutoLoginImageUrlData(String imageUrl) {
        UserInfo info = getUserInfo(app());
        info.setImageUrl(imageUrl);
        saveAutoLoginData(info, info.getPassWord());
    }

    public static void clearAutoLoginData() {
        // Only the user is removed; the MQTT data stays until clearMqttData is called.
        loginPreferences().edit().remove(KEY_USER).commit();
    }

    public static void saveMqttData(MqttInfo info) {
        // A null info leaves the saved MQTT data as it is.
        if (info != null) {
            loginPreferences().edit().putString(KEY_MQTT, JSON.toJSONString(info)).commit();
        }
    }

    public static MqttInfo getMqttInfo(Context context) {
        String json = loginPreferences().getString(KEY_MQTT, null);
        MqttInfo info = json == null ? null : JSON.parseObject(json, MqttInfo.class);
        // Same fallback as getUserInfo: an empty MqttInfo stands in when nothing is saved.
        return info == null ? new MqttInfo() : info;
    }

    public static void clearMqttData() {
        loginPreferences().edit().remove(KEY_MQTT).commit();
    }

    /** A relative image path is taken from the user's API server. */
    public static String getDecodeImageUrl(String url, UserInfo userInfo) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The URL is percent-decoded first, and anything that has a scheme after decoding is
        // returned as it is.
        String decoded = Uri.decode(url);
        if (decoded.contains("://")) {
            return decoded;
        }
        // The base is the user's API server, or Preference.BASE_URL_DEFAULT when there is no user
        // or the server is empty.
        String base = userInfo != null && !TextUtils.isEmpty(userInfo.getApiServer()) ? userInfo.getApiServer() : Preference.BASE_URL_DEFAULT;
        // Base and path are joined by exactly one slash, so base B with "img/a.jpg" or with
        // "/img/a.jpg" gives "B/img/a.jpg" either way.
        return base + (decoded.startsWith("/") ? "" : "/") + decoded;
    }

    // ---- app and phone

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package or versionName gives "" instead of null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The phone's language, e.g. "zh", "en". */
    public static String getLangType(Context context) {
        // Only the language part of the default locale is kept, so "zh_CN" and "zh_TW" both give
        // "zh".
        return Locale.getDefault().getLanguage();
    }

    /** A manifest meta-data value as text (numbers too), "" when absent. */
    public static String getIntMateData(String key, Context context) {
        Object value = metaData(key, context);
        // String.valueOf turns any meta-data type into text, so an integer 5 reads as "5"; an
        // absent key or absent metaData gives "".
        return value == null ? "" : String.valueOf(value);
    }

    public static String getStringMateData(String key, Context context) {
        // Same lookup as getIntMateData, which already turns every value into text.
        return getIntMateData(key, context);
    }

    private static Object metaData(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list counts as not alive.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    // A matching process counts as alive only while CommonData.mNowContext is set.
                    return CommonData.mNowContext != null;
                }
            }
        }
        return false;
    }

    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the limit cuts none off.
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // The full class name of each running service's component is compared with the
                // given name.
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the system installer for a downloaded apk (FileProvider authority: package + ".fileprovider"). */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- data

    public static String getStringDataByResourceId(Context context, int rawId) {
        // try-with-resources closes the raw stream on success and on failure.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8; any IOException gives "".
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static String decimalToBinary(int value) {
        // Two's complement without leading zeros: 5 gives "101" and -1 gives thirty-two ones.
        return Integer.toBinaryString(value);
    }

    /** Base64 data as a text of bits, each byte as 8 digits "0"/"1", highest bit first. */
    public static String getFromBASE64(String data) {
        if (data == null) {
            return "";
        }
        StringBuilder bits = new StringBuilder();
        // Base64.DEFAULT accepts line breaks in the input; text that is not valid Base64 makes
        // decode throw IllegalArgumentException, which is not caught here.
        for (byte b : Base64.decode(data, Base64.DEFAULT)) {
            for (int i = 7; i >= 0; i--) {
                // Shift, then keep the low bit: byte 0x05 gives "00000101", and byte 0x80 gives
                // "10000000" because the sign bits that a shift brings in are masked away.
                bits.append((b >> i) & 1);
            }
        }
        return bits.toString();
    }

    // ---- files and cache

    public static void deleteAllFiles(File root) {
        // A null root, or a path that is not a directory, gives a null listing and ends the call
        // here.
        File[] files = root == null ? null : root.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Directories are emptied first because File.delete removes only empty
                // directories; the root passed in is never deleted itself.
                deleteAllFiles(f);
            }
            f.delete();
        }
    }

    private static File[] cacheDirs(Context context) {
        // The internal cache, the external cache (null when there is no external storage) and the
        // document cache path; folderSize and deleteAllFiles both accept the null entries.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                Constant.DOCUMENT_CACHE_PATH == null ? null : new File(Constant.DOCUMENT_CACHE_PATH)};
    }

    /** Size of the app's caches, e.g. "1.25MB". */
    public static String getCacheSize(Context context) throws Exception {
        // Sums the three folders, each walked recursively.
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += folderSize(dir);
        }
        // Units of 1024: 1536 bytes give "1.50KB" and 2621440 bytes give "2.50MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }

    private static long folderSize(File file) {
        // A null or missing path adds nothing to the total.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // A file adds its length; a directory adds the sum of its children.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            // Empties each cache folder but leaves the folders themselves in place.
            deleteAllFiles(dir);
        }
    }
}
