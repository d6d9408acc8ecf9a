/*
 * Shows the signed-in user's account page, with avatar, nickname, account, region, cache size,
 * version and a push-sound switch, and opens other activities from its rows. The UserInfo comes
 * from the arguments set by newInstance, or from saved state after recreation, always under the
 * key "userInfo". The sound switch and logout post requests through OkGo with ids 1 and 2, tagged
 * with this fragment so that onDestroy cancels them. Each reply reaches callback with that id as
 * taskId. callback stops the progress dialog, then either saves the new sound flag and rebuilds
 * the JPush notification builder, or clears stored login data and moves to LoginActivity.
 */
package com.dormelin.weeye.fragment;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.BrowseActivity;
import com.dormelin.weeye.activitys.MoreSquareActivity;
import com.dormelin.weeye.activitys.adddevice.SearchDeviceFailedActivity;
import com.dormelin.weeye.activitys.user.AboutActivity;
import com.dormelin.weeye.activitys.user.ChangeHeadIconActivity;
import com.dormelin.weeye.activitys.user.EditNicknameActivity;
import com.dormelin.weeye.activitys.user.HelpAndFeedbackActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.activitys.user.PasswordActivity;
import com.dormelin.weeye.common.HomeCallback;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.mqttUtils.MqttMangerUtils;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.push.MyFirebaseMessagingService;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.utils.ToastUtils;
import com.dormelin.weeye.utils.UpdateAppUtils;
import com.dormelin.weeye.view.SwitchButton;

import java.util.Locale;

public class AccountFragment extends BaseFragment implements UpdateAppUtils.UpdateCallBack {
    private static final String TAG = "AccountFragment";

    @BindView(R.id.user_help)
    LinearLayout userHelp;
    @BindView(R.id.user_brower)
    LinearLayout userBrower;
    @BindView(R.id.head_icon)
    public SimpleDraweeView mIcon;
    @BindView(R.id.nickname_text)
    public TextView mNickname;
    @BindView(R.id.account_text)
    public TextView mAccount;
    @BindView(R.id.btn_test)
    Button btn_test;
    @BindView(R.id.region_tv)
    public TextView region_tv;
    @BindView(R.id.region_rl)
    public View region_rl;
    @BindView(R.id.jpush_switchchk)
    SwitchButton mSwitchBtn;
    @BindView(R.id.version_text)
    TextView version_text;
    @BindView(R.id.update_dot)
    ImageView update_dot;
    @BindView(R.id.cache_size_text)
    TextView tvCacheSize;
    @BindView(R.id.migrate_rl)
    RelativeLayout migrate_rl;
    @BindView(R.id.about_rl)
    RelativeLayout about_rl;

    /**
     * Set in onAttach only when the host implements HomeCallback; otherwise it stays null, which
     * initView checks before hiding the right image.
     */
    private HomeCallback mCallback;
    private UserInfo mUserInfo;

    @OnClick(R.id.btn_test)
    public void onTest() {
        startActivity(new Intent(getActivity() , SearchDeviceFailedActivity.class));
    }

