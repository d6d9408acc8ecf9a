/*
 * Shows one scanned device from the BaseDeviceInfo passed in the intent and lets the user add it
 * or ask for it to be shared, depending on its add status. onCreate reads the extras and calls
 * initView. initView fills the name and type text and picks the button's label, state and
 * visibility, plus the device image, from the status and from whether the device type ID is 0x01.
 * A tap on the button runs onAddClick, which posts one of three server actions under a request id.
 * callback gets the reply by that id, stops the progress dialog, shows a toast and closes the
 * screen on success.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

import java.util.TimeZone;

/**
 * 添加新摄像机界面
 */

public class ScanningResultActivity extends BaseActivity {

    /**
     * Read from the "licenseId" extra; an empty string when absent.
     */
    private String mLicenseId;
    @BindView(R.id.scan_camera_name)
    public TextView txtViewCameraName;
    @BindView(R.id.scan_camera_type)
    public TextView txtViewCameraType;
    @BindView(R.id.add_cameraclick)
    public TextView btn_add;

    /**
     * The device being shown, set once in onCreate from the "result" extra; every later method
     * reads it, so it must be non-null before initView runs.
     */
    private BaseDeviceInfo mCameraInfo;
    /**
     * Value of the "tp" extra (empty when absent), sent as the tp parameter of both status-3 add
     * requests.
     */
    private String mTp;
    /**
     * Offset string such as "UTC5:30"; rebuilt in onAddClick from the current default zone just
     * before it is sent.
     */
    private String mTimeZone;
    /**
     * The logged-in user's info from CommonUtils, passed to getDecodeImageUrl when building the
     * device image URL.
     */
    private UserInfo mUserInfo;
    @BindView(R.id.camera_layout)
    public View cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_add);
        getTopTitleView();
        mCenter.setText(R.string.add_device);
        // The intent must carry extras, because getExtras() is used without a check; the
        // serializable under "result" must be a BaseDeviceInfo or the cast throws.
        Bundle bundle = getIntent().getExtras();
        mCameraInfo = (BaseDeviceInfo) bundle.getSerializable("result");
        mTp = bundle.getString("tp", "");
        mLicenseId = bundle.getString("licenseId", "");
        TimeZone defaultTimeZone = TimeZone.getDefault();
        // getRawOffset is the zone's standard offset in milliseconds, without daylight saving.
        int offset = defaultTimeZone.getRawOffset();

        // Integer division truncates toward zero, and abs keeps the minutes positive, so the sign
        // sits only on the hour. For +5:30 the offset is 19800000 ms, giving 5 and 30. For -3:30
        // it is -12600000 ms, giving -3 and abs(-30) = 30.
        int hour = offset / 1000 / 3600;
        int minutes = Math.abs(offset / 1000 / 60 % 60);
        mUserInfo = CommonUtils.getUserInfo(this);
        // No zero padding is applied: the examples above become "UTC5:30" and "UTC-3:30", and UTC
        // itself becomes "UTC0:0".
        mTimeZone = String.format("UTC%d:%d", hour, minutes);

        initView();
    }

    /**
     * Maps the add status to the button. Status 1 disables it with com_added, 4 with add_shared
     * and 5 with add_sharing. Status 2 enables it with add_device_not_shared, and 3 enables it
     * with com_add. Any other status leaves the label and state as the layout set them. The two
     * halves of the outer if differ in their default images, and the 0x01 half also hides the
     * button unless the status is 1 or 3.
     */
    private void initView() {
        cameraView.setVisibility(View.VISIBLE);

        txtViewCameraName.setText(mCameraInfo.getDeviceName());

        // For the type line, status 1 shows the add_nvr_camera text. Otherwise a non-empty user
        // account is shown, with the literal string "null" replaced by "--". No account at all
        // also gives "--".
        if (mCameraInfo.getAddStatus() == 1 || !mCameraInfo.getUserAccount().isEmpty()) {
            if (mCameraInfo.getAddStatus() == 1) {
                txtViewCameraType.setText(getString(R.string.add_nvr_camera));
            } else {

                txtViewCameraType.setText(mCameraInfo.getUserAccount());
                if (mCameraInfo.getUserAccount().equals("null"))
                    txtViewCameraType.setText("--");
            }

        } else
            txtViewCameraType.setText("--");

        SimpleDraweeView deviceImg = (SimpleDraweeView) findViewById(R.id.device_img);
        // Every type ID except 0x01 takes this branch; the 0x01 branch uses the same status
        // mapping but different default images.
        if (mCameraInfo.getDevTypeID() != 0x01) {
            if (mCameraInfo.getAddStatus() == 1) {
                btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
                btn_add.setText(getString(R.string.com_added));
                btn_add.setEnabled(false);
            } else if (mCameraInfo.getAddStatus() == 4) {
                btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
                btn_add.setText(getString(R.string.add_shared));
                btn_add.setEnabled(false);
            } else if (mCameraInfo.getAddStatus() == 5) {
                btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
                btn_add.setText(getString(R.string.add_sharing));
                btn_add.setEnabled(false);
            } else if (mCameraInfo.getAddStatus() == 2 || mCameraInfo.getAddStatus() == 3) {
                btn_add.setBackgroundResource(R.drawable.btn_common_big);
                btn_add.setVisibility(View.VISIBLE);
                if (mCameraInfo.getAddStatus() == 2) {
                    btn_add.setText(getString(R.string.add_device_not_shared));
                } else {
                    btn_add.setText(getString(R.string.com_add));
                }
            }
            // Statuses 2 and 3 load the image named by getDeviceTypeName, and every other status
            // uses getDeviceTypeNameGray. The placeholder and failure images are set on the
            // hierarchy before setImageURI, so they cover both the load and a failed load.
            if (mCameraInfo.getAddStatus() == 3 || mCameraInfo.getAddStatus() == 2) {
                deviceImg.getHierarchy().setFailureImage(R.mipmap.ic_default_ipc, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_ipc, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(mCameraInfo.getDeviceTypeName(), mUserInfo)));
            } else {
                deviceImg.getHierarchy().setFailureImage(R.mipmap.ic_default_n, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_n, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(mCameraInfo.getDeviceTypeNameGray(), mUserInfo)));
            }
            btn_add.setTag(mCameraInfo);
        } else {
            if (mCameraInfo.getAddStatus() == 1) {
                btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
                btn_add.setText(getString(R.string.com_added));
                btn_add.setEnabled(false);
            } else if (mCameraInfo.getAddStatus() == 4) {
                btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
                btn_add.setText(getString(R.string.add_shared));
                btn_add.setEnabled(false);
            } else if (mCameraInfo.getAddStatus() == 5) {
                btn_add.setBackgroundResource(R.drawable.shape_rectangle_gray);
                btn_add.setText(getString(R.string.add_sharing));
                btn_add.setEnabled(false);
            } else if (mCameraInfo.getAddStatus() == 2 || mCameraInfo.getAddStatus() == 3) {
                btn_add.setBackgroundResource(R.drawable.btn_common_big);
                btn_add.setVisibility(View.VISIBLE);
                if (mCameraInfo.getAddStatus() == 2) {
                    btn_add.setText(getString(R.string.add_device_not_shared));
                } else {
                    btn_add.setText(getString(R.string.com_add));
                }
            }
            // This overrides the VISIBLE set above. For type 0x01 only statuses 1 and 3 keep the
            // button shown, so status 2, 4, 5 or any other value ends with it GONE.
            if (mCameraInfo.getAddStatus() == 3 || mCameraInfo.getAddStatus() == 1) {
                btn_add.setVisibility(View.VISIBLE);
            } else {
                btn_add.setVisibility(View.GONE);
            }
            // The name choice matches the other branch (statuses 2 and 3 use getDeviceTypeName,
            // the rest the gray name), but with the ic_nvr_version images as defaults.
            if (mCameraInfo.getAddStatus() == 3 || mCameraInfo.getAddStatus() == 2) {
                deviceImg.getHierarchy().setFailureImage(R.mipmap.ic_nvr_version, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.getHierarchy().setPlaceholderImage(R.mipmap.ic_nvr_version, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(mCameraInfo.getDeviceTypeName(), mUserInfo)));
            } else {
                deviceImg.getHierarchy().setFailureImage(R.mipmap.ic_nvr_version_y, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.getHierarchy().setPlaceholderImage(R.mipmap.ic_nvr_version_y, ScalingUtils.ScaleType.FIT_XY);
                deviceImg.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(mCameraInfo.getDeviceTypeNameGray(), mUserInfo)));
            }
            btn_add.setTag(mCameraInfo);
        }

    }

    /**
     * Without a network this only shows a toast. Otherwise status 3 sends the add request (request
     * id 1, or 5 for type 0x01) and status 2 sends the share request (id 2, or 6). Any other
     * status sends nothing and shows no dialog. Each id is the value callback switches on.
     */
    @OnClick(R.id.add_cameraclick)
    public void onAddClick() {
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }

        // The time zone is worked out again at tap time, the same way as in onCreate, so a zone
        // change while the screen is open is picked up. region is the zone ID, such as
        // "Europe/Paris".
        TimeZone defaultTimeZone = TimeZone.getDefault();
        int offset = defaultTimeZone.getRawOffset();
        int hour = offset / 1000 / 3600;
        String region = defaultTimeZone.getID(); // 地理时区名字
        int minutes = Math.abs(offset / 1000 / 60 % 60);
        mTimeZone = String.format("UTC%d:%d", hour, minutes);
        if (mCameraInfo.getDevTypeID() != 0x01) {
            OKHttpRequestParams params = new OKHttpRequestParams();
            // The progress dialog is shown before the post, and callback stops it.
            if (mCameraInfo.getAddStatus() == 3) {
                startProgressDialog();
                params.put("snNum", mCameraInfo.getSnNum());
                params.put("deviceUUID", mCameraInfo.getDeviceUUID());
                params.put("deviceTypeID", String.valueOf(mCameraInfo.getDevTypeID()));
                // deviceVersionID and deviceVersion are sent as fixed values, and deviceName is
                // sent as the serial number, not the displayed device name.
                params.put("deviceVersionID", "TL_0");
                params.put("deviceVersion", "");
                params.put("tp", mTp);
                params.put("timeZone", mTimeZone);
                params.put("deviceName", mCameraInfo.getSnNum());
                //摄像头的hostkey
                params.put("hostKey", mCameraInfo.getHostKey());
                params.put("region", region);
                // The same path string goes into both the URL and getOKHttpHeader, so the two must
                // change together.
                OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/addDeviceByUserID.action")
                        .params(params.getParams())
                        .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/addDeviceByUserID.action"))
                        .id(1)
                        .tag(this)
                        .execute(new StringCallback(this));
            } else if (mCameraInfo.getAddStatus() == 2) {
                // The share request needs only the serial number; here the progress dialog is
                // started after the post is queued.
                params.put("snNum", mCameraInfo.getSnNum());
                OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/friendshareDeviceBySN.action")
                        .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/friendshareDeviceBySN.action"))
                        .params(params.getParams())
                        .id(2)
                        .tag(this)
                        .execute(new StringCallback(this));
                startProgressDialog();
            }
        } else {

            if (!NetUtil.isNetworkAvailable()) {
                CommonUtils.showToast(getString(R.string.toast_network_error));
                return;
            }

            OKHttpRequestParams params = new OKHttpRequestParams();
            // The type-0x01 add request sends the UUID, serial number and host key under
            // nvr-prefixed names, plus region, time zone and tp, under request id 5.
            if (mCameraInfo.getAddStatus() == 3) {
                startProgressDialog();
                //nvr对应的uuid
                params.put("nvrUUID", mCameraInfo.getDeviceUUID());
                //nvrNum号
                params.put("nvrNum", mCameraInfo.getSnNum());
                //hostkey
                params.put("nvrKey", mCameraInfo.getHostKey());
                params.put("region", region);
                params.put("timeZone", mTimeZone);
                params.put("tp", mTp);
                OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/putNVR.action")
                        .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/putNVR.action"))
                        .params(params.getParams())
                        .id(5)
                        .tag(this)
                        .execute(new StringCallback(this));
            } else if (mCameraInfo.getAddStatus() == 2) {

                // This is the same share request as id 2, told apart in callback only by id 6;
                // both give the same toast.
                params.put("snNum", mCameraInfo.getSnNum());
                OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/friendshareDeviceBySN.action")
                        .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/friendshareDeviceBySN.action"))
                        .params(params.getParams())
                        .id(6)
                        .tag(this)
                        .execute(new StringCallback(this));
                startProgressDialog();
            }
        }
    }

    /**
     * Handles each reply sent by onAddClick, with requestCode equal to that request's id. A reply
     * that arrives after the activity has started finishing is dropped before the dialog is
     * stopped or anything is shown. On error the server's message is toasted and the screen stays
     * open, so the user can tap again.
     */
    @Override
    public void callback(ResponseData result, int requestCode) {
        if (isFinishing())
            return;
        stopProgressDialog();
        // super.callback runs after the dialog is stopped and before the error check, so it sees
        // failed replies too.
        super.callback(result, requestCode);
        if (result.isErrorCaught()) {
            CommonUtils.showToast(result.getErrorMessage());
            return;
        }

        switch (requestCode) {
            // Ids 1 and 5 are adds, and 2 and 6 are share requests. Each success shows its toast
            // and closes the screen; any other id does nothing here.
            case 1:
                CommonUtils.showToast(getString(R.string.add_device_success));
                finish();
                break;
            case 2:
                CommonUtils.showToast(getString(R.string.toast_friend_wait_deal));
                finish();
                break;

            case 5:
                CommonUtils.showToast(getString(R.string.add_device_success));
                finish();
                break;
            case 6:
                CommonUtils.showToast(getString(R.string.toast_friend_wait_deal));
                finish();
                break;
        }
    }
}
