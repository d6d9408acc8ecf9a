/*
 * Runs the add-device screen. A LAN scan by MangerCameraScanUtils reports each found device
 * through the CameraSearchListener callbacks, which store its SearchInfo in mHasMap by serial and
 * post a message to searchHandler. The handler asks the server for that device's status (request
 * id 0), and callback merges the server's CameraInfo with the scanned data into
 * SearchResultAdapter: bound devices go to the top, and devices with status 3 are added
 * automatically. Row taps come back through dealDevice to add a device (id 1) or ask for a share
 * (id 2), and the edit dialog renames a device. Scan progress drives the round progress bar.
 * Devices found before the screen opened arrive in the intent and take the same handler path.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.dormelin.weeye.recyclerview.animation.FadeInDownAnimator;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonDateUtils;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.EmojiFilter;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.MangerCameraScanUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.CustomDialog;
import com.dormelin.weeye.view.CustomEditDialog;
import com.dormelin.weeye.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Listens to scan events as CameraSearchListener and to row actions as
 * SearchResultAdapter.DealImpl. Replies to requests built with new StringCallback(this) arrive in
 * callback(ResponseData, int) and are told apart by the id set on each request.
 */
public class SearchDeviceActivity extends BaseActivity implements CameraSearchListener, SearchResultAdapter.DealImpl {

    /**
     * Bound by ButterKnife. initView disables pull-to-refresh, so it serves as a container for the
     * inner RecyclerView.
     */
    @BindView(R.id.rv_device_list)
    public PullToRefreshRecyclerView mPullToRefreshListView;
    /**
     * Shows 100 minus the progress value reported by the scanner; see onRefreshProgress.
     */
    @BindView(R.id.search_progress)
    public RoundProgressBar mProgressBar;

    /**
     * Footer holding the animated loading image. setSearchView shows it while a scan runs and
     * hides it afterwards.
     */
    private View mBottomView;
    /**
     * Message codes for searchHandler. ADD carries a SearchInfo in msg.obj and triggers a status
     * query; FINISH ends the scan UI.
     */
    private final int HANDLER_MSG_ADD = 100;
    private final int HANDLER_MSG_FINISH = 101;

    /**
     * Created on first rename and reused afterwards; its tag holds the CameraInfo being renamed.
     */
    private CustomEditDialog mCustomEditDialog;
    private SearchResultAdapter mSearchResultAdapter;

    /**
     * Wi-Fi name, password and mode from the intent, handed to the scanner in initData.
     */
    private String mSid;
    private String mPwd;
    /**
     * Recomputed from the default TimeZone in initView, addDevice and autoAddDevice before it is
     * sent.
     */
    private String mTimeZone;
    /**
     * True while a scan runs. checkDev and onRefreshClick start a scan only when it is false, so a
     * second scan is not started over a running one.
     */
    private boolean mBSearch;
    /**
     * Sent with each status and add request. It defaults to 2 when the extra is absent, and 4 also
     * hides ap_add_btn in initView.
     */
    private int mDeviceTypeID;
    /**
     * Read from the "smartConfig" extra. It is passed to startSearchDevice by onRefreshClick,
     * while checkDev passes false.
     */
    private boolean mIsMonitor;
    private int mModel;
    /**
     * Built in initData with this activity as its listener. The FINISH message stops the search,
     * and finish() shuts it down.
     */
    private MangerCameraScanUtils mMangerCameraScan;

    /**
     * Scan results keyed by SearchInfo.getSn(). Server replies are matched against it by getSnNum,
     * so a returned camera is merged only when its snNum equals a scanned serial.
     */
    private HashMap<String, SearchInfo> mHasMap  = new HashMap<>();
    /**
     * Cameras handed to autoAddDevice, stored under their serial.
     */
    private HashMap<String, CameraInfo> mAddHasMap  = new HashMap<>();
    /**
     * Cameras passed in from the previous step; initView shows them as the first contents of the
     * list.
     */
    private ArrayList<CameraInfo> mQrCameras = new ArrayList<>();
    /**
     * Replaced by the "searchInfos" extra when present; otherwise it stays empty and the replay
     * loop in onCreate does nothing.
     */
    private ArrayList<SearchInfo> searchInfos = new ArrayList<>();

    /**
     * Checks the alias before dismissing. An empty name or one rejected by EmojiFilter shows a
     * toast and returns before dismiss(), so this listener leaves the dialog open.
     */
    public DialogInterface.OnClickListener mPositiveEditListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Tag set by onEditDeviceClick just before show(); it identifies which row is being
            // renamed.
            final CameraInfo cameraInfo = (CameraInfo) mCustomEditDialog.getTag();

            String alias = mCustomEditDialog.getMessage();
            if (null == alias || alias.length() == 0) {
                CommonUtils.showToast(getString(R.string.toast_alias_null));
                return;
            }

