/*
 * Asks the server for the latest app version, compares it with the installed version code, and
 * reports the outcome to an optional UpdateCallBack. On a manual check with a live Activity
 * context, it also shows either an update dialog or a toast with the current version. Confirming
 * the dialog leads to checkIsAndroidO, which asks for install permission when needed and starts
 * UpdateAppService with the APK link. The link is kept from the last reply, so checkIsAndroidO
 * acts only after a reply that carried one.
 */
package com.dormelin.weeye.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.service.UpdateAppService;

/**
 * App-update check: POST /ppstrongs/versionLatest.action; the reply holds versionID (int),
 * versionName, versionDesc and apkUrl. A newer versionID offers the download, which
 * UpdateAppService does.
 */
public class UpdateAppUtils implements HttpRequestCallback {
    private static final String PATH = "/ppstrongs/versionLatest.action";
    private static final int REQUEST_INSTALL_PERMISSION = 10012;
    private final Context mContext;
    private boolean mShowDlg;
    /**
     * Optional; it receives canUpdate, false on errors, whether or not anything is shown.
     */
    private UpdateCallBack mCallBack;
    /**
     * Link from the last reply; empty or null until a reply has set it.
     */
    private String mApkUrl;
    /**
     * Set once the install-permission screen has been opened, so it opens at most once per
     * confirmation of the dialog.
     */
    private boolean mAskedInstall;

    public UpdateAppUtils(Context context) {
        mContext = context;
    }

    /** Whether the result is shown to the user (a manual check) or only reported. */
    public void setShowDlg(boolean showDlg) {
        mShowDlg = showDlg;
    }

    public void setRequestCallback(UpdateCallBack callBack) {
        mCallBack = callBack;
    }

    public void checkUpdateInfo() {
        // Headers are built for PATH and the request is tagged with this object; the reply is
        // handed to this object through StringCallback.
        OkGo.post(Preference.BASE_URL_DEFAULT + PATH)
                .headers(CommonUtils.getOKHttpHeader(mContext, PATH))
                .params(new OKHttpRequestParams().getParams())
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData data, int id) {
        // A caught error or a reply without JSON is handled like a failed request.
        if (data.isErrorCaught() || data.getJsonResult() == null) {
            serverError(id);
            return;
        }
        int versionID = data.getJsonResult().optInt("versionID", 0);
        mApkUrl = data.getJsonResult().optString("apkUrl", "");
        // It is newer only if the server's versionID is above the installed code and a link is
        // present: 25 against 24 updates, 24 against 24 does not, and a missing versionID reads as
        // 0.
        boolean canUpdate = versionID > CommonUtils.getVersionCode(mContext) && !TextUtils.isEmpty(mApkUrl);
        if (canUpdate) {
            // The newer version number is stored only when an update exists.
            Preference.getPreference().setmVersionInfo(new Preference.VersionInfo(versionID));
        }
        if (mCallBack != null) {
            mCallBack.updateCallback(canUpdate);
        }
        // The dialog or toast appears only on a manual check, and only if the context is an
        // Activity that is not finishing, since a dialog needs a live window.
        if (!mShowDlg || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (canUpdate) {
            String message = mContext.getString(R.string.android_version) + data.getJsonResult().optString("versionName", "")
                    + "\n" + data.getJsonResult().optString("versionDesc", "");
            CommonUtils.showDlg(mContext, mContext.getString(R.string.com_verson), message,
                    mContext.getString(R.string.com_ok), (dialog, which) -> {
                        dialog.dismiss();
                        // Resetting the flag lets each confirmation open the permission screen
                        // again.
                        mAskedInstall = false;
                        checkIsAndroidO((Activity) mContext);
                    }, mContext.getString(R.string.com_cancel), (dialog, which) -> dialog.dismiss(), true);
        } else {
            // With no update, a toast shows the current version text instead.
            CommonUtils.showToast(mContext.getString(R.string.android_version) + CommonUtils.getVersion(mContext));
        }
    }

    @Override
    public void serverError(int id) {
        if (mCallBack != null) {
            mCallBack.updateCallback(false);
        }
        if (mShowDlg) {
            // The network-error toast shows only on manual checks; automatic checks fail quietly
            // apart from the callback.
            CommonUtils.showToast(R.string.toast_network_error);
        }
    }

    /**
     * From Android O on, installing needs the user's leave; it is asked once (result 10012, which
     * brings the caller back here), then the download starts when allowed.
     */
    public void checkIsAndroidO(Activity activity) {
        if (TextUtils.isEmpty(mApkUrl)) {
            return;
        }
        // canRequestPackageInstalls exists only from Android O, so the version test must come
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            // After one request, a repeat call without permission returns doing nothing until the
            // dialog is confirmed again.
            if (!mAskedInstall) {
                mAskedInstall = true;
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName())), REQUEST_INSTALL_PERMISSION);
            }
            return;
        }
        Intent intent = new Intent(activity, UpdateAppService.class);
        // The service receives the link under the extra key "apk_url".
        intent.putExtra("apk_url", mApkUrl);
        activity.startService(intent);
    }

    public interface UpdateCallBack {
        void updateCallback(boolean canUpdate);
    }
}
