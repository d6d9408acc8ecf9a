/*
 * Shows the result of scanning an NVR: its serial number, who holds it, a type image, and an add
 * button whose label, state and visibility follow the scanned add status. The scanned NVRInfo and
 * a "tp" value arrive as intent extras and are read in onCreate. onCreate also loads the user info
 * and builds the local UTC offset text before initView fills the screen. Pressing add posts either
 * a register request (status 3) or a share request by serial number (status 2) through
 * StringCallback, whose reply returns to callback with request id 1 or 2. On success a toast is
 * shown and the activity finishes; on error the server message is shown and the screen stays open.
 */
package com.dormelin.weeye.activitys.nvr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

import java.util.TimeZone;

public class NVRScanningResultActivity extends BaseActivity {

    @BindView(R.id.scan_camera_name)
    public TextView txtViewCameraName;

    @BindView(R.id.scan_camera_type)
    public TextView txtViewCameraType;

    @BindView(R.id.add_cameraclick)
    public TextView btn_add;

    @BindView(R.id.camera_layout)
    public View cameraView;

    private NVRInfo mNVRInfo;
    /**
     * Value of the "tp" extra, defaulting to the empty string, forwarded unchanged as the "tp"
     * parameter of the register request.
     */
    private String mTp;
    /**
     * Offset text such as "UTC8:0"; set in onCreate and recomputed just before the register
     * request, so the request carries the zone at click time.
     */
    private String mTimeZone;
    /**
     * Zone ID of the default TimeZone, filled only when a status 3 add is sent.
     */
    private String mRegion;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add);
        getTopTitleView();
        mCenter.setText(R.string.add_nvr);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with a serializable NVRInfo under "result", because
        // initView reads it unconditionally.
        this.mNVRInfo = (NVRInfo) bundle.getSerializable("result");
        this.mTp = bundle.getString("tp", "");

        TimeZone tz = TimeZone.getDefault();
        int localtimeOffsetFromUtc = tz.getRawOffset();// 距离GMT的时间差，这样的话就不考虑夏令时
        int diffAbs = localtimeOffsetFromUtc / 1000;   // ms -> s
        // Loaded before initView because the image URL built there needs the user info.
        this.mUserInfo = CommonUtils.getUserInfo(this);

        // Hours come from integer division and minutes from the absolute remainder, with no zero
        // padding. +5:30 gives 19800 s, 19800/3600 = 5 and 1800/60 = 30, so "UTC5:30". -3:30 gives
        // -12600 s, so -3 and abs(-1800)/60 = 30, giving "UTC-3:30". +8:00 gives "UTC8:0".
        String displayTime = String.format("UTC%d:%d", diffAbs / 3600, Math.abs(diffAbs % 3600) / 60);
        this.mTimeZone = displayTime;

        initView();
    }

    private void initView() {
        this.cameraView.setVisibility(View.VISIBLE);
        this.txtViewCameraName.setText(mNVRInfo.getSnNum());
        // Type label: status 1 shows the "my NVR" text. Otherwise a non-empty account is shown,
        // with the literal string "null" replaced by "--". An empty account also shows "--".
        if (mNVRInfo.getAddStatus() == 1 || !mNVRInfo.getUserAccount().isEmpty()) {
            if (mNVRInfo.getAddStatus() == 1) {
                txtViewCameraType.setText(getString(R.string.add_my_nvr));
            } else {
                txtViewCameraType.setText(mNVRInfo.getUserAccount());
                if (mNVRInfo.getUserAccount().equals("null")) {
                    txtViewCameraType.setText("--");
                }
            }
        } else {
            txtViewCameraType.setText("--");
        }
        // Statuses 1, 4 and 5 give a gray, disabled button with a status label; 2 and 3 get the
        // normal background with the share-request or add label.
        if (mNVRInfo.getAddStatus() == 1) {
            btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
            btn_add.setText(getString(R.string.com_added));
            btn_add.setEnabled(false);
        } else if (mNVRInfo.getAddStatus() == 4) {
            btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
            btn_add.setText(getString(R.string.add_shared));
            btn_add.setEnabled(false);
        } else if (mNVRInfo.getAddStatus() == 5) {
            btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
            btn_add.setText(getString(R.string.add_sharing));
            btn_add.setEnabled(false);
        } else if (mNVRInfo.getAddStatus() == 2 || mNVRInfo.getAddStatus() == 3) {
            btn_add.setBackgroundResource(R.drawable.btn_common_big);
            btn_add.setVisibility(View.VISIBLE);
            if (mNVRInfo.getAddStatus() == 2) {
                btn_add.setText(getString(R.string.add_device_not_shared));
            } else {
                btn_add.setText(getString(R.string.com_add));
            }
        }
        // Visibility is decided here, after the label, and overrides the VISIBLE set for status 2
        // above. Only statuses 3 and 1 keep the button shown, so status 1 shows a disabled "added"
        // button and every other status hides it.
        if (mNVRInfo.getAddStatus() == 3 || mNVRInfo.getAddStatus() == 1) {
            btn_add.setVisibility(View.VISIBLE);
        } else {
            btn_add.setVisibility(View.GONE);
        }
        SimpleDraweeView imgView = (SimpleDraweeView) findViewById(R.id.device_img);
        // Only a status 3 NVR gets the colored type image; every other status uses the gray
        // variant.
        if (mNVRInfo.getAddStatus() == 3) {
            imgView.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(mNVRInfo.getNvrTypeName(), this.mUserInfo)));
        } else {
            imgView.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(mNVRInfo.getNvrTypeNameGray(), this.mUserInfo)));
        }
        btn_add.setTag(mNVRInfo);
    }

    @OnClick(R.id.pps_back_home)
    public void goBackHome() {
        // Opens MainActivity and finishes this screen instead of returning to the previous one.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.add_cameraclick)
    public void onAddClick() {
        // Without network nothing is sent and no progress dialog is started.
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        } else {
            OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams();
            // Status 3 registers the NVR with its UUID, serial, host key, time zone, tp and
            // region. Request id 1 routes the reply to the add-success branch in callback.
            if (mNVRInfo.getAddStatus() == 3) {
                //获取当前时区
                TimeZone tz = TimeZone.getDefault();
                int localtimeOffsetFromUtc = tz.getRawOffset();// 距离GMT的时间差，这样的话就不考虑夏令时
                int diffAbs = localtimeOffsetFromUtc / 1000;
                String zoneID = tz.getID();
                mRegion = zoneID;
                String displayTime = "";
                displayTime = String.format("UTC%d:%d", diffAbs / 3600, Math.abs(diffAbs % 3600) / 60);
                mTimeZone = displayTime;
                startProgressDialog();
                okHttpRequestParams.put("nvrUUID", mNVRInfo.getDeviceUUID());
                okHttpRequestParams.put("nvrNum", mNVRInfo.getSnNum());
                okHttpRequestParams.put("nvrKey", mNVRInfo.getHostKey());
                okHttpRequestParams.put("timeZone", mTimeZone);
                okHttpRequestParams.put("tp", mTp);
                okHttpRequestParams.put("region", mRegion);
                OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/putNVR.action")
                        .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/putNVR.action"))
                        .params(okHttpRequestParams.getParams())
                        .id(1)
                        .tag(this)
                        .execute(new StringCallback(this));
            } else if (mNVRInfo.getAddStatus() == 2) {
                // Status 2 asks for sharing by serial number only, and id 2 selects the
                // wait-for-owner toast. Any other status sends nothing.
                okHttpRequestParams.put("snNum", mNVRInfo.getSnNum());
                OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/friendshareDeviceBySN.action")
                        .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/friendshareDeviceBySN.action"))
                        .params(okHttpRequestParams.getParams())
                        .id(2)
                        .tag(this)
                        .execute(new StringCallback(this));
                // Here the dialog starts after execute; callback stops it on either outcome.
                startProgressDialog();
            }
        }
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        // Replies that arrive after the activity started finishing are dropped, so no toast or
        // second finish happens.
        if (isFinishing()) {
            return;
        }
        // The dialog is stopped before the error check so it closes on both success and error.
        stopProgressDialog();
        super.callback(responseData, id);
        if (responseData.isErrorCaught()) {
            CommonUtils.showToast(responseData.getErrorMessage());
        } else {
            // Ids match those set in onAddClick; any other id does nothing.
            switch (id) {
                case 1:
                    CommonUtils.showToast(getString(R.string.add_device_success));
                    finish();
                    break;
                case 2:
                    CommonUtils.showToast(getString(R.string.toast_friend_wait_deal));
                    finish();
                    break;
            }
        }
    }
}
