/*
 * Removes a camera from an NVR through a server request. onCreate takes the camera and the NVR id
 * from the extras. The remove button posts both to the server, and the response arrives in
 * callback, which on success returns the camera to the caller with RESULT_OK and closes the
 * screen.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

/**
 * Unbinds the camera from its NVR (postUnbindingNVR.action). RESULT_OK tells the settings that
 * the camera no longer belongs to the NVR.
 */
public class NvrRemoveCameraActivity extends BaseActivity {

    private CameraInfo mCameraInfo;
    private int mNvrID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr_remove_camera);
        Bundle bundle = getIntent().getExtras();
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        // The extras must hold "cameraInfo" and "nvrID".
        mNvrID = bundle.getInt("nvrID");
        mCenter.setText(getString(R.string.com_nvr));
    }

    @OnClick(R.id.btn_remove)
    public void postDelData() {
        // Checked before the progress dialog starts, so nothing waits on a request that is never
        // sent.
        if (!NetUtil.checkNet(this)) {
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }
        startProgressDialog(getString(R.string.toast_wait));
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", mCameraInfo.getDeviceID());
        params.put("nvrID", String.valueOf(mNvrID));
        // The header helper is given the same path as the URL. StringCallback(this) delivers the
        // response to callback with the id 0 set here.
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/postUnbindingNVR.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/postUnbindingNVR.action"))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData data, int id) {
        super.callback(data, id);
        // The progress dialog started in postDelData ends on every response.
        stopProgressDialog();
        // On an error the screen stays open with the message shown, so the user can press remove
        // again.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        CommonUtils.showToast(R.string.toast_operation_success);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The same camera goes back to the caller together with RESULT_OK.
        bundle.putSerializable("cameraInfo", mCameraInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
