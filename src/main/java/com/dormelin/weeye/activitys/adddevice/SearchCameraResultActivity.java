/*
 * Runs the LAN search for cameras during manual add, asks the server for the status of each camera
 * found, and lets the user act on each row. Scan callbacks store the search record in mHasMap by
 * serial and post a message to searchHandler, which sends a status query. The reply, handled in
 * callback with id 0, merges the server data with that record and places the row. The adapter
 * calls dealDevice for a row to send an add or share request, and those replies update the row's
 * status. The scan helper is finished together with the activity.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.SearchResultAdapter;
import com.dormelin.weeye.common.CameraSearchListener;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.SearchInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.EmojiFilter;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.MangerCameraScanUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.CustomEditDialog;
import com.dormelin.weeye.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Manual add (Preference.isAutoAdd off): searches the LAN like SmartWiFiActivity, lists every found
 * camera with its server status and leaves adding, share requests and renaming to the user.
 */
public class SearchCameraResultActivity extends BaseActivity implements CameraSearchListener, SearchResultAdapter.DealImpl {

    @BindView(R.id.search_progress)
    public RoundProgressBar mProgressBar;
    @BindView(R.id.rv_device_list)
    public PullToRefreshRecyclerView mPullToRefreshListView;

    /**
     * Message codes for searchHandler: one per detected camera, one when the search ends.
     */
    private final int HANDLER_MSG_ADD = 100;
    private final int HANDLER_MSG_FINISH = 101;

