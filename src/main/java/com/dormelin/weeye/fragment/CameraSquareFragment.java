/*
 * onRefresh drops any requests still tagged with this fragment, then chains the list requests.
 * Each reply arrives in callback, is told apart by its id, and starts the next request, with
 * mCameras gathering cameras across the first two. The third reply builds the shown list, cameras
 * first and then NVRs. The status reply only updates the adapter's state map. Errors on the list
 * requests show the error state, or a toast when rows are already shown; status errors leave the
 * list as it is. One receiver is registered with both the local and the system broadcast managers
 * in onCreateView and removed from both in onDestroyView.
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.activitys.VisitorMessageActivity;
import com.dormelin.weeye.activitys.adddevice.AddSeriesTypeActivity;
import com.dormelin.weeye.activitys.nvr.NVRSettingActivity;
import com.dormelin.weeye.adapter.CameraSquareAdapter;
import com.dormelin.weeye.common.DeviceMangerUtils;
import com.dormelin.weeye.common.HomeCallback;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.FieldConstants;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.NetUtil;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Devices tab: the user's cameras, baby monitors and NVRs (requests 0, 1, 2 in turn), then their
 * online states (3). The cameras also fill DeviceMangerUtils. A tap opens the live view or the
 * NVR settings, "+" adds a device; whatever comes back OK, a status broadcast, or the exit_app
 * broadcast with msgId 1 that ends the add flow ("Back to home") reloads.
 */
public class CameraSquareFragment extends BaseRecyclerFragment<Serializable> implements CameraSquareAdapter.RecordCallback {

    /**
     * One request code serves both the device screens and the add flow, so RESULT_OK from either
     * one reloads the list.
     */
    private static final int REQUEST_DEVICE = 1;

