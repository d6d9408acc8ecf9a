/*
 * Shows the NVR's current firmware version and, when the server reports an upgrade, the newer
 * version and its notes. onCreate reads the version id from the NVRInfo extra, shows its last
 * dash-separated part, and if the network is up posts the full id to selectDeviceVersion.action.
 * callback fills the description from the reply.
 */
package com.dormelin.weeye.activitys.nvr;

import android.os.Bundle;
import android.widget.TextView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

/**
 * The firmware version of the NVR of the "NVRInfo" extra, and the newer one the server offers.
 */
public class NVRVersionActivity extends BaseActivity {

    /**
     * The version text gets the trimmed local version; the description text gets the offered
     * upgrade, if any.
     */
    private TextView mVersionText;
    private TextView mDescText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr_version);
        mCenter.setText(R.string.com_verson);
        mVersionText = (TextView) findViewById(R.id.tv_version);
        mDescText = (TextView) findViewById(R.id.tv_version_desc);
        NVRInfo info = (NVRInfo) getIntent().getSerializableExtra("NVRInfo");
        String versionID = info.getNvrVersionID();
        // A null or empty id shows the failure text and sends no query. Otherwise "ab-cd-1.0.3"
        // shows "1.0.3", and an id with no "-" shows whole, because lastIndexOf returns -1.
        if (versionID == null || versionID.isEmpty()) {
            mVersionText.setText(getString(R.string.toast_fail));
            return;
        }
        // As on the settings page, the part after the last "-" is the version.
        mVersionText.setText(getString(R.string.android_version) + versionID.substring(versionID.lastIndexOf('-') + 1));
        // Offline, the local version still shows but no upgrade query is made and no toast
        // appears.
        if (!NetUtil.checkNet(this)) {
            return;
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        // The full id is sent, not the trimmed part that is shown.
        params.put("devVersion", versionID);
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/selectDeviceVersion.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/selectDeviceVersion.action"))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        // A reply arriving after the screen starts closing is ignored.
        if (isFinishing()) {
            return;
        }
        super.callback(responseData, id);
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else if (responseData.getJsonResult().optInt("isUpgrade", 0) != 0) {
            mDescText.setText(responseData.getJsonResult().optString("devVersionID", "") + "\n"
                    + responseData.getJsonResult().optString("versionDesc", ""));
        }
    }
}
