/*
 * Lists cameras found by a LAN scan and binds the ones the user picks to an NVR. The scanner
 * reports each find to onCameraSearchDetected, which stores it in mHasMap by serial and posts it
 * to searchHandler. The handler sends one getDeviceStatus request per camera. callback with id 0
 * merges each server CameraInfo with its stored SearchInfo and lists it once. dealDevice sends
 * bindNVR with id 1, and its reply marks that row bound. mBSearch keeps a second scan from
 * starting until the scanner's finished event returns the screen to idle.
 */
package com.dormelin.weeye.activitys.nvr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.SearchResultAdapter;
import com.dormelin.weeye.common.CameraSearchListener;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.objects.SearchInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.MangerCameraScanUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches the LAN for cameras, asks the server for each one's status and binds the chosen ones
 * to the NVR of the "NVRInfo" extra (bindNVR.action).
 */
public class AddNvrCameraActivity extends BaseActivity implements CameraSearchListener, SearchResultAdapter.DealImpl {

    @BindView(R.id.listview_layout)
    PullToRefreshRecyclerView mPullToRefreshListView;
    @BindView(R.id.search_progress)
    RoundProgressBar mProgressBar;
    @BindView(R.id.text_none_device)
    TextView mDeviceText;

    /**
     * Message codes for searchHandler: a single detected camera, and the end of the scan.
     */
    private final int HANDLER_MSG_ADD = 100;
    private final int HANDLER_MSG_FINISH = 101;