    /**
     * The "userInfo" key used here must match the one initData and onSaveInstanceState use.
     */
    public static Fragment newInstance(UserInfo userInfo) {
        AccountFragment fragment = new AccountFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo" , userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 退出
     */
    public DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();

    /**
     * The MQTT connection is closed before the logout request is sent. id(2) routes the reply to
     * callback with taskId 2, and tag(AccountFragment.this) lets onDestroy cancel it.
     */
    public DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            // The progress dialog opened here is stopped in callback when the logout reply
            // arrives.
            startProgressDialog(getString(R.string.user_logout));

            // The disconnect is tried only when a connection exists and is connected; any
            // exception it throws is printed, and the logout request is still sent.
            if (MqttMangerUtils.getInstance().getConnection() != null && MqttMangerUtils.getInstance().getConnection().isConnected()) {
                try {
                    if (MqttMangerUtils.getInstance().getConnection() != null) {
                        Logger.i(TAG , "断开MQTT连接");
                        MqttMangerUtils.getInstance().getConnection().disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The request carries no parameters, and its header is built from the same action path
            // as the URL.
            OKHttpRequestParams params = new OKHttpRequestParams();
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/logOut.action").
                    params(params.getParams()).
                    headers(CommonUtils.getOKHttpHeader(getActivity() , "/ppstrongs/logOut.action"))
                    .id(2).
                            tag(AccountFragment.this).
                            execute(new StringCallback(AccountFragment.this));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // initData runs before initView because initView reads mUserInfo, and ButterKnife.bind
        // must also come first so that the bound views are not null.
        initData(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_account, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeCallback) {
            mCallback = (HomeCallback) context;
        }
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mUserInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
        } else {
            // Without saved state, the arguments from newInstance are required; a fragment built
            // any other way has no arguments to read.
            mUserInfo = (UserInfo) getArguments().getSerializable("userInfo");
        }
    }

    private void initView() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        mIcon.getHierarchy().setRoundingParams(roundingParams);
        mIcon.getHierarchy().setFailureImage(R.mipmap.personalhead, ScalingUtils.ScaleType.FIT_XY);
        // The avatar URL comes from CommonUtils.getUserInfo, not from mUserInfo; the view draws it
        // as a circle and falls back to personalhead when loading fails.
        mIcon.setImageURI(Uri.parse(CommonUtils.getUserInfo(getActivity()).getImageUrl()));
        mAccount.setText(mUserInfo.getUserAccount());
        mNickname.setText(mUserInfo.getNickName());
        initRegion(mUserInfo);
        if (mCallback != null && mCallback.getRightImageView() != null) {
            mCallback.getRightImageView().setVisibility(View.GONE);
        }

        initCacheSize();
        initMoreInfo();
    }

    private void initCacheSize() {
        try {
            // Any failure while sizing the cache shows "0" instead.
            String cacheSize = CommonUtils.getCacheSize(getActivity());
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            tvCacheSize.setText("0");
            e.printStackTrace();
        }
    }

    private void initMoreInfo() {
        // A flag of "0" checks the switch. Checking posts 0 and unchecking posts 1, and setSound
        // treats "1" as silent, so a checked switch means notification sound is on.
        if (mUserInfo.getSoundFlag().equals("0")) {
            mSwitchBtn.setChecked(true);
        } else {
            mSwitchBtn.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so loading the current flag does
        // not post a request.
        mSwitchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                postSoundFlagData(0);
            } else {
                postSoundFlagData(1);
            }
        });
        // Shows the update dot when the stored version info is newer than the installed build, for
        // example versionID 12 against versionCode 11.
        if (Preference.getPreference().getmVersionInfo() != null && Preference.getPreference().getmVersionInfo().getVersionID() > CommonUtils.getVersionCode(getActivity())) {
            update_dot.setVisibility(View.VISIBLE);
        }
        version_text.setText(CommonUtils.getVersion(getActivity()));
        if (Preference.MIGRATE) {
            migrate_rl.setVisibility(View.VISIBLE);
        }
    }

    public void postSoundFlagData(int soundFlag) {
        // When offline, only a toast is shown: no progress dialog and no request.
        if (NetUtil.checkNet(getActivity())) {
            startProgressDialog();
            OKHttpRequestParams params = new OKHttpRequestParams();
            // The flag is sent as a string form field named soundFlag, so 0 becomes "0".
            params.put("soundFlag", String.valueOf(soundFlag));
            // Request id 1 makes callback handle the reply under case 1.
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/updateSoundFlag.action").
                    headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/updateSoundFlag.action")).
                    params(params.getParams()).
                    id(1)
                    .tag(this)
                    .execute(new StringCallback(this));
        } else {
            CommonUtils.showToast(R.string.toast_network_error);
        }
    }

    public void setSound(String soundFlag) {
        // Keeps the flag in MyFirebaseMessagingService.mSoundFlag, then builds the JPush
        // notification builder from the same value.
        MyFirebaseMessagingService.mSoundFlag = soundFlag;
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getActivity());
        builder.statusBarDrawable = R.mipmap.ic_app;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        // Only "1" drops DEFAULT_SOUND; any other value, including "0", keeps sound, vibration and
        // lights.
        if (soundFlag.equals("1")) {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;  //设置亮灯和震动(静音)
        } else {
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  // 设置为默认的声音
        }
        // The same builder becomes both the default builder and builder id 1.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    @Override
    public void updateCallback(boolean bCanUpdate) {
        // Stores in Preference whether an update is available.
        Preference.getPreference().setbCanUpdate(bCanUpdate);
    }

    @Override
    @OnClick({R.id.about_text, R.id.update_layout})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.about_text:
                intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.update_layout:
                UpdateAppUtils updateAppUtils = new UpdateAppUtils(getActivity());
                updateAppUtils.setShowDlg(true);
                updateAppUtils.checkUpdateInfo();
                break;
        }
    }

    public void initRegion(UserInfo userInfo) {
        if (userInfo.getCountryCode() != null && !userInfo.getCountryCode().isEmpty()) {
            // The country name is shown in the device language, so language "en" with country code
            // "DE" gives "Germany".
            Locale locale = new Locale(Locale.getDefault().getLanguage(), userInfo.getCountryCode());
            region_tv.setText(locale.getDisplayCountry());
        } else {
            // A null or empty country code hides the whole region row.
            region_rl.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty("https://www.vendor.example") ||
                !TextUtils.isEmpty("")) {
            region_rl.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.user_help)
    public void helpAndFeedback() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), HelpAndFeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.account_item_square_rl)
    public void onMoreClick() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // MoreSquareActivity receives the current mUserInfo under the "userInfo" key.
        bundle.putSerializable("userInfo", mUserInfo);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), MoreSquareActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_clear_cache)
    public void onClearCache() {
        // The cache is cleared only after the user confirms, and the size label is then read again
        // so it reflects the cleared cache.
        CommonUtils.showDlg(getActivity(), getString(R.string.tip_tips), getString(R.string.alert_clear_cache), getString(R.string.com_ok), (dialog, which) -> {
            dialog.dismiss();
            CommonUtils.clearAllCache(getActivity());
            initCacheSize();
            ToastUtils.getInstance().showToast(getString(R.string.toast_clear_success));
        }, getString(R.string.com_cancel), (dialog, which) -> dialog.dismiss(), true);

    }

    @OnClick(R.id.user_nick)
    public void goEditNicknameActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), EditNicknameActivity.class);
        // Request code 16 makes onActivityResult reload the nickname and the avatar.
        startActivityForResult(intent, 16);
    }

    @OnClick(R.id.user_pic)
    public void goChangeHeadIconActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangeHeadIconActivity.class);
        // Request code 22 makes onActivityResult reload only the avatar.
        startActivityForResult(intent, 22);
    }

    @OnClick(R.id.user_logout)
    public void onLogOutClick() {
        try {
            // If building the dialog throws, its message is shown as a toast.
            CommonUtils.showDlg(getActivity(), getString(R.string.android_app_name), getString(R.string.alert_logout_title), getString(R.string.com_ok), positiveListener, getString(R.string.com_cancel), negativeListener, true);
        } catch (Exception e) {
            this.showToast(e.getMessage());
        }
    }

    @OnClick(R.id.user_brower)
    public void onBrowerClick() {
        Context context = getActivity();
        Intent intent = new Intent(context, BrowseActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_help2)
    public void onHelpClick() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HelpAndFeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_change_pas)
    public void onMoreChangePasswordClick() {
        Context context = getActivity();
        Intent intent = new Intent(context, PasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.migrate_rl)
    public void onMigrateData() {
        ((MainActivity) getActivity()).migrateData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases run whatever resultCode is, and they re-read stored user info rather than
        // anything in data.
        switch (requestCode) {
            case 16:
                // Reloads the stored user info and passes it on to MainActivity.setUserInfo.
                mUserInfo = CommonUtils.getUserInfo(getActivity());
                ((MainActivity) getActivity()).setUserInfo(mUserInfo);
                mNickname.setText(mUserInfo.getNickName());
                mIcon.setImageURI(Uri.parse(CommonUtils.getUserInfo(getActivity()).getImageUrl()));
                break;
            case 22:
                mIcon.setImageURI(Uri.parse(CommonUtils.getUserInfo(getActivity()).getImageUrl()));
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int taskId) {
        // The progress dialog is stopped for every reply, whether it succeeded or failed.
        stopProgressDialog();

        // Logout replies skip the superclass callback; every other task goes through it first.
        if (taskId != 2) {
            super.callback(data, taskId);
        }

        if (data.isErrorCaught()) {
            // For logout, codes 1003 and 1023 still end in loginOut. Any other error code only
            // shows its message, without clearing login data.
            if (data.getResultCode() == 1003 || data.getResultCode() == 1023) {
                if (taskId == 2) {
                    this.loginOut();
                } else {
                    this.showToast(data.getErrorMessage());
                }
            } else {
                this.showToast(data.getErrorMessage());
            }
        } else {
            String path = "";
            switch (taskId) {
                // Cases 0 and 1 break out to the nickname save and success toast below, so a sound
                // update also stores the current nickname text. Cases 2 and 10, and any other id,
                // return first.
                case 0:
                    break;
                case 1:
                    // The soundFlag echoed by the server, not the requested value, is what gets
                    // saved and applied.
                    String soundFlag = data.getJsonResult().optString(
                            "soundFlag");
                    CommonUtils.saveAutoLoginDataSound(soundFlag);
                    Preference.getPreference().freshSharedPreferences();
                    setSound(soundFlag);
                    break;
                case 2:
                    this.loginOut();
                    return;
                case 10:
                    // Case 10 stores the returned imageUrl as the saved avatar and shows it at
                    // once.
                    path = data.getJsonResult().optString("imageUrl");
                    CommonUtils.changeAutoLoginImageUrlData(path);
                    mIcon.setImageURI(Uri.parse(path));
                    return;
                default:
                    return;
            }
            CommonUtils.changeAutoLoginNicknameData(mNickname.getText()
                    .toString().trim());
            this.showToast(getString(R.string.toast_modify_success));
        }
    }

    public void loginOut() {
        // Clears saved login data and opens LoginActivity with token false and loginType 1. It
        // then broadcasts the exit_app action with msgId 1 before finishing.
        CommonUtils.clearAutoLoginData();
        Intent intentLoginout = new Intent();
        intentLoginout.setClass(getActivity(), LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("token", false);
        bundle.putInt("loginType", 1);
        intentLoginout.putExtras(bundle);
        startActivity(intentLoginout);
        Intent intent = new Intent();
        intent.putExtra("msgId", 1);
        intent.setAction("com.dormelin.weeye.exit_app");
        getActivity().sendBroadcast(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this fragment, covering both the sound update and
        // logout.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that initData reads back after recreation.
        if (outState != null) {
            outState.putSerializable("userInfo", mUserInfo);
        }
        super.onSaveInstanceState(outState);
    }
}
