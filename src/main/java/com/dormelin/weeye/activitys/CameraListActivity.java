package com.dormelin.weeye.activitys;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.FieldConstants;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;

import java.util.ArrayList;

/** The cameras bound to an NVR ("NVRInfo"), each with its channel, from getNVRDeviceList.action. */
public class CameraListActivity extends BaseActivity {
    private static final String PATH = "/ppstrongs/" + FieldConstants.API_METHOD_BINDINGDEVLIST;

    private final ArrayList<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        getTopTitleView();
        mCenter.setText(R.string.add_nvr_camera);
        NVRInfo info = (NVRInfo) getIntent().getSerializableExtra("NVRInfo");
        if (info == null) {
            finish();
            return;
        }
        ListView listView = (ListView) findViewById(R.id.camera_list);
        listView.setEmptyView(findViewById(R.id.camera_list_empty));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        startProgressDialog();
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("nvrID", info.getDeviceID());
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + PATH)
                .headers(CommonUtils.getOKHttpHeader(this, PATH))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData data, int id) {
        stopProgressDialog();
        super.callback(data, id);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        for (CameraInfo camera : JsonUtil.getCameraInfos(data.getJsonResult().optBaseJSONArray("result"))) {
            mNames.add(camera.getDeviceName() + "  CH" + camera.getNvrPort());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