    private View mFragmentView;
    private PullToRefreshRecyclerView mPullToRefreshListView;
    private CameraSquareAdapter mAdapter;
    private HomeCallback mCallback;
    /**
     * Filled by requests 0 and 1 and emptied again at request 0, so a reload starts fresh.
     */
    private final ArrayList<CameraInfo> mCameras = new ArrayList<>();

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status broadcast has no msgId; exit_app's msgId 0 closes the app, and a log-out's
            // msgId 1 comes with the home screen finishing.
            if (intent.getIntExtra("msgId", 1) == 1 && !getActivity().isFinishing()) {
                onRefresh();
            }
        }
    };

    public static CameraSquareFragment newInstance(UserInfo userInfo) {
        CameraSquareFragment fragment = new CameraSquareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements HomeCallback gets the "+" button wired. Otherwise mCallback
        // stays null and the button is skipped.
        if (context instanceof HomeCallback) {
            mCallback = (HomeCallback) context;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_common_list, null);
        mAdapter = new CameraSquareAdapter(getActivity(), this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Serializable item = mAdapter.getItem(position);
            Intent intent = new Intent();
            // Only NVRInfo opens the NVR settings. Any other item is treated as a camera and opens
            // the live view with type 0.
            if (item instanceof NVRInfo) {
                intent.setClass(getActivity(), NVRSettingActivity.class);
                intent.putExtra("NVRInfo", item);
            } else {
                intent.setClass(getActivity(), SingleVideoActivity.class);
                intent.putExtra("cameraInfo", item);
                intent.putExtra("type", 0);
            }
            // Started for a result so that an OK return reloads the list through onActivityResult.
            startActivityForResult(intent, REQUEST_DEVICE);
        });
        mPullToRefreshListView = (PullToRefreshRecyclerView) mFragmentView.findViewById(R.id.listview_layout);
        // Only pull-down refresh is enabled, which is why the pull-up handler is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        if (mCallback != null && mCallback.getRightImageView() != null) {
            ImageView add = mCallback.getRightImageView();
            add.setImageResource(R.mipmap.ic_add);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(v -> onAddClick());
        }
        // Status broadcasts arrive locally and exit_app arrives system-wide, so one receiver
        // serves both. Both registrations must be removed in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mStatusReceiver,
                new IntentFilter("meari.camera.status_RESH"));
        getActivity().registerReceiver(mStatusReceiver, new IntentFilter("com.dormelin.weeye.exit_app"));
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list view and adapter are attached by super.onActivityCreated, which needs the views
        // from onCreateView. The loading state then shows until the first reply.
        bindLoading();
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mStatusReceiver);
        getActivity().unregisterReceiver(mStatusReceiver);
        super.onDestroyView();
    }

    private void onAddClick() {
        startActivityForResult(new Intent(getActivity(), AddSeriesTypeActivity.class), REQUEST_DEVICE);
    }

    @Override
    public void onRecordClick(CameraInfo info) {
        Intent intent = new Intent(getActivity(), VisitorMessageActivity.class);
        intent.putExtra("cameraInfo", info);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        OkGo.getInstance().cancelTag(this); // a reload still under way would add its devices again
        // Without a network no request is sent. bindError shows the error state when the list is
        // empty, otherwise a toast.
        if (!NetUtil.checkNet(getActivity())) {
            bindError(getString(R.string.toast_network_error));
            return;
        }
        postList(FieldConstants.API_DORMELIN_HOME_CAMERA, new OKHttpRequestParams(), 0);
    }

    private void postList(String action, OKHttpRequestParams params, int id) {
        // The header is built from the same path as the URL. The tag lets cancelTag(this) find the
        // request, and the id routes its reply in callback.
        OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/" + action)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/" + action))
                .params(params.getParams())
                .id(id)
                .tag(this)
                .execute(new StringCallback(this));
    }

    /** Asks the online state of every device shown, by serial number. */
    private void postStatus() {
        ArrayList<String> sns = new ArrayList<>();
        for (Serializable item : mAdapter.getData()) {
            // Serial numbers follow the adapter's order. For example, "A1" and "B2" are sent as
            // "A1,B2". Any item that is not an NVRInfo is cast to CameraInfo.
            sns.add(item instanceof NVRInfo ? ((NVRInfo) item).getSnNum() : ((CameraInfo) item).getSnNum());
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("snNums", TextUtils.join(",", sns));
        postList(FieldConstants.API_DORMELIN_SELECTDEVICESTATUS, params, 3);
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        // Replies that arrive after the fragment or its host is gone are dropped.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Runs before the error check, so an expired login still opens the login-expired dialog.
        super.callback(responseData, id);
        if (responseData.isErrorCaught()) {
            // A failed status request is silent and leaves the shown list unchanged.
            if (id != 3) {
                bindError(responseData.getErrorMessage());
            }
            return;
        }
        BaseJSONArray result = responseData.getJsonResult().optBaseJSONArray("result");
        switch (id) {
            case 0:
                mCameras.clear();
                mCameras.addAll(JsonUtil.getCameraInfos(result));
                postList(FieldConstants.API_DORMELIN_HOME_BABY, new OKHttpRequestParams(), 1);
                break;
            case 1:
                mCameras.addAll(JsonUtil.getCameraInfos(result));
                postList(FieldConstants.API_DORMELIN_HOME_NVR, new OKHttpRequestParams(), 2);
                break;
            case 2:
                // Only cameras and baby monitors go into the shared list; NVRs do not.
                DeviceMangerUtils.getInstance().getList().clear();
                DeviceMangerUtils.getInstance().getList().addAll(mCameras);
                ArrayList<Serializable> devices = new ArrayList<>(mCameras);
                devices.addAll(JsonUtil.getNvrLists(result));
                // Needed on the success path, which does not pass through bindEmpty or bindError.
                mPullToRefreshListView.onRefreshComplete();
                if (devices.isEmpty()) {
                    // A null text makes BaseRecyclerFragment show getEmptyText. Tapping the empty
                    // state then opens the add flow.
                    bindEmpty(null);
                } else {
                    mAdapter.setNewData(devices);
                    // Status is requested only when there is at least one device.
                    postStatus();
                }
                break;
            case 3:
                HashMap<String, Integer> status = new HashMap<>();
                for (int i = 0; result != null && i < result.length(); i++) {
                    JSONObject o = result.optJSONObject(i);
                    // A missing deviceStatus becomes 0 through optInt, and a repeated deviceID
                    // keeps its last value.
                    status.put(o.optString("deviceID"), o.optInt("deviceStatus"));
                }
                mAdapter.setStatus(status);
                break;
            default:
                break;
        }
    }

    @Override
    public void serverError(int id) {
        super.serverError(id);
        // super.serverError has already stopped the dialog and shown a toast. Status errors leave
        // the list as it is.
        if (id != 3 && isAdded()) {
            bindError(getString(R.string.toast_server_error));
        }
    }

    /** An empty list opens the add flow; an error reloads. */
    @Override
    public void onEmptyClick(boolean isError) {
        if (isError) {
            bindLoading();
            onRefresh();
        } else {
            onAddClick();
        }
    }

    @Override
    protected RecyclerView getListView() {
        // Called from BaseRecyclerFragment.onActivityCreated, so the linear layout is set before
        // the adapter is attached.
        RecyclerView listView = mPullToRefreshListView.getRefreshableView();
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return listView;
    }

    @Override
    protected BaseQuickAdapter getListAdapter() {
        return mAdapter;
    }

    @Override
    protected Drawable getEmptyDrawable() {
        // Uses the same icon as the "+" button, matching the add path that an empty-state tap
        // takes.
        return getResources().getDrawable(R.mipmap.ic_add);
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.add_device);
    }

    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        // The pull view is null until onCreateView has run.
        if (mPullToRefreshListView != null) {
            setRefreshHint(mPullToRefreshListView);
        }
    }
}