            if (!EmojiFilter.isNormalString(alias)) {
                CommonUtils.showToast(getString(R.string.toast_name_format_error));
                return;
            }

            dialog.dismiss();

            // Both reply paths below stop this progress dialog.
            startProgressDialog(getString(R.string.toast_wait));

            // Final copy captured by the callback. The name is written into cameraInfo and the
            // adapter only after the server accepts it, so the list does not show an unsaved name.
            final String deviceName = alias;
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("deviceName", deviceName);
            params.put("deviceID", String.valueOf(cameraInfo.getDeviceID()));

            // callback(ResponseData, int) has no case for id 7; the reply goes to the anonymous
            // callback passed to execute below.
            PostRequest getRequest = (PostRequest)OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/updateDeviceNameByDeviceID.action")
                    .headers(CommonUtils.getOKHttpHeader(SearchDeviceActivity.this,"/ppstrongs/updateDeviceNameByDeviceID.action"))
                    .params(params.getParams())
                    .id(7).tag(this);

            getRequest.execute(new StringCallback(new HttpRequestCallback() {
                @Override
                public void callback(ResponseData rspData, int requestCode) {
                    // The reply can arrive after the screen starts closing; UI updates are skipped
                    // then.
                    if (isFinishing())
                        return;
                    stopProgressDialog();
                    if (!rspData.isErrorCaught()) {
                        cameraInfo.setDeviceName(deviceName);
                        mSearchResultAdapter.changeDeviceName(cameraInfo);
                    } else {
                        CommonUtils.showToast(rspData.getErrorMessage());
                    }
                }

                @Override
                public void serverError(int statusCode) {
                    if (isFinishing())
                        return;
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_server_error));
                }

            }));


        }
    };
    /**
     * Closes the rename dialog without changing anything.
     */
    public DialogInterface.OnClickListener mNegativeEditListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * initData must run before initView, which reads mQrCameras, mIsMonitor and mDeviceTypeID from
     * it. initView must run before checkDev, because setSearchView needs mBottomView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        initData();
        initView();

        // Each device found earlier is stored in mHasMap before its ADD message is posted, so the
        // status reply can be matched by serial. This mirrors onCameraSearchDetected but records
        // no statistics event.
        if(searchInfos != null) {
            for (SearchInfo searchInfo : searchInfos) {
                mHasMap.put(searchInfo.getSn(), searchInfo);
                Message msg = Message.obtain();
                msg.what = HANDLER_MSG_ADD;
                msg.obj = searchInfo;
                searchHandler.sendMessage(msg);
            }
        }

        // mBSearch is still false here, so the scan starts as soon as the scanner exists.
        checkDev();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a statistics event each time the screen comes to the front.
        StatInterface.getInstance().addData(null, "020801");
    }

    /**
     * Reads everything from the intent extras, which must be non-null because getExtras() is
     * dereferenced directly.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mSid = bundle.getString("wifi_name");
        mPwd = bundle.getString("wifi_pwd");
        mModel = bundle.getInt("wifi_mode");
        CameraInfo cameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        // When a camera list is passed, it forms the base list, and the single "cameraInfo" is put
        // in front only if no entry has the same snNum. For example, list [A, B] with C gives [C,
        // A, B], while list [A, B] with A stays [A, B].
        if (bundle.containsKey("cameraList")) {
            ArrayList<CameraInfo> cameraList = (ArrayList<CameraInfo>) bundle.getSerializable("cameraList");
            if (null != mQrCameras) {
                mQrCameras.addAll(cameraList);
            }
            if (cameraInfo != null && !IsExistsCamera(cameraInfo, mQrCameras)) {
                mQrCameras.add(0, cameraInfo);
            }
        } else {
            if (cameraInfo != null) {
                mQrCameras.add(cameraInfo);
            }
        }
        mIsMonitor = bundle.getBoolean("smartConfig");
        // Defaults to 2 when the extra is missing.
        mDeviceTypeID = bundle.getInt("deviceTypeID", 2);
        mMangerCameraScan = new MangerCameraScanUtils(mSid, mPwd, mModel, this,false);

        // Only replaces the empty default list when the extra exists.
        if (bundle.containsKey("searchInfos")){
            searchInfos = (ArrayList<SearchInfo>) bundle.getSerializable("searchInfos");
        }
    }

    /**
     * Switches between the scanning UI (action bar hidden, progress bar and footer shown) and the
     * idle UI. It also sets mBSearch, which guards against starting a new scan.
     */
    private void setSearchView(boolean isSearch){
        mBSearch = isSearch;
        if(mBSearch){
            action_bar_rl.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        }else{
            action_bar_rl.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the title, the list, the footer and the starting data. getTopTitleView is called
     * before mCenter and mRightText are set.
     */
    private void initView() {
        getTopTitleView();
        mCenter.setText(R.string.add_device);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        mRightText.setText(R.string.add_try_again);
        mSearchResultAdapter = new SearchResultAdapter(this, this);

        // The hidden header is added before the adapter is attached to the RecyclerView.
        addHeadView();
        mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        // Pull gestures are off, so the empty refresh listener below is never triggered by the
        // user.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setLastUpdatedLabel(CommonDateUtils.getRefreshDate());
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

        });

        mPullToRefreshListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        mPullToRefreshListView.setShowDividers(0);

        mPullToRefreshListView.getRefreshableView().setItemAnimator(new FadeInDownAnimator());
        // New and removed rows fade in and out over 500 ms.
        mPullToRefreshListView.getRefreshableView().getItemAnimator().setAddDuration(500);
        mPullToRefreshListView.getRefreshableView().getItemAnimator().setRemoveDuration(500);
        TimeZone tz = TimeZone.getDefault();
        int gmt = tz.getRawOffset();
        // Builds "UTC<hours>:<minutes>" from the raw offset with integer division. For +5:30
        // (19800000 ms) it gives 5 and 330 % 60 = 30, so "UTC5:30". For -3:30, -12600 / 3600
        // truncates to -3 and abs(-210 % 60) = 30, so "UTC-3:30". For +1:00 it gives "UTC1:0",
        // because minutes are not padded.
        mTimeZone = String.format("UTC%d:%d", gmt / 1000 / 3600, Math.abs(gmt / 1000 / 60 % 60));

        // Inflated without a parent; it is added to the adapter as a footer a few lines below.
        mBottomView = LayoutInflater.from(this).inflate(R.layout.layout_add_bottom, null);
        SimpleDraweeView bgImage = (SimpleDraweeView) mBottomView.findViewById(R.id.bg_loading);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.search_loading))
                .build();
        bgImage.setController(controller);
        mSearchResultAdapter.addFooterView(mBottomView);

        if (mIsMonitor) {
            findViewById(R.id.ap_add_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ap_add_btn).setVisibility(View.GONE);
        }
        mPullToRefreshListView.getRefreshableView().setAdapter(mSearchResultAdapter);
        // Cameras from the intent replace the adapter data before any scan result arrives.
        if (null != mQrCameras && mQrCameras.size() > 0) {
            mSearchResultAdapter.setNewData(mQrCameras);
        }
        TextView textView = (TextView) findViewById(R.id.ap_desc);
        if (mDeviceTypeID == 4) {
            findViewById(R.id.ap_add_btn).setVisibility(View.GONE);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_main));
        }else{
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_main));
        }

    }

    /**
     * Adds an invisible ImageView as the adapter's header row.
     */
    public void addHeadView() {
        ImageView footView = new ImageView(this);
        mSearchResultAdapter.addHeaderView(footView);
        footView.setVisibility(View.GONE);
    }


    /**
     * Looks up a row in the adapter data by snNum and stops at the first match. On a match it also
     * copies the incoming addStatus onto the existing row, so a following notifyDataSetChanged
     * shows the new status.
     */
    private boolean IsExists(CameraInfo cameraInfo) {
        List<CameraInfo> cameraInfoList = mSearchResultAdapter.getData();
        for (int i = 0; i < cameraInfoList.size(); i++) {
            if (cameraInfo.getSnNum().equals(cameraInfoList.get(i).getSnNum())) {
                cameraInfoList.get(i).setAddStatus(cameraInfo.getAddStatus());
                return true;
            }
        }
        return false;
    }

    /**
     * Plain membership check by snNum with no side effects. initData uses it before the adapter
     * exists.
     */
    private boolean IsExistsCamera(CameraInfo cameraInfo, ArrayList<CameraInfo> lists) {
        for (int i = 0; i < lists.size(); i++) {
            if (cameraInfo.getSnNum().equals(lists.get(i).getSnNum())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does not call finish() directly; it sends the exit_app broadcast with msgId 1, and the
     * screen closes through whatever handles that broadcast. onKeyUp sends the back key here.
     */
    @Override
    public void onBackClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("msgId",1);
        intent.setAction("com.dormelin.weeye.exit_app");
        sendBroadcast(intent);
    }

    /**
     * Same exit broadcast as the back action, sent from the right title button. callback also
     * calls it after a share request when the list holds a single row and no scan is running.
     */
    @OnClick(R.id.tv_right)
    public void goBackHome() {
        Intent intent = new Intent();
        intent.putExtra("msgId",1);
        intent.setAction("com.dormelin.weeye.exit_app");
        sendBroadcast(intent);
    }

    /**
     * Starts a scan if none is running. It passes the same values as onRefreshClick, except that
     * the first argument is fixed to false.
     */
    public void checkDev() {
        if (!mBSearch) {
            if (null != mMangerCameraScan) {
                mMangerCameraScan.startSearchDevice(false, -1, 35);
                setSearchView(true);
                mRightBtn.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles replies for ids 0 (status query from searchHandler), 1 (addDevice) and 2 (share
     * request). The progress dialog is stopped before the isFinishing check, so it is also
     * dismissed when the screen is closing.
     */
    @Override
    public void callback(ResponseData rspData, int requestCode) {
        stopProgressDialog();
        if (isFinishing()) {
            return;
        }
        super.callback(rspData, requestCode);
        // Declared outside the switch so the statistics report at the end can include the serial
        // of an add request.
        String snNum = null;
        if (!rspData.isErrorCaught()) {
            switch (requestCode) {
                // Fills each returned camera that matches a scanned serial with the UUID, the name
                // and, if needed, the tp from the scan. A new camera with status 3 is added
                // automatically instead of being shown now, status 1 goes to the top, and any
                // other status goes after the user's own devices. An existing row just gets the
                // new status.
                case 0:
                    mPullToRefreshListView.onRefreshComplete();
                    BaseJSONObject obj = rspData.getJsonResult();
                    BaseJSONArray array = obj.optBaseJSONArray("result");
                    ArrayList<CameraInfo> mArrCameras = JsonUtil.getCameraInfos(array);
                    for (int i = 0; i < mArrCameras.size(); i++) {
                        CameraInfo cameraInfo = mArrCameras.get(i);
                        SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
                        if(searchInfo != null){
                            cameraInfo.setDeviceUUID(mHasMap.get(cameraInfo.getSnNum()).getUuid());
                            // The server's tp wins; the scanned tp is used only when the server's
                            // is null or empty.
                            if (cameraInfo.getTp() == null ||cameraInfo.getTp().isEmpty()){
                                cameraInfo.setTp(searchInfo.getTp());
                            }
                            cameraInfo.setDeviceName(searchInfo.getDeviceName());
                            if (!IsExists(cameraInfo)) {
                                if (cameraInfo.getAddStatus() == 3) {
                                    // No row is added here; autoAddDevice's reply inserts or
                                    // updates it. That reply looks the camera up in mAddHasMap by
                                    // snNum, which the next line fills.
                                    autoAddDevice(cameraInfo);
                                    mAddHasMap.put(cameraInfo.getSnNum(), cameraInfo);
                                } else {
                                    if (cameraInfo.getAddStatus() == 1) {
                                        mSearchResultAdapter.addCameraData(0, cameraInfo);

                                    } else {
                                        // getMyDeviceCount marks where the user's own devices end.
                                        // For example, with two of them the new row goes in at
                                        // index 2, just below them.
                                        mSearchResultAdapter.addCameraData(mSearchResultAdapter.getMyDeviceCount(), cameraInfo);
                                    }
                                }
                            } else {
                                mSearchResultAdapter.setStatus(cameraInfo.getSnNum(), cameraInfo.getAddStatus());
                                mSearchResultAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                    mSearchResultAdapter.notifyDataSetChanged();
                    break;
                // A successful add marks the row as bound (status 1) and stores the device ID
                // returned by the server.
                case 1:
                    CommonUtils.showToast(getString(R.string.add_device_success));
                    snNum = rspData.getJsonResult().optString("snNum");
                    String deviceId = rspData.getJsonResult().optString("deviceID", "");
                    mSearchResultAdapter.setStatus(snNum, 1, deviceId);
                    mSearchResultAdapter.notifyDataSetChanged();
                    break;
                // A share request marks the row with status 5. If that row is the only one and no
                // scan is running, the screen exits through goBackHome.
                case 2:
                    CommonUtils.showToast(getString(R.string.toast_friend_wait_deal));
                    snNum = rspData.getJsonResult().optString("snNum");

                    mSearchResultAdapter.setStatusBySn(snNum, 5);

                    if (mSearchResultAdapter.getDataCount() == 1 && !mBSearch)
                        goBackHome();
                    break;
                // Fills UUID, tp and name on the parsed cameras the same way as case 0, then
                // refreshes the list without inserting rows.
                case 3:
                    mPullToRefreshListView.onRefreshComplete();
                    BaseJSONObject obj3 = rspData.getJsonResult();
                    BaseJSONArray array3 = obj3.optBaseJSONArray("result");
                    ArrayList<CameraInfo> snNumList3 = JsonUtil.getCameraInfos(array3);
                    for (int i = 0; i < snNumList3.size(); i++) {
                        CameraInfo cameraInfo = snNumList3.get(i);
                        SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
                        if(searchInfo != null){
                            cameraInfo.setDeviceUUID(mHasMap.get(cameraInfo.getSnNum()).getUuid());
                            if (cameraInfo.getTp() == null || cameraInfo.getTp().isEmpty()) {
                                cameraInfo.setTp(searchInfo.getTp());
                            }
                            cameraInfo.setDeviceName(searchInfo.getDeviceName());


                        }
                        mSearchResultAdapter.notifyDataSetChanged();

                    }
                    break;
                default:
                    break;
            }
        } else {
            // On error, status queries (id 0) are ignored. Add requests (id 1) treat result code
            // 1059 as already bound and show status 1 with the returned device ID. Any other code
            // sets status 6, which dealDevice accepts for a retry. Other ids show the server
            // message.
            switch (requestCode) {
                case 0:
                    break;
                case 1:
                    // Returning here also skips the statistics report below.
                    if (rspData.getJsonResult() ==null){
                        return;
                    }
                    snNum = rspData.getJsonResult().optString("snNum");
                    if (rspData.getResultCode() == 1059) {
                        String deviceId = rspData.getJsonResult().optString("deviceID", "");
                        mSearchResultAdapter.setStatus(snNum, 1, deviceId);

                    } else {
                        mSearchResultAdapter.setStatus(snNum, 6);
                        CommonUtils.showToast(rspData.getErrorMessage());
                    }

                    break;
                default:

                    CommonUtils.showToast(rspData.getErrorMessage());
                    break;
            }
        }

        // Reports every add attempt that gets this far, with serial, URL and response code, on
        // both the success and the error path.
        if (requestCode ==1){
            Map<String, String> map = new HashMap<>();
            map.put("sn",snNum);
            map.put("url", Preference.BASE_URL_DEFAULT + "/ppstrongs/addDeviceByUserID.action");
            map.put("resultCode", String.valueOf(rspData.getCode()));
            StatInterface.getInstance().addData(map, "020703");
        }


    }

    /**
     * Manual rescan, started only when no scan is running. Unlike checkDev, it passes mIsMonitor
     * through to the scanner.
     */
    @OnClick(R.id.ap_add_btn)
    public void onRefreshClick() {
        mPullToRefreshListView.onRefreshComplete();
        if (!mBSearch) {
            if (null != mMangerCameraScan) {
                mMangerCameraScan.startSearchDevice(mIsMonitor, -1, 35);
                setSearchView(true);
                mRightBtn.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns a camera list into a JSON array of {snNum, tp} objects, or null for a null or empty
     * list. For example, [A with tp "x"] becomes [{"snNum":"A","tp":"x"}].
     */
    private String selectCameraRefresh(ArrayList<CameraInfo> list) {
        if (null == list || list.size() == 0) {
            return null;
        }

        BaseJSONArray jsonArray = new BaseJSONArray();
        if(null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseJSONObject jsonObject = new BaseJSONObject();
                CameraInfo info = list.get(i);

                jsonObject.put("snNum", info.getSnNum());
                jsonObject.put("tp", info.getTp());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Builds a one-element deviceList for a status query. A non-empty licenseId is sent as snNum
     * in place of the serial; with an empty one, serial S gives [{"snNum":"S","tp":...}].
     */
    private String selectCamera(SearchInfo info) {
        BaseJSONArray jsonArray = new BaseJSONArray();
        BaseJSONObject jsonObject = new BaseJSONObject();
        if (info.getLicenseId() != null &&info.getLicenseId().length() > 0) {
            jsonObject.put("snNum", info.getLicenseId());
        }else  {
            jsonObject.put("snNum", info.getSn());
        }
        jsonObject.put("tp", info.getTp());
        jsonArray.put(jsonObject);


        return jsonArray.toString();
    }

    /**
     * Picks the action from the row's status: 3 (new) or 6 (failed earlier) starts an add, and 2
     * sends a share request with id 2. Other statuses do nothing. params is used only by the share
     * branch.
     */
    @Override
    public void dealDevice(CameraInfo cameraInfo) {
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }

        OKHttpRequestParams params = new OKHttpRequestParams();
        switch (cameraInfo.getAddStatus()) {
            case 3:
            case 6:
                startProgressDialog();
                addDevice(cameraInfo);
                break;
            case 2:

                params.put("snNum", cameraInfo.getSnNum());
                PostRequest getRequest = (PostRequest)OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/friendshareDeviceBySN.action")
                        .headers(CommonUtils.getOKHttpHeader(SearchDeviceActivity.this,"/ppstrongs/friendshareDeviceBySN.action"))
                        .params(params.getParams())
                        .id(2).tag(this);

                getRequest.execute(new StringCallback(this));

                startProgressDialog();
                break;
        }

    }


    /**
     * The dialog is built while the field is null, using the first camera's name. The tag and
     * message are reset on every call, so a reused dialog shows the camera that was tapped.
     */
    @Override
    public void onEditDeviceClick(CameraInfo cameraInfo) {
        if (null == mCustomEditDialog) {
            mCustomEditDialog = showEditDlg(this, getString(R.string.device_edit_deivce_name),
                    cameraInfo.getDeviceName(), getString(R.string.com_ok), mPositiveEditListener,
                    getString(R.string.com_cancel), mNegativeEditListener, false);
        }
        mCustomEditDialog.setTag(cameraInfo);
        mCustomEditDialog.setMessage(cameraInfo.getDeviceName());
        mCustomEditDialog.show();
    }

    /**
     * A null button text leaves that button out. cancelable controls both the back key and touches
     * outside the dialog. Any exception while building returns null.
     */
    public CustomEditDialog showEditDlg(Context context, String title, String message,
                                        String confirmText, DialogInterface.OnClickListener mPositiveListener,
                                        String cancleText, DialogInterface.OnClickListener mNegativeListener,
                                        boolean cancelable) {
        try {
            CustomEditDialog.Builder builder = new CustomEditDialog.Builder(context);
            builder.setTitle(title).setMessage(message);
            if (confirmText != null) {
                builder.setPositiveButton(confirmText, mPositiveListener);
            }
            if (cancleText != null) {
                builder.setNegativeButton(cancleText, mNegativeListener);
            }
            CustomEditDialog customDialog = builder.create();
            customDialog.setCancelable(cancelable);
            customDialog.setCanceledOnTouchOutside(cancelable);
            return customDialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requires an mHasMap entry for the camera's snNum with a non-null licenseId, since both are
     * dereferenced. When the licenseId is non-empty, it is sent as snNum in place of the camera
     * serial. The reply comes back with id 1 to callback(ResponseData, int).
     */
    public void addDevice(CameraInfo cameraInfo) {
        if (!NetUtil.checkNet(this)){
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }


        TimeZone tz = TimeZone.getDefault();
        int gmt = tz.getRawOffset();
        String regions = tz.getID();
        // Recomputed on each call, so the offset follows the device's current default zone.
        mTimeZone = String.format("UTC%d:%d", gmt / 1000 / 3600, Math.abs(gmt / 1000 / 60 % 60));
        SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());

        OKHttpRequestParams params = new OKHttpRequestParams();
        if (searchInfo.getLicenseId().isEmpty()) {
            params.put("snNum", cameraInfo.getSnNum());
        } else {
            params.put("snNum", searchInfo.getLicenseId());
            params.put("deviceName", searchInfo.getSn());
        }
        params.put("deviceUUID", cameraInfo.getDeviceUUID());
        params.put("deviceTypeID", String.valueOf(mDeviceTypeID));
        params.put("deviceVersionID", "TL_0");
        params.put("deviceVersion", searchInfo.getVersion());
        params.put("timeZone", mTimeZone);
        params.put("deviceName", searchInfo.getDeviceName());
        params.put("hostKey",cameraInfo.getHostKey());


        params.put("region",regions);
        params.put("mac", searchInfo.getMac());
        params.put("produceAuth",searchInfo.getProduceAuth());
        params.put("region",regions);
        if(!TextUtils.isEmpty(searchInfo.getCapability())){
            params.put("capability",searchInfo.getCapability());
        }
        // The camera's tp takes priority, and the scanned tp is the fallback, the same rule the
        // reply merge uses.
        if (cameraInfo.getTp() !=null && !cameraInfo.getTp().isEmpty()){
            params.put("tp",cameraInfo.getTp());
        } else {
            params.put("tp",searchInfo.getTp());
        }


        // Sent as GET with id 1; callback case 1 and the error branch update the row.
        GetRequest getRequest = (GetRequest)OkGo.get(Preference.BASE_URL_DEFAULT + "/ppstrongs/addDeviceByUserID.action")
                .headers(CommonUtils.getOKHttpHeader(SearchDeviceActivity.this,"/ppstrongs/addDeviceByUserID.action"))
                .params(params.getParams())
                .id(1).tag(this);

        getRequest.execute(new StringCallback(this));

        startProgressDialog();
    }

    /**
     * Sends the same parameters as addDevice but shows no progress dialog and handles the reply
     * itself, so new devices with status 3 are bound without a tap. Result codes 1001 and 1059
     * count as bound; other codes mark the camera as failed (6).
     */
    public void autoAddDevice(final CameraInfo cameraInfo) {

        if (!NetUtil.checkNet(this)) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }

        TimeZone tz = TimeZone.getDefault();
        int gmt = tz.getRawOffset();
        String regions = tz.getID();
        mTimeZone = String.format("UTC%d:%d", gmt / 1000 / 3600, Math.abs(gmt / 1000 / 60 % 60));
        SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
        OKHttpRequestParams params = new OKHttpRequestParams();
        if (searchInfo.getLicenseId().isEmpty()) {
            params.put("snNum", cameraInfo.getSnNum());
        } else {
            params.put("snNum", searchInfo.getLicenseId());
            params.put("deviceName", searchInfo.getSn());
        }
        params.put("deviceUUID", cameraInfo.getDeviceUUID());
        params.put("deviceTypeID", String.valueOf(mDeviceTypeID));
        params.put("deviceVersionID", "TL_0");
        params.put("deviceVersion", searchInfo.getVersion());
        params.put("timeZone", mTimeZone);
        params.put("deviceName", searchInfo.getDeviceName());
        params.put("hostKey",cameraInfo.getHostKey());


        params.put("region",regions);
        params.put("mac", searchInfo.getMac());
        params.put("produceAuth",searchInfo.getProduceAuth());
        params.put("region",regions);
        if(!TextUtils.isEmpty(searchInfo.getCapability())){
            params.put("capability",searchInfo.getCapability());
        }
        if (cameraInfo.getTp() !=null && !cameraInfo.getTp().isEmpty()){
            params.put("tp",cameraInfo.getTp());
        } else {
            params.put("tp",searchInfo.getTp());
        }


        GetRequest getRequest = (GetRequest)OkGo.get(Preference.BASE_URL_DEFAULT + "/ppstrongs/addDeviceByUserID.action")
                .headers(CommonUtils.getOKHttpHeader(SearchDeviceActivity.this,"/ppstrongs/addDeviceByUserID.action"))
                .params(params.getParams())
                .id(1).tag(this);

        getRequest.execute(new StringCallback(new HttpRequestCallback() {
            @Override
            public void callback(ResponseData rspData, int requestCode) {
                if (isFinishing()) {
                    return;
                }

                if (rspData.getResultCode() == 1001 || rspData.getResultCode() == 1059) {
                    String snNum = rspData.getJsonResult().optString("snNum");
                    if (!TextUtils.isEmpty(snNum)) {
                        String deviceId = rspData.getJsonResult().optString("deviceID", "");
                        // Found by the returned snNum in mAddHasMap, which callback case 0 fills
                        // for this camera. In that path it is the same object as cameraInfo.
                        CameraInfo addedInfo = mAddHasMap.get(snNum);
                        addedInfo.setAddStatus(1);
                        addedInfo.setDeviceID(deviceId);
                        // No row exists yet for an auto-added camera, so it is inserted at the top
                        // as bound. Otherwise the existing row is updated.
                        if (!IsExists(cameraInfo)) {
                            mSearchResultAdapter.addCameraData(0, addedInfo);
                        } else {
                            mSearchResultAdapter.setStatus(snNum, 1, deviceId);
                            mSearchResultAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (cameraInfo != null) {
                        CommonUtils.showToast(rspData.getErrorMessage());
                        // Status 6 lets the user retry through dealDevice.
                        cameraInfo.setAddStatus(6);
                        if (!IsExists(cameraInfo)) {
                            mSearchResultAdapter.addCameraData(mSearchResultAdapter.getMyDeviceCount(), cameraInfo);
                            mSearchResultAdapter.notifyDataSetChanged();
                        } else {
                            mSearchResultAdapter.setStatus(cameraInfo.getSnNum(), 6);
                            mSearchResultAdapter.notifyDataSetChanged();
                        }
                    }

                }


            }

            @Override
            public void serverError(int statusCode) {
                if (isFinishing()) {
                    return;
                }
                // On a server error the camera is shown after the user's own devices with its
                // original status 3, so tapping it starts a normal add.
                mSearchResultAdapter.addCameraData(mSearchResultAdapter.getMyDeviceCount(), cameraInfo);
            }

        }));

    }

    /**
     * Shuts down the scanner after the activity itself finishes.
     */
    @Override
    public void finish() {
        super.finish();
        mMangerCameraScan.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // Queries the status of each found device and stops the scan once it is done
    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(new Handler.Callback() {
        // isDestroyed needs API 17, hence the annotation. Messages handled after the screen starts
        // closing are dropped.
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()||isDestroyed()){
                return false;
            }
            switch (msg.what) {
                case HANDLER_MSG_ADD:
                    // The network check only shows a toast; the status request is still sent.
                    if (!NetUtil.checkNet(SearchDeviceActivity.this)) {
                        CommonUtils.showToast(getString(R.string.toast_network_error));
                    }
                    SearchInfo searchInfo = (SearchInfo) msg.obj;
                    OKHttpRequestParams params = new OKHttpRequestParams();
                    params.put("deviceTypeID",String.valueOf(mDeviceTypeID));
                    params.put("deviceList",selectCamera(searchInfo));

                    // Uses id 0, so the reply is merged by callback case 0.
                    PostRequest postRequest = (PostRequest)OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getDeviceStatus.action")
                            .headers(CommonUtils.getOKHttpHeader(SearchDeviceActivity.this,"/ppstrongs/getDeviceStatus.action"))
                            .params(params.getParams())
                            .id(0).tag(this);

                    postRequest.execute(new StringCallback(SearchDeviceActivity.this));

                    break;
                // Returns to the idle UI and stops the scanner's search.
                case HANDLER_MSG_FINISH:
                    setSearchView(false);
                    mMangerCameraScan.stopDevieceSearch();


                    if (mDeviceTypeID == 4) {
                        return false;
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Stores the result before posting, so the status reply can match it. A repeated serial
     * replaces the earlier entry and sends another status query.
     */
    @Override
    public void onCameraSearchDetected(SearchInfo searchInfo) {

        mHasMap.put(searchInfo.getSn(), searchInfo);
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_ADD;
        msg.obj = searchInfo;
        searchHandler.sendMessage(msg);
        Map<String, String> map = new HashMap<>();
        map.put("sn",searchInfo.getSn());
        StatInterface.getInstance().addData(map, "020802");
    }

    /**
     * Posted to searchHandler so the UI change runs on the handler's thread rather than the
     * scanner's.
     */
    @Override
    public void onCameraSearchFinished() {
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_FINISH;
        searchHandler.sendMessage(msg);
    }

    /**
     * progress counts down. For example, 35 sets the bar to 65 and its text to "35". At 0 the bar
     * is hidden and reset and the action bar comes back; the last line then sets the text to "0".
     */
    @Override
    public void onRefreshProgress(int progress) {
        if (isFinishing())
            return;
        mProgressBar.setProgress(100 - progress);
        if (progress == 0) {
            if (null != mProgressBar && null != action_bar_rl) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                mProgressBar.setContent(String.valueOf(90));
                action_bar_rl.setVisibility(View.VISIBLE);
            }

        }
        mProgressBar.setContent(String.valueOf(progress));
    }

    /**
     * Builds a CustomDialog like showEditDlg does, and adds a tip line whose click opens the
     * device-status help screen.
     */
    public CustomDialog showDlg(Context context, String title, String message,
                                String confirmText, DialogInterface.OnClickListener mPositiveListener,
                                String cancleText, DialogInterface.OnClickListener mNegativeListener,
                                boolean cancelable) {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(title).setMessage(message);
            if (confirmText != null) {
                builder.setPositiveButton(confirmText, mPositiveListener);
            }
            if (cancleText != null) {
                builder.setNegativeButton(cancleText, mNegativeListener);
            }
            CustomDialog customDialog = builder.create();
            customDialog.setCancelable(cancelable);
            customDialog.setCanceledOnTouchOutside(cancelable);
            builder.setMessageTips(getString(R.string.alert_found_tips));
            builder.setMessageClick(messageClick);
            return customDialog;
        } catch (Exception e) {
            return null;
        }

    }



    /**
     * Opens DeviceStatusHelpActivity with the current deviceTypeID.
     */
    private View.OnClickListener messageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("deviceTypeID",mDeviceTypeID);
            start2Activity(DeviceStatusHelpActivity.class,bundle);
        }
    };

    /**
     * The back key is consumed and turned into the exit broadcast; other keys keep the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackClick(null);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens the same help screen as messageClick.
     */
    @OnClick(R.id.get_device_type_help)
    public void onHelpClick(){
        Bundle bundle = new Bundle();
        bundle.putInt("deviceTypeID",mDeviceTypeID);
        start2Activity(DeviceStatusHelpActivity.class,bundle);
    }

    /**
     * Queries one scanned device's status and handles the reply itself; an unknown serial sends
     * nothing. Error replies and server errors leave the list unchanged.
     */
    public void postDeviceStatus(String sn){
        SearchInfo searchInfo = mHasMap.get(sn);
        if (searchInfo != null){
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("deviceTypeID",String.valueOf(mDeviceTypeID));
            params.put("deviceList",selectCamera(searchInfo));



            PostRequest postRequest = (PostRequest)OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getDeviceStatus.action")
                    .headers(CommonUtils.getOKHttpHeader(SearchDeviceActivity.this,"/ppstrongs/getDeviceStatus.action"))
                    .params(params.getParams())
                    .id(0).tag(this);

            postRequest.execute(new StringCallback(new HttpRequestCallback() {
                @Override
                public void callback(ResponseData rspData, int requestCode) {
                    if (isFinishing()){
                        return;
                    }
                    if (!rspData.isErrorCaught()){
                        ArrayList<CameraInfo> mArrCameras = JsonUtil.getCameraInfos(rspData.getJsonResult().optBaseJSONArray("result"));
                        for (int i = 0; i < mArrCameras.size(); i++) {
                            CameraInfo cameraInfo = mArrCameras.get(i);
                            SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
                            if (searchInfo != null){
                                cameraInfo.setDeviceUUID(mHasMap.get(cameraInfo.getSnNum()).getUuid());
                                if (cameraInfo.getTp() == null || cameraInfo.getTp().isEmpty()) {
                                    cameraInfo.setTp(searchInfo.getTp());
                                }
                                cameraInfo.setDeviceName(searchInfo.getDeviceName());

                                if (!IsExists(cameraInfo)) {
                                    if (cameraInfo.getAddStatus() == 1) {
                                        mSearchResultAdapter.addCameraData(0, cameraInfo);

                                    } else {
                                        mSearchResultAdapter.addCameraData(mSearchResultAdapter.getMyDeviceCount(), cameraInfo);
                                    }
                                } else {
                                    mSearchResultAdapter.setStatus(searchInfo.getDeviceName(), cameraInfo.getAddStatus());

                                }
                            }
                        }
                        mSearchResultAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void serverError(int statusCode) {

                }
            }));

        }
    }

    private void onRefresh() {}
}
