/*
 * Shows the cameras behind one NVR as text rows. load posts the NVR's ID with the progress dialog
 * up. callback closes the dialog, replaces every row from the result array and refreshes the
 * adapter, or toasts the error and keeps the old rows. A RESULT_OK return from the add screen
 * triggers load again, and onDestroy cancels any request still tagged with this screen.
 */
package com.dormelin.weeye.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.nvr.AddNvrCameraActivity;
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

/**
 * The cameras bound to an NVR ("NVRInfo"), each with its channel, from getNVRDeviceList.action;
 * the title bar's right text opens AddNvrCameraActivity, and the list is loaded again after its Done.
 */
public class CameraListActivity extends BaseActivity {
    private static final String PATH = "/ppstrongs/" + FieldConstants.API_METHOD_BINDINGDEVLIST;

    /**
     * Row texts backing the ArrayAdapter; the list is changed in place so the adapter keeps seeing
     * the same object.
     */
    private final ArrayList<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private NVRInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        getTopTitleView();
        mCenter.setText(R.string.add_nvr_camera);
        mInfo = (NVRInfo) getIntent().getSerializableExtra("NVRInfo");
        // Without an NVR there is no ID to query, so the screen closes before any list view is set
        // up.
        if (mInfo == null) {
            finish();
            return;
        }
        ListView listView = (ListView) findViewById(R.id.camera_list);
        listView.setEmptyView(findViewById(R.id.camera_list_empty));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        mRightText.setText(R.string.com_add);
        // The NVR is passed on to the add screen, and its result comes back through
        // onActivityResult under request code 0.
        mRightText.setOnClickListener(v -> startActivityForResult(
                new Intent(this, AddNvrCameraActivity.class).putExtra("NVRInfo", mInfo), 0));
        load();
    }

    private void load() {
        startProgressDialog();
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("nvrID", mInfo.getDeviceID());
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + PATH)
                .headers(CommonUtils.getOKHttpHeader(this, PATH))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever the request code; a cancelled add screen leaves the list
        // as it was.
        if (resultCode == RESULT_OK) {
            load();
        }
    }

    @Override
    public void callback(ResponseData data, int id) {
        // Closed first, so the spinner ends on error and on success alike.
        stopProgressDialog();
        super.callback(data, id);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        // The rows are rebuilt rather than appended, so a reload after adding shows each camera
        // once.
        mNames.clear();
        for (CameraInfo camera : JsonUtil.getCameraInfos(data.getJsonResult().optBaseJSONArray("result"))) {
            // Two spaces, "CH" and the channel: a camera named Door on port 3 reads "Door  CH3".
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