    /**
     * The NVR whose getDeviceID() is sent as nvrID in every bind request.
     */
    private NVRInfo mInfo;
    /**
     * True from the start of a scan until HANDLER_MSG_FINISH is handled; onRefreshClick does
     * nothing while it is set.
     */
    private boolean mBSearch;
    private MangerCameraScanUtils mMangerCameraScan;
    private SearchResultAdapter mAdapter;
    /**
     * Keyed by getSn(). Status replies are matched back by the snNum the server returns, and a
     * reply whose snNum is not a key here is skipped in callback. A camera detected twice keeps
     * only its later SearchInfo.
     */
    private HashMap<String, SearchInfo> mHasMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nvr_camera);
        mInfo = (NVRInfo) getIntent().getSerializableExtra("NVRInfo");
        mCenter.setText(R.string.add_nvr_camera);
        mRightText.setText(R.string.add_try_again);
        mAdapter = new SearchResultAdapter(this, this);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
        // The activity is passed as the listener, so scan events come back through the
        // CameraSearchListener methods below.
        mMangerCameraScan = new MangerCameraScanUtils("", "", 0, this, false);
        // The first scan starts at once, so the progress ring shows as soon as the screen opens.
        onRefreshClick();
    }

    private void setSearchView(boolean isSearch) {
        mBSearch = isSearch;
        // The progress resets to 0 on every switch, so a new scan never starts from the last
        // scan's value.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        mRightText.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        // The "no device" text shows only when idle with an empty list; while a scan runs it is
        // always hidden.
        mDeviceText.setVisibility(!isSearch && mAdapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void onRefreshClick() {
        if (!mBSearch) {
            // The guard stops a tap during a scan from starting a second one over the first.
            mMangerCameraScan.startSearchDevice(false, -1, 35);
            setSearchView(true);
        }
    }

    public void onFinishClick() {
        // RESULT_OK goes to the activity that started this one for a result, whether or not any
        // camera was bound.
        setResult(RESULT_OK);
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the screen is closing, queued finds send no request and views are left alone.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == HANDLER_MSG_ADD) {
                SearchInfo info = (SearchInfo) msg.obj;
                BaseJSONArray list = new BaseJSONArray();
                BaseJSONObject item = new BaseJSONObject();
                // The license id is sent when it is non-empty and the serial otherwise. For
                // example, an empty license id with serial "X1" sends snNum "X1".
                item.put("snNum", TextUtils.isEmpty(info.getLicenseId()) ? info.getSn() : info.getLicenseId());
                item.put("tp", info.getTp());
                list.put(item);
                OKHttpRequestParams params = new OKHttpRequestParams();
                params.put("deviceTypeID", "2");
                // The list always holds one item, so each detected camera costs its own status
                // request.
                params.put("deviceList", list.toString());
                // id(0) sends the reply to the status branch of callback.
                PostRequest postRequest = (PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getDeviceStatus.action")
                        .headers(CommonUtils.getOKHttpHeader(AddNvrCameraActivity.this, "/ppstrongs/getDeviceStatus.action"))
                        .params(params.getParams())
                        .id(0).tag(this);
                postRequest.execute(new StringCallback(AddNvrCameraActivity.this));
            } else if (msg.what == HANDLER_MSG_FINISH) {
                // The scanner is stopped before the idle state shows, so the "try again" button
                // only appears once no scan is running.
                mMangerCameraScan.stopDevieceSearch();
                setSearchView(false);
            }
            return false;
        }
    });

    @Override
    public void onCameraSearchDetected(SearchInfo searchInfo) {
        // The entry is stored before the message is posted, so it is already in the map when the
        // status reply arrives.
        mHasMap.put(searchInfo.getSn(), searchInfo);
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_ADD;
        msg.obj = searchInfo;
        searchHandler.sendMessage(msg);
    }

    @Override
    public void onCameraSearchFinished() {
        searchHandler.sendEmptyMessage(HANDLER_MSG_FINISH);
    }

    @Override
    public void onRefreshProgress(int progress) {
        if (isFinishing()) {
            return;
        }
        // The ring is filled with 100 - progress while its text shows progress; a report of 30
        // gives a fill of 70 and the text "30".
        mProgressBar.setProgress(100 - progress);
        mProgressBar.setContent(String.valueOf(progress));
    }

    /**
     * Ids: 0 status query, 1 bind to the NVR.
     */
    @Override
    public void callback(ResponseData rspData, int requestCode) {
        // Closed first, so the dialog opened by dealDevice goes away even on an error or while
        // finishing.
        stopProgressDialog();
        if (isFinishing()) {
            return;
        }
        super.callback(rspData, requestCode);
        // Status-query errors stay silent, since one request is sent per camera; only a failed
        // bind shows a toast.
        if (rspData.isErrorCaught()) {
            if (requestCode != 0) {
                CommonUtils.showToast(rspData.getErrorMessage());
            }
            return;
        }
        if (requestCode == 0) {
            ArrayList<CameraInfo> cameras = JsonUtil.getCameraInfos(rspData.getJsonResult().optBaseJSONArray("result"));
            for (CameraInfo cameraInfo : cameras) {
                SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
                if (searchInfo == null) {
                    continue;
                }
                cameraInfo.setDeviceUUID(searchInfo.getUuid());
                // The tp found by the scan is used only when the server sent none.
                if (TextUtils.isEmpty(cameraInfo.getTp())) {
                    cameraInfo.setTp(searchInfo.getTp());
                }
                cameraInfo.setDeviceName(searchInfo.getDeviceName());
                // Status is refreshed for every reply, so a camera that is already listed still
                // gets its new add status.
                mAdapter.setStatus(cameraInfo.getSnNum(), cameraInfo.getAddStatus());
                // A camera is appended at the end only if its snNum is not listed yet, so repeated
                // finds never add duplicate rows.
                if (!isListed(cameraInfo)) {
                    mAdapter.addCameraData(mAdapter.getDataCount(), cameraInfo);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Hidden after every successful status reply, even one that added no row.
            mDeviceText.setVisibility(View.GONE);
        } else if (requestCode == 1) {
            CommonUtils.showToast(getString(R.string.add_device_success));
            // The row is found by the snNum in the reply and marked with status 1 and the returned
            // deviceID (empty if absent).
            mAdapter.setStatus(rspData.getJsonResult().optString("snNum"), 1, rspData.getJsonResult().optString("deviceID", ""));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan over the adapter's rows comparing snNum; equals is called on the listed row's
     * value.
     */
    private boolean isListed(CameraInfo cameraInfo) {
        for (CameraInfo info : mAdapter.getData()) {
            if (info.getSnNum().equals(cameraInfo.getSnNum())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cameras that can be added (status 3, or 6 after a failure) are bound to the NVR.
     */
    @Override
    public void dealDevice(CameraInfo cameraInfo) {
        // The network check comes first, so offline taps show a toast even on rows that could not
        // be added.
        if (!NetUtil.checkNet(this)) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        if (cameraInfo.getAddStatus() != 3 && cameraInfo.getAddStatus() != 6) {
            return;
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("nvrID", String.valueOf(mInfo.getDeviceID()));
        params.put("snNum", cameraInfo.getSnNum());
        params.put("deviceUUID", cameraInfo.getDeviceUUID());
        params.put("hostKey", cameraInfo.getHostKey());
        params.put("tp", cameraInfo.getTp());
        PostRequest postRequest = (PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/bindNVR.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/bindNVR.action"))
                .params(params.getParams())
                .id(1).tag(this);
        postRequest.execute(new StringCallback(this));
        // Opened after the request is queued and closed at the top of callback.
        startProgressDialog();
    }

    /** Names are edited on the camera's own settings page, not here. */
    @Override
    public void onEditDeviceClick(CameraInfo cameraInfo) {
    }

    @Override
    public void finish() {
        // Runs on every path that calls finish, onFinishClick included. The scanner is released
        // after super.finish, and only if onCreate has created it.
        super.finish();
        if (mMangerCameraScan != null) {
            mMangerCameraScan.finish();
        }
    }
}
