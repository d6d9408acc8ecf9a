/*
 * Screen that turns ONVIF on or off for one camera and edits its device password through the
 * player's settings command. Setup connects to the camera if the player is not logged in, then
 * reads the settings with a GET. Enabling or disabling ONVIF, or sending a new password, issues a
 * POST. Every player callback only posts a message code to the handler, which updates the views
 * and chains the next request. The fields onvif_enable, device_password and str_url are shared
 * between the callbacks, the handler and the click handlers.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.BaseUtils;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

import org.json.JSONException;

public class OnvifSettingActivity extends BaseActivity {

    @BindView(R.id.switch_onvif)
    SwitchButton switch_onvif;
    @BindView(R.id.iv_onvif_loading)
    ImageView iv_onvif_loading;
    @BindView(R.id.layout_onvif_info)
    LinearLayout layout_onvif_info;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.edt_pwd)
    EditText edt_pwd;
    @BindView(R.id.cb_show_pwd)
    CheckBox cb_show_pwd;
    @BindView(R.id.iv_sent_pwd)
    ImageView iv_sent_pwd;

    /**
     * Read from the "cameraInfo" extra of the launching intent, so the activity needs that extra
     * to start.
     */
    private CameraInfo cameraInfo;
    private CameraPlayer cameraPlayer;
    /**
     * Holds the decoded password from the device; setOnvif encodes it again before sending it.
     */
    private String device_password;
    /**
     * ONVIF address shown in tv_address, built from the active network's IP, or empty when no IP
     * applies.
     */
    private String str_url;
    private AnimationDrawable onvifAnimationDrawable;
    private AnimationDrawable rtspAnimationDrawable;

    /**
     * Message codes posted from the player callbacks to the handler; each one picks a branch of
     * handleMessage.
     */
    private final int MSG_CONNECT_DEVICE_SUCCESS = 1000;
    private final int MSG_CONNECT_DEVICE_FAILED = 1001;
    private final int MSG_GET_DEVICE_STATUS_SUCCESS = 1003;
    private final int MSG_GET_DEVICE_STATUS_FAILED = 1004;
    private final int MSG_SET_ONVIF_SUCCESS = 1005;
    private final int MSG_SET_ONVIF_FAILED = 1006;
    private final int MSG_SET_RTSP_SUCCESS = 1007;
    private final int MSG_SHOW_EDITTEXT = 2000;


    /**
     * Either 1 or 0: the device value after a GET, or the state the user last asked for before a
     * POST.
     */
    private int  onvif_enable;
    private int  rtsp_enable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onvif_setting);
        initData();
        initView();
    }

    /**
     * Asks the user to change the password; pressing OK posts MSG_SHOW_EDITTEXT so the password
     * field gets focus and the keyboard.
     */
    private void showDialog() {
        CommonUtils.showDlg(this, getString(R.string.alert_tips), getString(R.string.alert_tips_change_pwd)
                , getString(R.string.com_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(MSG_SHOW_EDITTEXT);
                    }
                }, getString(R.string.com_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
    }

    /**
     * Opens the progress dialog. When the player is already logged in, it skips the connect step
     * and fetches the settings at once.
     */
    private void initData() {
        cameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");

        cameraPlayer = CommonUtils.getSdkUtil();
        startProgressDialog();
        if (cameraPlayer.IsLogined()) {
            getDeviceStatus();
        } else {
            connectIPC();
        }

    }

    /**
     * Sends a GET for the device settings and parses the reply into the shared fields before
     * posting success. A missing key makes getInt or getString throw JSONException, which posts
     * MSG_GET_DEVICE_STATUS_FAILED.
     */
    private void getDeviceStatus() {

        BaseJSONObject jsonObjectInfo = new BaseJSONObject();
        jsonObjectInfo.put("action", "GET");
        jsonObjectInfo.put("deviceurl", "http://127.0.0.1/devices/settings");
        cameraPlayer.commondeviceparams2(jsonObjectInfo.toString(), new CameraPlayerListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPSuccessHandler(String s) {
                Log.i("tag", "-----");
                try {
                    BaseJSONObject jsonObject = new BaseJSONObject(s);
                    onvif_enable = jsonObject.getInt("onvif_enable");
                    rtsp_enable = jsonObject.getInt("rtsp_enable");
                    device_password = jsonObject.getString("device_password");
                    device_password = BaseUtils.getDecodeString(device_password);
                    int cur_network_mode = jsonObject.getInt("cur_network_mode");
                    if (cur_network_mode == 1) {
                        String ip = jsonObject.optBaseJSONObject("wlan").optString("ip");
                        str_url = "http://" + ip + ":8000" + "/onvif";
                    } else if (cur_network_mode == 2) {
                        str_url = "";

                    } else if (cur_network_mode == 3) {
                        String ip = jsonObject.optBaseJSONObject("eth").optString("ip");
                        str_url = "http://" + ip + ":8000" + "/onvif";
                    } else {
                        str_url = "";
                    }

                    handler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_SUCCESS);

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_FAILED);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPFailureError(String s) {
                handler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_FAILED);

            }
        });
    }


    /**
     * Connects to the camera described by cameraInfo; on success the handler goes on to
     * getDeviceStatus.
     */
    private void connectIPC() {
        cameraPlayer.connectIPC2(CommonUtils.getCameraString(cameraInfo)
                , new CameraPlayerListener() {
                    @Override
                    public void PPSuccessHandler(String s) {
                        handler.sendEmptyMessage(MSG_CONNECT_DEVICE_SUCCESS);
                    }

                    @Override
                    public void PPFailureError(String s) {
                        handler.sendEmptyMessage(MSG_CONNECT_DEVICE_FAILED);
                    }
                });
    }


    private void initView() {
        mCenter.setText(getString(R.string.device_setting_onvif));
        layout_onvif_info.setVisibility(View.GONE);
        // The switch is disabled before setChecked and enabled again afterwards; the checked
        // listener ignores changes while the switch is disabled.
        switch_onvif.setEnabled(false);
        switch_onvif.setChecked(false);
        switch_onvif.setEnabled(true);
        switch_onvif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user toggles reach setOnvif. Code that changes the checked state first
                // disables the switch so the change does not send a request.
                if (buttonView.isEnabled()) {
                    if (isChecked) {
                        layout_onvif_info.setVisibility(View.VISIBLE);
                        onvif_enable = 1;
                        setOnvif();
                    } else {
                        layout_onvif_info.setVisibility(View.GONE);
                        ((InputMethodManager) OnvifSettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edt_pwd.getWindowToken(), 0);
                        onvif_enable = 0;
                        setOnvif();
                    }
                }

            }
        });

        cb_show_pwd.setChecked(false);
        // Switches the password field between masked and visible text. Each branch then puts the
        // caret back at the end of the text after the input type changes.
        cb_show_pwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                //否则隐藏密码
                edt_pwd.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable text = edt_pwd.getText();
                Selection.setSelection(text, text.length());

            } else {
                //如果选中，显示密码
                edt_pwd.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable text = edt_pwd.getText();
                Selection.setSelection(text, text.length());
            }
        });
    }

    /**
     * Posts the current onvif_enable together with the encoded password, which is sent as "" when
     * no password has been read yet. It opens a progress dialog that the handler closes when the
     * reply arrives.
     */
    private void setOnvif() {
        startProgressDialog();
        BaseJSONObject jsonObjectInfo = new BaseJSONObject();
        jsonObjectInfo.put("action", "POST");
        jsonObjectInfo.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObjectInfo.put("onvif_enable", onvif_enable);
        jsonObjectInfo.put("device_password", BaseUtils.getEncodedString(device_password == null ? "" : device_password));
        cameraPlayer.commondeviceparams2(jsonObjectInfo.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                Log.i(TAG, s);
                handler.sendEmptyMessage(MSG_SET_ONVIF_SUCCESS);
            }

            @Override
            public void PPFailureError(String s) {
                handler.sendEmptyMessage(MSG_SET_ONVIF_FAILED);
            }
        });
    }


    /**
     * Single place where request results change the UI. Every message first closes the progress
     * dialog, whichever request opened it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            stopProgressDialog();
            switch (msg.what) {
                case MSG_CONNECT_DEVICE_SUCCESS:
                    getDeviceStatus();
                    break;
                case MSG_CONNECT_DEVICE_FAILED:
                    CommonUtils.showToast(getString(R.string.device_connect_err_fail));
                    break;
                case MSG_GET_DEVICE_STATUS_SUCCESS:
                    // The switch is disabled around setChecked so that showing the device state
                    // does not send a POST back.
                    switch_onvif.setEnabled(false);
                    if (onvif_enable == 1) {
                        layout_onvif_info.setVisibility(View.VISIBLE);
                        tv_address.setText(str_url);
                        edt_pwd.setText(device_password);
                        switch_onvif.setChecked(true);
                    } else {
                        layout_onvif_info.setVisibility(View.GONE);
                        switch_onvif.setChecked(false);
                    }
                    switch_onvif.setEnabled(true);

                    // When ONVIF is on and the password equals the literal checked here, the user
                    // is asked to change it.
                    if (onvif_enable == 1 && !TextUtils.isEmpty(device_password) && device_password.equals("123456")) {
                        showDialog();
                    }

                    break;
                case MSG_SHOW_EDITTEXT:
                    // Waits 200 ms after the dialog is dismissed, then gives the password field
                    // focus and forces the soft keyboard open.
                    edt_pwd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_pwd.setFocusable(true);
                            edt_pwd.setFocusableInTouchMode(true);
                            edt_pwd.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edt_pwd, InputMethodManager.SHOW_FORCED);
                        }
                    }, 200);

                    break;
                case MSG_GET_DEVICE_STATUS_FAILED:
                    break;
                case MSG_SET_ONVIF_SUCCESS:
                    CommonUtils.showToast(getString(R.string.toast_set_success));
                    // After enabling, the settings are read again so that the address and password
                    // fields show the device's values.
                    if (onvif_enable == 1) {
                        layout_onvif_info.setVisibility(View.VISIBLE);
                        getDeviceStatus();
                    } else {
                        layout_onvif_info.setVisibility(View.GONE);
                    }
                    break;
                case MSG_SET_ONVIF_FAILED:
                    CommonUtils.showToast(getString(R.string.toast_setting_fail));
                    // Sets the switch back to the opposite of the state the request asked for,
                    // with the switch disabled so that this does not fire another POST.
                    switch_onvif.setEnabled(false);
                    if (onvif_enable == 1) {
                        switch_onvif.setChecked(false);
                    } else {
                        switch_onvif.setChecked(true);
                    }
                    switch_onvif.setEnabled(true);
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @OnClick({R.id.switch_onvif, R.id.iv_sent_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Trailing spaces are trimmed before the length check. A 17-character password is
            // rejected with a toast, while 16 characters or an empty string is sent.
            case R.id.iv_sent_pwd:
                String new_password = edt_pwd.getText().toString().trim();
                if (new_password.length() > 16) {
                    CommonUtils.showToast(R.string.toast_onvif_pwd_length);
                    return;
                }
                device_password = new_password;
                setOnvif();
                break;
        }
    }


}