    private Bundle bundle;
    private int mDeviceTypeID;
    private int mDistributionType;
    private String mToken;
    /**
     * True while a search runs. It is set only by setSearchView and gates onRefreshClick.
     */
    private boolean mBSearch;
    private MangerCameraScanUtils mMangerCameraScan;
    private SearchResultAdapter mSearchResultAdapter;
    private CustomEditDialog mCustomEditDialog;
    /**
     * Search records by serial from the scan. A later detection with the same serial replaces the
     * earlier one; addDevice and the status reply both read from this map.
     */
    private HashMap<String, SearchInfo> mHasMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_camera_result);
        bundle = getIntent().getExtras();
        mDeviceTypeID = bundle.getInt("deviceTypeID", 2);
        // 0 means smart config here, so startSearch also sends the Wi-Fi; 2 from APModelActivity
        // does not.
        mDistributionType = bundle.getInt("DistributionType", 0);
        // Empty unless a caller passed one. APModelActivity does, which picks the token overload
        // of startSearchDevice.
        mToken = bundle.getString("token", "");
        mMangerCameraScan = new MangerCameraScanUtils(bundle.getString("wifi_name"), bundle.getString("wifi_pwd"),
                bundle.getInt("wifi_mode"), this, false);
        initView();
        // initView must run first, since search replies are placed into the adapter it creates.
        startSearch();
    }

    private void initView() {
        getTopTitleView();
        mCenter.setText(R.string.add_device);
        mRightText.setText(R.string.add_try_again);
        mSearchResultAdapter = new SearchResultAdapter(this, this);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        mPullToRefreshListView.getRefreshableView().setAdapter(mSearchResultAdapter);
        // Cameras the QR screen already detected are listed before the search starts.
        ArrayList<CameraInfo> cameras = (ArrayList<CameraInfo>) bundle.getSerializable("cameras");
        if (cameras != null && cameras.size() > 0) {
            mSearchResultAdapter.setNewData(cameras);
        }
    }

    /**
     * Same search calls as SmartWiFiActivity: smart config (DistributionType 0) also sends the Wi-Fi,
     * and a token selects the overload that carries it.
     */
    private void startSearch() {
        boolean sendConfig = mDistributionType == 0;
        if (TextUtils.isEmpty(mToken)) {
            mMangerCameraScan.startSearchDevice(sendConfig, -1, 35);
        } else {
            mMangerCameraScan.startSearchDevice(sendConfig, -1, 100, 35, mToken);
        }
        setSearchView(true);
    }

    private void setSearchView(boolean isSearch) {
        mBSearch = isSearch;
        // Progress is reset to 0 both when a search starts and when it ends. The right-hand retry
        // text is shown only while idle.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        mRightText.setVisibility(isSearch ? View.GONE : View.VISIBLE);
    }

    public void goBackHome() {
        Intent intent = new Intent();
        intent.putExtra("msgId", 1);
        intent.setAction("com.dormelin.weeye.exit_app");
        sendBroadcast(intent);
        // An empty RESULT_OK makes each add-device screen below forward the result and finish in
        // turn.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void onRefreshClick() {
        // A tap during a running search is ignored, so this button cannot start a second search
        // over a running one.
        if (!mBSearch) {
            startSearch();
        }
    }

    /**
     * Switches to the hotspot (AP) method with the same Wi-Fi; a RESULT_OK from there closes this
     * screen too.
     */
    public void onApClick() {
        // The running search is stopped and the view set to idle before moving to the hotspot
        // screens.
        mMangerCameraScan.stopDevieceSearch();
        setSearchView(false);
        Bundle apBundle = new Bundle();
        apBundle.putString("wifi_name", bundle.getString("wifi_name"));
        apBundle.putString("wifi_pwd", bundle.getString("wifi_pwd"));
        // wifi_mode is set to 0 here instead of copying the incoming value.
        apBundle.putInt("wifi_mode", 0);
        apBundle.putBoolean("smartConfig", true);
        apBundle.putInt("deviceTypeID", mDeviceTypeID);
        start2ActivityForResult(ApConnectActivity.class, apBundle, 0);
    }

    public void onHelpClick() {
        Bundle helpBundle = new Bundle();
        helpBundle.putInt("deviceTypeID", mDeviceTypeID);
        start2Activity(DeviceStatusHelpActivity.class, helpBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results come back from ApConnectActivity (request 0). A success is passed up and
            // this screen closes.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving after finish has started are dropped, so no request is sent for a
            // closing screen.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case HANDLER_MSG_ADD:
                    SearchInfo searchInfo = (SearchInfo) msg.obj;
                    OKHttpRequestParams params = new OKHttpRequestParams();
                    params.put("deviceTypeID", String.valueOf(mDeviceTypeID));
                    // Each detection sends its own one-camera status query with id 0, answered in
                    // callback.
                    params.put("deviceList", selectCamera(searchInfo));
                    PostRequest postRequest = (PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getDeviceStatus.action")
                            .headers(CommonUtils.getOKHttpHeader(SearchCameraResultActivity.this, "/ppstrongs/getDeviceStatus.action"))
                            .params(params.getParams())
                            .id(0).tag(this);
                    postRequest.execute(new StringCallback(SearchCameraResultActivity.this));
                    break;
                case HANDLER_MSG_FINISH:
                    // Search end: hides the progress bar, shows the retry text and stops the
                    // scanner.
                    setSearchView(false);
                    mMangerCameraScan.stopDevieceSearch();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private String selectCamera(SearchInfo info) {
        BaseJSONArray jsonArray = new BaseJSONArray();
        BaseJSONObject jsonObject = new BaseJSONObject();
        // The license id, when present, is sent as snNum instead of the scanned serial. The output
        // is a one-element array holding an object with snNum and tp.
        if (!TextUtils.isEmpty(info.getLicenseId())) {
            jsonObject.put("snNum", info.getLicenseId());
        } else {
            jsonObject.put("snNum", info.getSn());
        }
        jsonObject.put("tp", info.getTp());
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    private boolean IsExists(CameraInfo cameraInfo) {
        List<CameraInfo> list = mSearchResultAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            // Linear search by snNum over the current rows. It decides whether a status reply
            // updates a row or inserts one.
            if (cameraInfo.getSnNum().equals(list.get(i).getSnNum())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCameraSearchDetected(SearchInfo searchInfo) {
        // Stored before posting, so the status reply can find the record when it arrives.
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
        // Example: progress 30 draws the bar at 70 while the label shows 30.
        mProgressBar.setProgress(100 - progress);
        mProgressBar.setContent(String.valueOf(progress));
    }

    /**
     * Ids: 0 status query, 1 add, 2 share request.
     */
    @Override
    public void callback(ResponseData rspData, int requestCode) {
        // The progress dialog is dismissed before the finishing check, so it closes even when the
        // reply is otherwise ignored.
        stopProgressDialog();
        if (isFinishing()) {
            return;
        }
        super.callback(rspData, requestCode);
        String snNum;
        if (!rspData.isErrorCaught()) {
            switch (requestCode) {
                case 0:
                    ArrayList<CameraInfo> cameras = JsonUtil.getCameraInfos(rspData.getJsonResult().optBaseJSONArray("result"));
                    for (CameraInfo cameraInfo : cameras) {
                        // Cameras the server lists without a matching search record are skipped.
                        SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
                        if (searchInfo == null) {
                            continue;
                        }
                        cameraInfo.setDeviceUUID(searchInfo.getUuid());
                        // The server's tp wins; the scanned tp only fills an empty value.
                        if (TextUtils.isEmpty(cameraInfo.getTp())) {
                            cameraInfo.setTp(searchInfo.getTp());
                        }
                        cameraInfo.setDeviceName(searchInfo.getDeviceName());
                        // Known rows only get the new status. New rows go to the top when status
                        // is 1, the value later set for an added device, and otherwise go after
                        // the adapter's getMyDeviceCount rows.
                        if (IsExists(cameraInfo)) {
                            mSearchResultAdapter.setStatus(cameraInfo.getSnNum(), cameraInfo.getAddStatus());
                        } else if (cameraInfo.getAddStatus() == 1) {
                            mSearchResultAdapter.addCameraData(0, cameraInfo);
                        } else {
                            mSearchResultAdapter.addCameraData(mSearchResultAdapter.getMyDeviceCount(), cameraInfo);
                        }
                    }
                    mSearchResultAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    CommonUtils.showToast(getString(R.string.add_device_success));
                    snNum = rspData.getJsonResult().optString("snNum");
                    // The deviceID from the reply is stored on the row; the rename in
                    // onEditDeviceClick sends it.
                    mSearchResultAdapter.setStatus(snNum, 1, rspData.getJsonResult().optString("deviceID", ""));
                    mSearchResultAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    CommonUtils.showToast(getString(R.string.toast_friend_wait_deal));
                    // Status 5 follows a sent share request, and dealDevice takes no action for
                    // it.
                    mSearchResultAdapter.setStatusBySn(rspData.getJsonResult().optString("snNum"), 5);
                    mSearchResultAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1 && rspData.getJsonResult() != null) {
            snNum = rspData.getJsonResult().optString("snNum");
            // 1059: already added to this account.
            if (rspData.getResultCode() == 1059) {
                mSearchResultAdapter.setStatus(snNum, 1, rspData.getJsonResult().optString("deviceID", ""));
            } else {
                mSearchResultAdapter.setStatus(snNum, 6);
                CommonUtils.showToast(rspData.getErrorMessage());
            }
            mSearchResultAdapter.notifyDataSetChanged();
        } else if (requestCode != 0) {
            CommonUtils.showToast(rspData.getErrorMessage());
        }
    }

    @Override
    public void dealDevice(CameraInfo cameraInfo) {
        // Checks the network before any request, so an offline tap only shows a toast.
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        switch (cameraInfo.getAddStatus()) {
            // Statuses 3 and 6 add the device, 2 sends a share request, and any other status does
            // nothing.
            case 3:
            case 6:
                addDevice(cameraInfo);
                break;
            case 2:
                OKHttpRequestParams params = new OKHttpRequestParams();
                params.put("snNum", cameraInfo.getSnNum());
                PostRequest postRequest = (PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/friendshareDeviceBySN.action")
                        .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/friendshareDeviceBySN.action"))
                        .params(params.getParams())
                        .id(2).tag(this);
                postRequest.execute(new StringCallback(this));
                // The dialog is dismissed in callback when the id 2 reply comes back.
                startProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Same parameters as SmartWiFiActivity.addDevice. A camera handed in by the QR screen may have
     * no search record; its own fields are sent then.
     */
    private void addDevice(CameraInfo cameraInfo) {
        TimeZone tz = TimeZone.getDefault();
        int gmt = tz.getRawOffset();
        SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
        OKHttpRequestParams params = new OKHttpRequestParams();
        if (searchInfo != null && !TextUtils.isEmpty(searchInfo.getLicenseId())) {
            params.put("snNum", searchInfo.getLicenseId());
        } else {
            params.put("snNum", cameraInfo.getSnNum());
        }
        params.put("deviceUUID", cameraInfo.getDeviceUUID());
        params.put("deviceTypeID", String.valueOf(mDeviceTypeID));
        params.put("deviceVersionID", "TL_0");
        // The raw offset leaves out daylight saving. Example: +5:30 is 19800000 ms, giving 5 and
        // 330 % 60 = 30, so UTC5:30. -3:30 gives UTC-3:30, since the minutes pass through
        // Math.abs. Minutes are not padded, so +1:00 gives UTC1:0.
        params.put("timeZone", String.format("UTC%d:%d", gmt / 3600000, Math.abs(gmt / 60000 % 60)));
        params.put("deviceName", cameraInfo.getDeviceName());
        params.put("hostKey", cameraInfo.getHostKey());
        params.put("region", tz.getID());
        params.put("tp", cameraInfo.getTp());
        // Version, MAC, produceAuth and capability exist only on a search record, so a camera from
        // the QR screen without one is sent without them.
        if (searchInfo != null) {
            params.put("deviceVersion", searchInfo.getVersion());
            params.put("mac", searchInfo.getMac());
            params.put("produceAuth", searchInfo.getProduceAuth());
            if (!TextUtils.isEmpty(searchInfo.getCapability())) {
                params.put("capability", searchInfo.getCapability());
            }
        }
        // Unlike the other requests here, adding uses GET. Its reply arrives in callback with id
        // 1.
        GetRequest getRequest = (GetRequest) OkGo.get(Preference.BASE_URL_DEFAULT + "/ppstrongs/addDeviceByUserID.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/addDeviceByUserID.action"))
                .params(params.getParams())
                .id(1).tag(this);
        getRequest.execute(new StringCallback(this));
        startProgressDialog();
    }

    @Override
    public void onEditDeviceClick(CameraInfo cameraInfo) {
        // The dialog is built once and reused. Its tag and text are reset on every open, and the
        // tag tells the OK listener which camera to rename.
        if (mCustomEditDialog == null) {
            CustomEditDialog.Builder builder = new CustomEditDialog.Builder(this);
            builder.setTitle(getString(R.string.device_edit_deivce_name)).setMessage(cameraInfo.getDeviceName());
            builder.setPositiveButton(getString(R.string.com_ok), mPositiveEditListener);
            builder.setNegativeButton(getString(R.string.com_cancel), (dialog, which) -> dialog.dismiss());
            mCustomEditDialog = builder.create();
        }
        mCustomEditDialog.setTag(cameraInfo);
        mCustomEditDialog.setMessage(cameraInfo.getDeviceName());
        mCustomEditDialog.show();
    }

    private DialogInterface.OnClickListener mPositiveEditListener = (dialog, which) -> {
        // Reads the camera and the typed name back from the shared dialog.
        final CameraInfo cameraInfo = (CameraInfo) mCustomEditDialog.getTag();
        final String alias = mCustomEditDialog.getMessage();
        if (TextUtils.isEmpty(alias)) {
            CommonUtils.showToast(getString(R.string.toast_alias_null));
            return;
        }
        // Empty names and names that EmojiFilter rejects keep the dialog open and show a toast.
        if (!EmojiFilter.isNormalString(alias)) {
            CommonUtils.showToast(getString(R.string.toast_name_format_error));
            return;
        }
        dialog.dismiss();
        startProgressDialog(getString(R.string.toast_wait));
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceName", alias);
        params.put("deviceID", String.valueOf(cameraInfo.getDeviceID()));
        PostRequest postRequest = (PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/updateDeviceNameByDeviceID.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/updateDeviceNameByDeviceID.action"))
                .params(params.getParams())
                .id(7).tag(this);
        // The rename reply goes to its own callback, not this activity's callback, so id 7 never
        // reaches the switch there.
        postRequest.execute(new StringCallback(new HttpRequestCallback() {
            @Override
            public void callback(ResponseData rspData, int requestCode) {
                if (isFinishing()) {
                    return;
                }
                stopProgressDialog();
                if (rspData.isErrorCaught()) {
                    CommonUtils.showToast(rspData.getErrorMessage());
                } else {
                    // The local row is renamed only after the server accepts the name.
                    cameraInfo.setDeviceName(alias);
                    mSearchResultAdapter.changeDeviceName(cameraInfo);
                }
            }

            @Override
            public void serverError(int statusCode) {
                if (isFinishing()) {
                    return;
                }
                stopProgressDialog();
                CommonUtils.showToast(getString(R.string.toast_server_error));
            }
        }));
    };

    @Override
    public void finish() {
        // The scan helper is finished after every call to finish, including those from goBackHome
        // and from forwarded results.
        super.finish();
        if (mMangerCameraScan != null) {
            mMangerCameraScan.finish();
        }
    }
}
