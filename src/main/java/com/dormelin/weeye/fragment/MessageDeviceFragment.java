/*
 * Shows the alarm messages of one device, passed in as a MsgInfo argument, in a pull-to-refresh
 * list that has an edit mode for deleting and a button for marking all read. If no credentials are
 * held yet, a load first fetches temporary object-storage credentials (request id 2) and then
 * posts the device message query (id 0). The query reply fills the device fields kept for
 * playback, and its messages are written to the local AlertMsgDb; a background task then reads the
 * visible page back from it. Every network reply comes through callback, which dispatches on the
 * request id. A delete either goes to the server for the whole device (id 1) or changes only the
 * local database, and tapping an item builds a CameraInfo from the stored device fields and opens
 * SingleVideoActivity.
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.adapter.MsgDeviceAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.db.AlertMsgDb;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.ServerUrl;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.AlarmMessageInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.MsgInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonDateUtils;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.DisplayUtil;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDeviceFragment extends BaseRecyclerFragment<AlarmMessageInfo> implements MsgDeviceAdapter.MsgDeviceCallback,
        BaseQuickAdapter.RequestLoadMoreListener, HttpRequestCallback, ServerUrl, View.OnClickListener {

    /**
     * Header button found in the host activity's layout, not this fragment's. Its tag holds EDIT
     * or UNEDIT and decides whether a tap enters or leaves edit mode.
     */
    private ImageView mRightBtn;

    /**
     * Built in onCreateView before the list is bound; also the source of the selected ids and the
     * select-all state.
     */
    public MsgDeviceAdapter mAdapter;

    /**
     * Device whose messages are listed. Its device ID goes with every request and is the key for
     * database reads, writes and deletes.
     */
    private MsgInfo mMsgInfo;

    private static final String TAG = "MessageDeviceFragment";

    /**
     * Caller's account, read from the arguments. Its user token signs the credential request, and
     * a zero user ID makes dealDbData skip the database read.
     */
    public UserInfo mUserInfo;

    /**
     * Grows by 10 with each next page and is reset to 0 by onRefresh.
     */
    protected int mOffset = 0;

    /**
     * Page counter starting at 1. dealDbData passes it to the database read, and the end-of-list
     * check compares the row count with pageNum * 10.
     */
    protected int pageNum = 1;

    /**
     * Set true when a message load fails and false when one succeeds.
     */
    protected boolean isPrepared = true;

    /**
     * Device UUID from the message reply; it is passed into every parsed message and into
     * CameraInfo.
     */
    private String mUuid;

    /**
     * Both host keys stay "admin" until a reply supplies them, and fall back to "admin" when the
     * reply lacks them.
     */
    private String mHostKey = "admin";

    private String mHostKey1 = "admin";

    private int mProtocolVersion;

    private String mUpdatePermision;

    private int mNvrport = 0;

    private String mnvruuid = "";

    private String nvrKey = "";

    /**
     * The string status defaults to "N". The int status, together with asFriend, picks the
     * playback type in startPlay.
     */
    private String mCloudStatus;

    private int mCloudStatusNew;

    private String mDeviceP2P;

    /**
     * Built from the credential reply, handed to the adapter, and dropped in onDestroy.
     */
    private OSSClient mOss;

    private String mP2pInit;

    /**
     * Empty until the credential request succeeds. onRefresh and onNextPage use this emptiness to
     * decide whether to fetch credentials first.
     */
    private String mAk;

    private String mSk;

    private String mToken;

    private String endpoint;

    private String mBucket;

    private int mState;

    /**
     * Kept as strings, with "200" when the reply lacks them, and converted with Double.valueOf
     * only when playback starts.
     */
    private String longitude;

    private String latitude;

    private int radius;

    /**
     * Tag values for the right button and the select-all layout; UNEDIT means the next tap enters
     * edit mode or selects all.
     */
    private final int EDIT = 1;

    private final int UNEDIT = 0;

    /**
     * Created lazily by whichever method needs it first, including the background tasks.
     */
    private AlertMsgDb mAlertMsgDb;

    private boolean asFriend = false;

    /**
     * When it is zero, the default, startPlay stops with a toast after marking the item read.
     */
    private int deviceStatus = 0;

    private String snNum = "0";

    private String deviceTypeName;

    /**
     * Stays 2 unless the reply carries devTypeID.
     */
    private int devTypeID = 2;

    /**
     * Root view, inflated once in onCreateView. The select-all layout and the bottom tools are
     * looked up in it each time they change.
     */
    public View mFragmentView;

    @BindView(R.id.pull_to_refresh_view)
    public PullToRefreshRecyclerView mPullToRefreshListView;

    @BindView(R.id.btn_delete)
    public View mMsgDelBtn;

    @BindView(R.id.select_all_img)
    public ImageView mSelectAllImg;

    @BindView(R.id.select_all_layout)
    public View mSelectAllLayout;

    /**
     * Raw capability JSON from the message reply, parsed in startPlay.
     */
    String capability;

    public MessageDeviceFragment() {
    }

    /**
     * Stores both objects as Serializable under "userInfo" and "msgInfo", the keys onCreateView
     * reads back, so the fragment must be created here or with the same arguments.
     */
    public static MessageDeviceFragment newInstance(MsgInfo msgInfo, UserInfo userInfo) {
        MessageDeviceFragment messageAlarmFragment = new MessageDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        bundle.putSerializable("msgInfo", msgInfo);
        messageAlarmFragment.setArguments(bundle);
        return messageAlarmFragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, which is why the lint warning is suppressed; the container's
        // layout params are not applied.
        mFragmentView = inflater.inflate(R.layout.fragment_alram_message_list, null);
        mUserInfo = (UserInfo) getArguments().getSerializable("userInfo");
        mMsgInfo = (MsgInfo) getArguments().getSerializable("msgInfo");
        mAdapter = new MsgDeviceAdapter(getActivity(), this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mAdapter.isEditStatus()) {
                selectItem(view, position);
            }
        });
        // Binding must run before initView, which uses the bound delete button and select-all
        // views.
        ButterKnife.bind(this, mFragmentView);
        initView(mFragmentView);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the host activity exists, because initView and the requests
        // use getActivity().
        onRefresh();
    }

    public void initView(View view) {
        // The button belongs to the activity, so this fragment takes over its image, tag, padding
        // and listener while it is shown.
        mRightBtn = (ImageView) getActivity().findViewById(R.id.submitRegisterBtn);
        mFragmentView.findViewById(R.id.select_all_layout).setTag(UNEDIT);
        mFragmentView.findViewById(R.id.select_all_layout).setOnClickListener(this);
        mFragmentView.findViewById(R.id.pps_message_mark_btn).setOnClickListener(this);
        mMsgDelBtn.setOnClickListener(this);
        mRightBtn.setImageResource(R.drawable.btn_delete);
        mRightBtn.setTag(UNEDIT);
        mRightBtn.setOnClickListener(this);
        // Both stay hidden until a load with items makes the right button visible.
        mSelectAllLayout.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.GONE);
        int padding = DisplayUtil.dpToPx(getContext(), 12);
        mRightBtn.setPadding(padding, padding, padding, padding);
        // Pulling down refreshes and pulling up loads the next page; PPSDealDataTask narrows the
        // mode to PULL_FROM_START once the last page is reached.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setLastUpdatedLabel(CommonDateUtils.getRefreshDate());
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onNextPage();
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets paging to the first page: after two next pages, pageNum 3 and offset 20 go back
        // to 1 and 0.
        mOffset = 0;
        pageNum = 1;
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Without credentials the token request goes first, and its callback then posts the
        // message query; with them the query is posted directly.
        if (TextUtils.isEmpty(mAk)) {
            getOssToken();

        } else {
            postDeviceAlarmMessageData();
        }
    }

    @Override
    public void onEmptyClick(boolean isLeftBtn) {
        bindLoading();
        onRefresh();
    }

    @Override
    public void onNextPage() {
        super.onNextPage();
        // Page size is 10, so from page 1 one call gives offset 10 and pageNum 2. The server query
        // carries only the device ID, so paging takes effect in the database read that uses
        // pageNum.
        mOffset += 10;
        pageNum += 1;
        if (TextUtils.isEmpty(mAk)) {
            getOssToken();
        } else {
            postDeviceAlarmMessageData();
        }
    }

    public void postDeviceAlarmMessageData() {
        // When offline, the error view is shown and no request is sent.
        if (!NetUtil.isNetworkAvailable()) {
            bindError(getString(R.string.toast_network_error));
            return;
        }
        // A device ID of zero or less gets the init error instead of a query.
        if (mMsgInfo.getDeviceID() > 0) {
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("deviceID", String.valueOf(mMsgInfo.getDeviceID()));
            String url = Preference.BASE_URL_DEFAULT + "/ppstrongs/selectMessageByDeviceUUID.action";
            PostRequest postRequest = OkGo.<String>post(url)
                    .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/selectMessageByDeviceUUID.action"));
            // Id 0 routes the reply to the message-list branch of callback.
            postRequest.params(params.getParams()).id(0).execute(new StringCallback(this));
        } else {
            bindError(getString(R.string.toast_init_failed));
        }
    }

    @Override
    protected RecyclerView getListView() {
        RecyclerView listView = mPullToRefreshListView.getRefreshableView();
        // A new layout manager is attached on every call.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return listView;
    }

    @Override
    protected BaseQuickAdapter getListAdapter() {
        return mAdapter;
    }

    @Override
    protected Drawable getEmptyDrawable() {
        return getResources().getDrawable(R.mipmap.ic_error);
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.toast_no_message);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pps_message_mark_btn:
                onMessageMarkClick();
                break;
            case R.id.btn_delete:
                onMessageDetailDelClick();
                break;
            case R.id.select_all_layout:
                // The layout's tag, not its icon, tracks select-all. UNEDIT calls changeStatus(2)
                // and switches to EDIT; otherwise changeStatus(1) runs and the tag goes back to
                // UNEDIT.
                if ((Integer) v.getTag() == UNEDIT) {
                    mFragmentView.findViewById(R.id.select_all_layout).setTag(EDIT);
                    mSelectAllImg.setImageResource(R.mipmap.icon_select_p);
                    setSelectStatus(2);
                } else {
                    mFragmentView.findViewById(R.id.select_all_layout).setTag(UNEDIT);
                    mSelectAllImg.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
                    setSelectStatus(1);
                }
                break;
            // The right button lives in the activity but uses this fragment as its click listener.
            case R.id.submitRegisterBtn:
                onEditClick();
                break;
            default:
                break;
        }
    }

    /**
     * Marks everything read, updating the adapter, edit mode, this device's rows in the local
     * database and then the server, in that order. The reply (id 3) falls to the default case in
     * callback after the superclass handling.
     */
    private void onMessageMarkClick() {
        if (!NetUtil.checkNet(getActivity())) {
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }
        mAdapter.setMarkRead("Y");
        onResumeDelStatus();
        changeDbReadStaus();
        onPostMarkAlertMsg();
    }

    private void onPostMarkAlertMsg() {
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(mMsgInfo.getDeviceID()));
        String url = Preference.BASE_URL_DEFAULT + "/ppstrongs/markAlarmMsg.action";
        PostRequest postRequest = OkGo.<String>post(url)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/markAlarmMsg.action"));
        postRequest.params(params.getParams()).id(3).tag(this).execute(new StringCallback(this));
    }

    private void changeDbReadStaus() {
        if (mAlertMsgDb == null) {
            mAlertMsgDb = AlertMsgDb.getInstance(getContext());
        }
        mAlertMsgDb.updateAlertMsgIsReadByDeviceId(mMsgInfo.getDeviceID());
    }

    private void onEditClick() {
        // Entering edit mode shows the bottom tools, disables pulling, resets select-all to
        // unselected and turns the button into cancel. Leaving it hands over to onResumeDelStatus.
        if ((Integer) mRightBtn.getTag() == UNEDIT) {
            setDeleteStatus(1);
            mAdapter.changeStatus(1);
            mRightBtn.setTag(EDIT);
            mFragmentView.findViewById(R.id.select_all_layout).setVisibility(View.VISIBLE);
            mFragmentView.findViewById(R.id.select_all_layout).setTag(UNEDIT);
            mSelectAllImg.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
            mRightBtn.setImageResource(R.drawable.btn_cancel);
        } else {
            mFragmentView.findViewById(R.id.select_all_layout).setVisibility(View.VISIBLE);
            mRightBtn.setTag(UNEDIT);
            mRightBtn.setImageResource(R.drawable.btn_delete);
            onResumeDelStatus();
        }
    }


    private void onMessageDetailDelClick() {
        // The confirm dialog opens only when at least one message is selected.
        if (mAdapter.getselect_imgDTOList().size() == 0) {
            CommonUtils.showToast(R.string.toast_unselect);
        } else {
            onDelPop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides its own fields, the fragment also clears the bucket and client held in the
        // shared Preference.
        mBucket = "";
        mOss = null;
        Preference.getPreference().setBucket(null);
        Preference.getPreference().setOss(null);
    }

    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        if (mPullToRefreshListView != null) {
            setRefreshHint(mPullToRefreshListView);
            setLoadHints(mPullToRefreshListView);
        }
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        // Replies can arrive after the user has left; without this check, the view calls below
        // would run on a detached fragment.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Ends the pull animation for every reply, including delete and mark replies.
        mPullToRefreshListView.onRefreshComplete();
        super.callback(responseData, id);
        switch (id) {
            case 0:
                if (responseData.isErrorCaught()) {
                    isPrepared = true;
                    bindError(responseData.getErrorMessage());
                } else {
                    Logger.i(TAG, "jsonResult received");
                    // Each device field gets the default shown when it is absent. startPlay reads
                    // these later to build CameraInfo.
                    mCloudStatus = responseData.getJsonResult().optString("cloudStatus", "N");
                    mState = responseData.getJsonResult().optInt("state", 0);
                    mCloudStatusNew = responseData.getJsonResult().optInt("cloudstatus", 0);
                    mNvrport = responseData.getJsonResult().optInt("nvrPort", -1);
                    mnvruuid = responseData.getJsonResult().optString("nvrUUID", "");
                    nvrKey = responseData.getJsonResult().optString("nvrKey", "");
                    asFriend = responseData.getJsonResult().optBoolean("asFriend", false);
                    deviceStatus = responseData.getJsonResult().optInt("deviceStatus", 0);
                    deviceTypeName = responseData.getJsonResult().optString("deviceTypeName", "");
                    snNum = responseData.getJsonResult().optString("snNum", "");
                    devTypeID = responseData.getJsonResult().optInt("devTypeID", 2);
                    radius = responseData.getJsonResult().optInt("radius", -1);
                    latitude = responseData.getJsonResult().optString("latitude", "200");
                    longitude = responseData.getJsonResult().optString("longitude", "200");
                    mUpdatePermision = responseData.getJsonResult().optString("updatePersion", "N");
                    mProtocolVersion = responseData.getJsonResult().optInt("protocolVersion", 1);
                    mP2pInit = responseData.getJsonResult().optString("p2pInit", "");
                    mDeviceP2P = responseData.getJsonResult().optString("deviceP2P","");
                    isPrepared = false;
                    capability = responseData.getJsonResult().optString("capability", "");

                    // mBucket and mOss are read now, when the reply arrives, not when the request
                    // was sent.
                    bindOrderList(responseData.getJsonResult(), mBucket, mOss, mState);
                }
                break;
            case 1:
                if (responseData.isErrorCaught()) {
                    // A failed delete keeps the list and the selection and only redraws.
                    stopProgressDialog();
                    CommonUtils.showToast(responseData.getErrorMessage());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // After a server delete, all of this device's messages for the current user
                    // are also removed from the local database in the background. The selection is
                    // then cleared and finish() is called.
                    new DeleteMessageTask(mMsgInfo).execute();
                    mAdapter.clearDelData();
                    stopProgressDialog();
                    finish();
                }
                break;
            case 2:
                if (responseData.isErrorCaught()) {
                    // A failed credential request still loads the messages; mAk stays empty, so
                    // the next refresh asks again.
                    postDeviceAlarmMessageData();
                } else {
                    // Credentials sit in the "result" object. The message query is posted before
                    // the storage client is built, and the client then goes to the adapter.
                    BaseJSONObject tokenObject = responseData.getJsonResult().optBaseJSONObject("result");
                    mAk = tokenObject.optString("ak");
                    mSk = tokenObject.optString("sk");
                    mToken = tokenObject.optString("token");
                    endpoint = tokenObject.optString("endpoint");
                    mBucket = tokenObject.optString("bucket");
                    postDeviceAlarmMessageData();
                    downLoadVoice(mAk, mSk, mToken, endpoint);
                }
                break;
            default:
                break;
        }
    }

    private void downLoadVoice(String ok, String osk, String ot, String oe) {
        // Builds an OSS client from the short-lived ak, sk and token and the given endpoint, then
        // gives it and the current bucket to the adapter.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ok, osk, ot);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        // Replaces any earlier client; each credential reply creates a new one.
        mOss = new OSSClient(getContext(), oe, credentialProvider, conf);
        if (mAdapter != null) {
            mAdapter.setOss(mOss);
            mAdapter.setBucket(mBucket);
        }
    }

    private void bindOrderList(BaseJSONObject jsonResult, String bucket, OSSClient oss, int state) {
        if (jsonResult != null) {
            // The UUID and host keys are read before parsing, because the UUID goes into every
            // parsed message.
            mUuid = jsonResult.optString("uuid", "");
            mHostKey = jsonResult.optString("hostKey", "admin");
            mHostKey1 = jsonResult.optString("hostKey1", "admin");
            ArrayList<AlarmMessageInfo> list = JsonUtil.getAlarmMessageInfos(jsonResult.optBaseJSONArray("alertMsg"),
                    mUuid, oss, bucket, state);
            // The database write and the page read run off the main thread; the list is updated in
            // onPostExecute.
            new PPSDealDataTask(list).execute();
        }
    }

    /**
     * Sends the same query as postDeviceAlarmMessageData, but tagged with this fragment. It shows
     * a toast instead of the error view when the device ID is invalid, and sends nothing when
     * checkNet fails.
     */
    public void init() {
        if (NetUtil.checkNet(getActivity())) {
            if (mMsgInfo.getDeviceID() > 0) {
                OKHttpRequestParams params = new OKHttpRequestParams();
                params.put("deviceID", String.valueOf(mMsgInfo.getDeviceID()));
                String url = Preference.BASE_URL_DEFAULT + "/ppstrongs/selectMessageByDeviceUUID.action";
                PostRequest postRequest = OkGo.<String>post(url)
                        .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/selectMessageByDeviceUUID.action"));
                postRequest.params(params.getParams()).id(0).tag(this).execute(new StringCallback(this));
            } else {
                CommonUtils.showToast(getString(R.string.toast_init_failed));
            }
        }
    }

    /**
     * Type 0 leaves edit mode: tools hidden, tag 0 (equal to UNEDIT) and pulling in both
     * directions. Any other value enters edit mode with pulling disabled, so the list cannot
     * reload under a selection.
     */
    public void setDeleteStatus(int type) {
        if (type == 0) {
            mFragmentView.findViewById(R.id.bottom_tools).setVisibility(View.GONE);
            mRightBtn.setTag(0);
            mRightBtn.setImageResource(R.drawable.btn_delete);
            mAdapter.setEditStatus(false);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mAdapter.setEditStatus(true);
            mFragmentView.findViewById(R.id.bottom_tools).setVisibility(View.VISIBLE);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void setSelectStatus(int type) {
        mAdapter.changeStatus(type);
    }

    /**
     * Runs on the PPSDealDataTask worker thread. A non-empty server list is stored first, and then
     * the page for this device, the current user ID and pageNum is read back; a null or empty list
     * writes nothing but is still followed by the read. A zero user ID in mUserInfo returns an
     * empty list, which leads to the empty view.
     */
    public ArrayList<AlarmMessageInfo> dealDbData(ArrayList<AlarmMessageInfo> list) {
        ArrayList<AlarmMessageInfo> localList = new ArrayList();
        if (mAlertMsgDb == null) {
            mAlertMsgDb = AlertMsgDb.getInstance(getContext());
        }
        if (list != null && list.size() > 0) {
            mAlertMsgDb.addAlertMsg(list);
        }
        if (mUserInfo.getUserID() != 0) {
            localList = mAlertMsgDb.findAlertMsg(mMsgInfo.getDeviceID(), CommonUtils.getUserId(getActivity()), pageNum);
        }
        return localList;
    }

    /**
     * Stores the read flag of one message, keyed by its message ID.
     */
    public void changeDbStatus(AlarmMessageInfo info) {
        if (mAlertMsgDb == null) {
            mAlertMsgDb = AlertMsgDb.getInstance(getContext());
        }

        mAlertMsgDb.updateAlertMsgIsRead(info.getMsgID());

    }

    /**
     * Adapter callback after an image loads; the URL and mode are saved with that message in the
     * database.
     */
    @Override
    public void loadImageViewSuccess(AlarmMessageInfo info, String url, int mode) {
        if (mAlertMsgDb == null) {
            mAlertMsgDb = AlertMsgDb.getInstance(getContext());
        }
        mAlertMsgDb.updateAlertMsgImageUrl(info, url, mode);
    }

    @Override
    public void startPlay(int position) {
        // Marks the tapped item read in memory, redraws, and saves the flag before any other
        // check, so even a refused playback counts as read.
        getDataSource().get(position).setIsRead("Y");
        AlarmMessageInfo item = getDataSource().get(position);
        mAdapter.notifyDataSetChanged();
        changeDbStatus(item);
        // An existing SingleVideoActivity instance is finished before a new one is started.
        if (SingleVideoActivity.getInstance() != null) {
            SingleVideoActivity.getInstance().finish();
        }

        if (deviceStatus == 0) {
            CommonUtils.showToast(R.string.toast_device_had_delete);
            return;
        }

        Intent intent = new Intent();
        CameraInfo cameraInfo = new CameraInfo();
        // Every field comes from the last message-list reply, so playback depends on a successful
        // load.
        cameraInfo.setBindingTy(mCloudStatus);
        cameraInfo.setCloudstatus(mCloudStatusNew);
        cameraInfo.setDeviceName(mMsgInfo.getDeviceName());
        cameraInfo.setHostKey(mHostKey);
        cameraInfo.setHostKey1(mHostKey1);
        cameraInfo.setSnNum(snNum);
        cameraInfo.setDeviceID(String.valueOf(mMsgInfo.getDeviceID()));
        cameraInfo.setDeviceUUID(mUuid);
        cameraInfo.setNvrPort(mNvrport);
        cameraInfo.setNvrUUID(mnvruuid);
        cameraInfo.setNvrKey(nvrKey);
        cameraInfo.setUserAccount(mUserInfo.getUserAccount());
        cameraInfo.setUserID(mUserInfo.getUserID());
        cameraInfo.setDeviceName(mMsgInfo.getDeviceName());
        cameraInfo.setAsFriend(asFriend);
        cameraInfo.setDeviceTypeName(deviceTypeName);
        cameraInfo.setDevTypeID(devTypeID);
        cameraInfo.setRadius(radius);
        // Coordinates missing from the reply arrive as "200" and become 200.0.
        cameraInfo.setLongitude(Double.valueOf(longitude));
        cameraInfo.setLatitude(Double.valueOf(latitude));
        cameraInfo.setUpdatePersion(mUpdatePermision);
        cameraInfo.setProtocolVersion(mProtocolVersion);
        // "ppcs" maps to factory 9 and every other value to 3.
        cameraInfo.setFactory(mDeviceP2P.equals("ppcs") ? 9 : 3);
        cameraInfo.setInitstring(mP2pInit);
        cameraInfo.setDeviceP2P(mDeviceP2P);
        // Capability is a JSON object holding "ver" and a "caps" value that is itself JSON; each
        // flag missing from caps is set to -1.
        if (capability!= null && !capability.equals("")) {
            try {
                BaseJSONObject jsonObject = new BaseJSONObject(capability);
                cameraInfo.setVer(jsonObject.optInt("ver",-1));
                String caps = jsonObject.optString("caps");
                BaseJSONObject jsonCaps = new BaseJSONObject(caps);
                cameraInfo.setVtk(jsonCaps.optInt("vtk",-1));
                cameraInfo.setFcr(jsonCaps.optInt("fcr",-1));
                cameraInfo.setDcb(jsonCaps.optInt("dcb",-1));
                cameraInfo.setPtz(jsonCaps.optInt("ptz",-1));
                cameraInfo.setPir(jsonCaps.optInt("pir",-1));
                cameraInfo.setTmpr(jsonCaps.optInt("tmpr",-1));
                cameraInfo.setMd(jsonCaps.optInt("md",-1));
                cameraInfo.setHmd(jsonCaps.optInt("hmd",-1));
                cameraInfo.setNst(jsonCaps.optInt("nst",-1));
                cameraInfo.setEvs(jsonCaps.optInt("evs",-1));
                cameraInfo.setCst(jsonCaps.optInt("cst",-1));
                cameraInfo.setVst(jsonCaps.optInt("vst",-1));
                cameraInfo.setBtl(jsonCaps.optInt("btl",-1));
                cameraInfo.setCse(jsonCaps.optInt("cse",-1));
                cameraInfo.setDnm(jsonCaps.optInt("dnm",-1));
                cameraInfo.setLed(jsonCaps.optInt("led",-1));
                cameraInfo.setSvc(jsonCaps.optInt("svc",-1));
                cameraInfo.setCs2(jsonCaps.optInt("cs2",-1));
                cameraInfo.setBps(jsonCaps.optInt("bps",-1));
                cameraInfo.setWfs(jsonCaps.optInt("wfs",-1));
                cameraInfo.setFlt(jsonCaps.optInt("flt",-1));
                cameraInfo.setRng(jsonCaps.optInt("rng",-1));
                cameraInfo.setPwm(jsonCaps.optInt("pwm",-1));
                cameraInfo.setSd(jsonCaps.optInt("sd",-1));
                cameraInfo.setOta(jsonCaps.optInt("ota",-1));
                cameraInfo.setHms(jsonCaps.optInt("hms",-1));
                cameraInfo.setShd(jsonCaps.optInt("shd",-1));
                cameraInfo.setFlp(jsonCaps.optInt("flp",-1));
                cameraInfo.setLcd(jsonCaps.optInt("lcd",-1));
                cameraInfo.setDlk(jsonCaps.optInt("dlk",-1));
                cameraInfo.setDor(jsonCaps.optInt("dor",-1));
                cameraInfo.setLgt(jsonCaps.optInt("lgt",-1));
                cameraInfo.setChe(jsonCaps.optInt("che",-1));
            } catch (JSONException e) {
                e.printStackTrace();

                // "caps" may arrive as a quoted JSON string; unquote it and parse again
                if (capability.contains("caps")){
                    // For example, {"ver":2,"caps":"{"ptz":1}"} fails to parse. The first replace
                    // gives {"ver":2,"caps":{"ptz":1}"}, and the second gives
                    // {"ver":2,"caps":{"ptz":1}}, which parses. The second replace affects every
                    // "} in the text, not only the one that closes caps.
                    String str = capability.replace("\"caps\":\"","\"caps\":");
                    String repString = str.replace("\"}","}");
                    try{
                    BaseJSONObject jsonObject = new BaseJSONObject(repString);
                    cameraInfo.setVer(jsonObject.optInt("ver",-1));
                    String caps = jsonObject.optString("caps");
                    BaseJSONObject jsonCaps = new BaseJSONObject(caps);
                    cameraInfo.setVtk(jsonCaps.optInt("vtk",-1));
                    cameraInfo.setFcr(jsonCaps.optInt("fcr",-1));
                    cameraInfo.setDcb(jsonCaps.optInt("dcb",-1));
                    cameraInfo.setPtz(jsonCaps.optInt("ptz",-1));
                    cameraInfo.setPir(jsonCaps.optInt("pir",-1));
                    cameraInfo.setTmpr(jsonCaps.optInt("tmpr",-1));
                    cameraInfo.setMd(jsonCaps.optInt("md",-1));
                    cameraInfo.setHmd(jsonCaps.optInt("hmd",-1));
                    cameraInfo.setNst(jsonCaps.optInt("nst",-1));
                    cameraInfo.setEvs(jsonCaps.optInt("evs",-1));
                    cameraInfo.setCst(jsonCaps.optInt("cst",-1));
                    cameraInfo.setVst(jsonCaps.optInt("vst",-1));
                    cameraInfo.setBtl(jsonCaps.optInt("btl",-1));
                    cameraInfo.setCse(jsonCaps.optInt("cse",-1));
                    cameraInfo.setDnm(jsonCaps.optInt("dnm",-1));
                    cameraInfo.setLed(jsonCaps.optInt("led",-1));
                    cameraInfo.setSvc(jsonCaps.optInt("svc",-1));
                    cameraInfo.setCs2(jsonCaps.optInt("cs2",-1));
                    cameraInfo.setBps(jsonCaps.optInt("bps",-1));
                    cameraInfo.setWfs(jsonCaps.optInt("wfs",-1));
                    cameraInfo.setFlt(jsonCaps.optInt("flt",-1));
                    cameraInfo.setRng(jsonCaps.optInt("rng",-1));
                    cameraInfo.setPwm(jsonCaps.optInt("pwm",-1));
                    cameraInfo.setSd(jsonCaps.optInt("sd",-1));
                    cameraInfo.setOta(jsonCaps.optInt("ota",-1));
                    cameraInfo.setHms(jsonCaps.optInt("hms",-1));
                    cameraInfo.setShd(jsonCaps.optInt("shd",-1));
                    cameraInfo.setFlp(jsonCaps.optInt("flp",-1));
                    cameraInfo.setLcd(jsonCaps.optInt("lcd",-1));
                    cameraInfo.setDlk(jsonCaps.optInt("dlk",-1));
                    cameraInfo.setDor(jsonCaps.optInt("dor",-1));
                    cameraInfo.setLgt(jsonCaps.optInt("lgt",-1));
                    cameraInfo.setChe(jsonCaps.optInt("che",-1));
                } catch (JSONException e1) {
                        // If the rewritten text also fails, the flags set so far are kept and
                        // playback still starts.
                        e1.printStackTrace();
                    }
                }
            }
        }
        intent.setClass(getActivity(), SingleVideoActivity.class);
        Bundle bundle = new Bundle();
        // Type 2 is used only for int cloud status 3 on a device not shared as a friend; every
        // other case gets type 1.
        if (mCloudStatusNew == 3 && !cameraInfo.isAsFriend()) {
            bundle.putInt("type", 2);
        } else {
            bundle.putInt("type", 1);
        }

        // The creation date of the tapped message is passed on as "time".
        bundle.putString("time", item.getCreateDate());
        bundle.putSerializable("cameraInfo", cameraInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void selectItem(View view, int pos) {
        // Each tap flips the item's delete flag between 1 and 2, where 2 is shown as selected.
        ImageView imageView = (ImageView) view.findViewById(R.id.select_img);
        AlarmMessageInfo info = getDataSource().get(pos);
        if (info.getDelMsgFlag() == 1) {
            imageView.setImageResource(R.mipmap.icon_select_p);
            info.setDelMsgFlag(2);
        } else {
            info.setDelMsgFlag(1);
            imageView.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
        }
        // Select-all is re-derived from the adapter after every toggle so the header icon and tag
        // match the rows.
        if (!mAdapter.isSelectAll()) {
            mFragmentView.findViewById(R.id.select_all_layout).setTag(UNEDIT);
            mSelectAllImg.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
        } else {
            mFragmentView.findViewById(R.id.select_all_layout).setTag(EDIT);
            mSelectAllImg.setImageResource(R.mipmap.ic_img_slect_all);
        }
    }

    /**
     * Runs after the delete is confirmed. A full selection goes to the server as one request for
     * the whole device, answered in callback case 1. A partial selection deletes only the chosen
     * IDs from the local database and sends no request.
     */
    public void onOkClick() {
        ArrayList<Long> ids = mAdapter.getselect_imgDTOList();
        // The progress dialog opens before the branch; the local branch closes it at once, and the
        // server branch closes it in callback.
        startProgressDialog(getString(R.string.alert_is_deleting));
        getProgressDialog().setCanceledOnTouchOutside(false);
        if (mAlertMsgDb == null) {
            mAlertMsgDb = AlertMsgDb.getInstance(getContext());
        }
        if (mAdapter.isSelectAll() == true) {
            // Body form: msgAllDel = {"deviceMsgMoreDel":[deviceID]}, so device 42 gives
            // {"deviceMsgMoreDel":[42]}.
            JSONArray deviceMsgArray = selectDeviceDeleteMsgDTOs();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceMsgMoreDel", deviceMsgArray);
                OKHttpRequestParams params = new OKHttpRequestParams();
                params.put("msgAllDel", jsonObject.toString());
                PostRequest postRequest = OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/deleteMoreMessage.action")
                        .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/deleteMoreMessage.action"));
                postRequest.params(params.getParams()).id(1).tag(this).execute(new StringCallback(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mAlertMsgDb.deleteAlertMsgIsRead(ids);
            mAdapter.clearDelData();
            stopProgressDialog();
            onResumeDelStatus();
            // When nothing is left on screen, the list reloads from the first page and the right
            // button is hidden.
            if (getDataSource() == null || getDataSource().size() <= 0) {
                bindLoading();
                onRefresh();
                mRightBtn.setVisibility(View.GONE);
            }
            CommonUtils.showToast(R.string.toast_delete_success);
        }
    }

    /**
     * The array holds a single entry, the current device ID.
     */
    private JSONArray selectDeviceDeleteMsgDTOs() {
        JSONArray deviceMsgArray = new JSONArray();
        deviceMsgArray.put(mMsgInfo.getDeviceID());
        return deviceMsgArray;
    }

    @Override
    public void onLoadMoreRequested() {
        // PULL_FROM_START is set once the last page has loaded, so load-more requests are ignored
        // from then on.
        if (mPullToRefreshListView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
            return;
        }
        onNextPage();
    }

    /**
     * Leaves edit mode and resets the adapter's selection status; the right button is shown only
     * when the adapter has items.
     */
    public void onResumeDelStatus() {
        setDeleteStatus(0);
        mAdapter.changeStatus(0);
        mFragmentView.findViewById(R.id.select_all_layout).setVisibility(View.GONE);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private Dialog mPop;

    /**
     * Confirm dismisses the dialog and then runs the delete.
     */
    DialogInterface.OnClickListener positiveClick = (dialog, which) -> {
        dialog.dismiss();
        onOkClick();
    };

    DialogInterface.OnClickListener negativeClick = (dialog, which) -> {
        dialog.dismiss();
    };

    private void onDelPop() {
        // The dialog is built on first use and reused; its listeners are the two fields above.
        if (mPop == null) {
            mPop = CommonUtils.showDlg(getActivity(), getString(R.string.android_app_name), getString(R.string.alert_delete), getString(R.string.com_ok), positiveClick, getString(R.string.com_cancel), negativeClick, false);
        }
        mPop.show();
    }

    private void getOssToken() {
        // Credential GET with the device ID in the query string. The headers carry the user token,
        // and id 2 routes the reply.
        OKHttpRequestParams params = new OKHttpRequestParams(2);
        GetRequest getRequest = OkGo.<String>get(Preference.BASE_URL_DEFAULT + String.format("/cloud/app/alert-img/oss-down-token?deviceID=%s",
                String.valueOf(mMsgInfo.getDeviceID())));
        getRequest.headers(CommonUtils.getOKHttpHeaderParams(params.getParams(), mUserInfo.getUserToken()))
                .id(2).tag(this).execute(new StringCallback(this));
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Raw AsyncTask: doInBackground stores and reads messages, and onPostExecute replaces the
     * adapter data on the main thread.
     */
    class PPSDealDataTask extends AsyncTask {
        private ArrayList<AlarmMessageInfo> mInfos;

        private PPSDealDataTask(ArrayList<AlarmMessageInfo> mInfos) {
            this.mInfos = mInfos;
        }

        @Override
        protected Objects doInBackground(Object[] objects) {
            mInfos = dealDbData(mInfos);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Fewer rows than pageNum * 10 means there is no further page. With pageNum 2, 14 rows
            // gives 14 < 20 and pull-up is turned off, while 20 rows keeps both directions.
            if (mInfos.size() < pageNum * 10) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // The adapter data is replaced, not appended, on every load.
            mAdapter.getData().clear();
            mAdapter.getData().addAll(mInfos);
            // An empty result shows the empty view, leaves edit mode and hides the right button.
            if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                bindEmpty(getString(R.string.toast_no_message));
                mRightBtn.setVisibility(View.GONE);
                setDeleteStatus(0);
                mRightBtn.setVisibility(View.GONE);
            } else {
                mRightBtn.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after a successful server delete and removes every stored message of this device for
     * the current user ID.
     */
    class DeleteMessageTask extends AsyncTask<Void, Integer, Void> {
        private MsgInfo msgInfo;

        private DeleteMessageTask(MsgInfo msgInfo) {
            this.msgInfo = msgInfo;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (mAlertMsgDb == null) {
                mAlertMsgDb = AlertMsgDb.getInstance(getContext());
            }
            mAlertMsgDb.deleteAlertMsgByDevice(msgInfo.getDeviceID(), CommonUtils.getUserId(getActivity()));
            return null;
        }
    }
}
