/*
 * Backs the "more" settings screen: it shows the app version, flags an available update, and
 * offers a push-sound switch, a logout confirmation handler and links to other screens. `onCreate`
 * loads the stored user info before building the views, because `initView` reads the sound flag
 * from it. Both server requests (sound flag and logout) go through `OkGo` with this activity as
 * the `StringCallback` target. Each response comes back to `callback`, which uses the request id
 * (1 for sound, 0 for logout) to pick the branch. When a sound change is confirmed, the result is
 * saved to preferences and also applied to the push notification builders through `setSound`.
 */
package com.dormelin.weeye.activitys;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.settings.OnvifSettingActivity;
import com.dormelin.weeye.activitys.user.AboutActivity;
import com.dormelin.weeye.activitys.user.HelpAndFeedbackActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.push.MyFirebaseMessagingService;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.utils.UpdateAppUtils;
import com.dormelin.weeye.view.SwitchButton;

public class MoreSquareActivity extends BaseActivity implements UpdateAppUtils.UpdateCallBack {

    /**
     * Filled once by `initData` and never refreshed afterwards, so the switch always reflects the
     * sound flag as stored when the screen opened.
     */
    private UserInfo mUserInfo;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more);
        // Must run before `initView`, which calls `mUserInfo.getSoundFlag()` straight away.
        initData(savedInstanceState);
        initView();
    }

    private void initData(Bundle savedInstanceState) {
        mUserInfo = CommonUtils.getUserInfo(MoreSquareActivity.this);
    }

    private void initView() {
        mCenter.setText(getString(R.string.user_more_title));
        SwitchButton sbtn = (SwitchButton) findViewById(
                R.id.jpush_switchchk);
        // "0" means notifications play sound (see `postSoundFlagData`), so only "0" shows the
        // switch on; every other value shows it off.
        if (mUserInfo.getSoundFlag().equals("0")) {
            sbtn.setChecked(true);
        } else {
            sbtn.setChecked(false);
        }
        // The listener is attached after the initial `setChecked`, so restoring the saved state
        // does not send a request. After that, checked sends 0 (sound) and unchecked sends 1
        // (silent).
        sbtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                postSoundFlagData(0);
            } else {
                postSoundFlagData(1);
            }
        });

        // The red dot appears only when cached version info exists and its version ID is above the
        // installed version code. For example, 12 against installed 11 shows the dot; 11 against
        // 11 does not.
        if (Preference.getPreference().getmVersionInfo() != null && Preference.getPreference().getmVersionInfo().getVersionID() > CommonUtils
                .getVersionCode(this))
            findViewById(R.id.update_dot).setVisibility(View.VISIBLE);

        TextView version_text = (TextView) findViewById(R.id.version_text);
        version_text.setText(CommonUtils.getVersion(this));
    }


    /**
     * postSoundFlagData(提交推送声音设置)
     *
     * @param soundFlag 推送是否有声，0：是，1：否
     */
    public void postSoundFlagData(int soundFlag) {
        // Offline, the method only shows a toast: no dialog opens and no request is sent. Online,
        // the progress dialog stays up until `callback` stops it.
        if (NetUtil.checkNet(this)) {
            startProgressDialog();
            OKHttpRequestParams requestParams = new OKHttpRequestParams();
            requestParams.put("soundFlag", String.valueOf(soundFlag));
            String url = "/ppstrongs/updateSoundFlag.action";
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + url)
                    .headers(CommonUtils.getOKHttpHeader(MoreSquareActivity.this, url))
                    .params(requestParams.getParams())
                    .id(1)
                    .tag(this)
                    .execute(new StringCallback(this));
        } else {
            CommonUtils.showToast(R.string.toast_network_error);
        }
    }

    /**
     * Positive button of a logout confirmation dialog: it closes the dialog, shows a "Log Out..."
     * progress dialog and posts the logout with no extra parameters. Request id 0 sends the reply
     * to the logout branch of `callback`.
     */
    public DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            startProgressDialog("Log Out...");
            String url = "/ppstrongs/logOut.action";
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + url)
                    .headers(CommonUtils.getOKHttpHeader(MoreSquareActivity.this, url))
                    .params(new OKHttpRequestParams().getParams())
                    .id(0)
                    .tag(this)
                    .execute(new StringCallback(MoreSquareActivity.this));
        }
    };

    public DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
        dialog.dismiss();
    };

    /**
     * These view ids are wired to this method by `MoreSquareActivity_ViewBinding`, so an id must
     * appear in both places to be handled.
     */
    @OnClick({R.id.about_text, R.id.feed_back_text, R.id.update_layout, R.id.video_pic_btn, R.id.more_test})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_pic_btn:
                Intent intent = new Intent(MoreSquareActivity.this, BrowseActivity.class);
                startActivity(intent);
                break;
            case R.id.about_text:
                intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.feed_back_text:
                intent = new Intent();
                intent.setClass(this, HelpAndFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.update_layout:
                // A new `UpdateAppUtils` is created on each tap, with its dialog enabled. The
                // result of the check comes back through `updateCallback`.
                UpdateAppUtils mUpdateAppUtils = new UpdateAppUtils(this);
                mUpdateAppUtils.setShowDlg(true);
                mUpdateAppUtils.checkUpdateInfo();
                break;
                case R.id.more_test:
                    intent = new Intent();
                    intent.setClass(this, OnvifSettingActivity.class);
                    startActivity(intent);
                    break;
        }
    }

    @Override
    public void callback(ResponseData data, int requestId) {
        // If the activity is already finishing, the response is dropped before any dialog or view
        // is touched.
        if (isFinishing()) {
            return;
        }
        stopProgressDialog();
        super.callback(data, requestId);
        // On error the message is shown and neither request branch runs, so no preference or push
        // setting changes.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        switch (requestId) {
            case 0:
                // Logout succeeded: saved auto-login data is cleared and the login screen opens
                // with `token` false and `loginType` 1. This screen then finishes so Back cannot
                // return to it.
                CommonUtils.clearAutoLoginData();
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("token", false);
                bundle.putInt("loginType", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 1:
                // The flag echoed by the server, not the switch position, is what gets saved,
                // reloaded into preferences and applied to push notifications.
                String soundFlag = data.getJsonResult().optString("soundFlag");
                CommonUtils.saveAutoLoginDataSound(soundFlag);
                Preference.getPreference().freshSharedPreferences();
                setSound(soundFlag);
                break;
        }
    }

    /**
     * Applies a sound flag to push handling. It stores the flag in a static field on
     * `MyFirebaseMessagingService`, then builds a JPush builder whose notifications auto-cancel
     * when tapped and use lights and vibration. Sound is added unless the flag is exactly "1". The
     * same builder is installed as the default and as builder id 1.
     */
    public void setSound(String mSoundFlag) {

        MyFirebaseMessagingService.mSoundFlag = mSoundFlag;
        BasicPushNotificationBuilder mBuilder = new BasicPushNotificationBuilder(this);
        mBuilder.statusBarDrawable = R.mipmap.ic_app;
        mBuilder.notificationFlags = Notification.FLAG_AUTO_CANCEL;//设置为点击后自动消失
        if (mSoundFlag.equals("1")) {
            mBuilder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification
                    .DEFAULT_VIBRATE;  //设置为无声音
        } else {
            mBuilder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification
                    .DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        }

        JPushInterface.setDefaultPushNotificationBuilder(mBuilder);
        JPushInterface.setPushNotificationBuilder(1, mBuilder);

    }

    /**
     * Records in shared preferences whether the update check found a newer version.
     */
    @Override
    public void updateCallback(boolean canUpdate) {
        Preference.getPreference().setbCanUpdate(canUpdate);
    }

}
