/*
 * Shows the user's own devices, with a check mark on those shared with the friend passed in the
 * arguments. A load is two requests in sequence: request 0 fetches the IDs of the devices shared
 * with the friend into mShared, and only a successful reply to it sends request 1, which fetches
 * the owned devices into the list. A row tap sends request 2 (share) or 3 (cancel), chosen by
 * whether the device's ID is in mShared. callback sorts every reply by request id, refilling the
 * list or updating mShared and redrawing the rows.
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.FriendInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.viewholder.NvrShareViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Lists the user's own devices with a check on those shared with one friend; a tap on a row shares
 * that device with the friend or takes it back.
 */
public class ShareFriendDeviceFragment extends BaseRecyclerFragment<CameraInfo> {
    /**
     * Read from the arguments in onCreateView; its user ID goes out as friendID in every request
     * this fragment sends.
     */
    private FriendInfo mFriendInfo;
    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    private BaseQuickAdapter<CameraInfo, NvrShareViewHolder> mAdapter;
    /** IDs of the devices shared with the friend. */
    private final Set<String> mShared = new HashSet<>();
    /**
     * Device of the last share or cancel tap; the reply to request 2 or 3 reads its ID, so a
     * second tap before that reply changes which device the reply updates.
     */
    private CameraInfo mDealInfo;

    /**
     * Stores the friend under "friendInfo", the key onCreateView reads back.
     */
    public static ShareFriendDeviceFragment newInstance(FriendInfo info) {
        ShareFriendDeviceFragment fragment = new ShareFriendDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("friendInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, null);
        mFriendInfo = (FriendInfo) getArguments().getSerializable("friendInfo");
        mAdapter = new BaseQuickAdapter<CameraInfo, NvrShareViewHolder>(R.layout.item_sharefriend) {
            @Override
            protected void convert(NvrShareViewHolder helper, CameraInfo item) {
                helper.userNickname.setText(item.getDeviceName());
                helper.account_text.setText(item.getSnNum());
                // The check comes from mShared rather than from the CameraInfo, so changing the
                // set and calling notifyDataSetChanged is enough to redraw every row's check.
                helper.shareCheck.setImageResource(mShared.contains(item.getDeviceID())
                        ? R.mipmap.ic_checkbox_circle_big_p : R.mipmap.ic_checkbox_circle_big_n);
            }
        };
        mAdapter.setOnItemClickListener((adapter, v, position) -> shareDevice(mAdapter.getItem(position)));
        mPullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.listview_layout);
        mPullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindLoading();
        netWorkRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        netWorkRequest();
    }

    /** First the devices shared with the friend, then (id 1) all of the user's own devices. */
    @Override
    public void netWorkRequest() {
        if (!NetUtil.checkNet(getActivity())) {
            bindError(getString(R.string.toast_network_error));
            return;
        }
        // Only request 0 is sent here; request 1 is sent from callback once the shared IDs are in.
        post("initDetailFriend.action", null, 0);
    }

    /**
     * Shared by all four requests: friendID is always sent, and deviceID is null for the two list
     * requests (ids 0 and 1). The id comes back to callback as requestId, and the tag lets
     * onDestroy cancel these calls.
     */
    private void post(String action, String deviceID, int id) {
        String path = "/ppstrongs/" + action;
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("friendID", String.valueOf(mFriendInfo.getUserID()));
        params.put("deviceID", deviceID);
        OkGo.post(Preference.BASE_URL_DEFAULT + path)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), path))
                .params(params.getParams()).id(id).tag(this).execute(new StringCallback(this));
    }

    private void shareDevice(CameraInfo info) {
        if (!NetUtil.checkNet(getActivity())) {
            showToast(getString(R.string.toast_network_error));
            return;
        }
        mDealInfo = info;
        // Every reply stops this dialog at the top of callback.
        startProgressDialog();
        if (mShared.contains(info.getDeviceID())) {
            post("cancelFriendDevice.action", info.getDeviceID(), 3);
        } else {
            post("shareFriendDevice.action", info.getDeviceID(), 2);
        }
    }

    @Override
    public void callback(ResponseData responseData, int requestId) {
        // The dialog is stopped for every reply, list loads included, before the check that the
        // activity is still there.
        stopProgressDialog();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(responseData, requestId);
        // Ids 0 and 1 are the two list loads; an error in either ends the pull refresh and shows
        // the error state, and an error in request 0 keeps request 1 from being sent.
        if (requestId < 2) {
            if (responseData.isErrorCaught()) {
                mPullToRefreshRecyclerView.onRefreshComplete();
                bindError(responseData.getErrorMessage());
            } else if (requestId == 0) {
                // Cleared before refilling, so a device no longer shared with the friend loses its
                // check.
                mShared.clear();
                BaseJSONArray devices = responseData.getJsonResult().optBaseJSONObject("result").optBaseJSONArray("deviceList");
                // A reply without a deviceList gives a null array, and the loop then adds nothing.
                for (int i = 0; devices != null && i < devices.length(); i++) {
                    mShared.add(devices.optJSONObject(i).optString("deviceID"));
                }
                // Sent only after mShared is filled, so the owned devices are drawn with their
                // checks already known.
                post("getOwnerDeviceByUserID.action", null, 1);
            } else {
                mPullToRefreshRecyclerView.onRefreshComplete();
                // The owned devices replace the whole list; an empty result shows the empty state
                // instead of the rows.
                getDataSource().clear();
                getDataSource().addAll(JsonUtil.getCameraInfos(responseData.getJsonResult().optBaseJSONArray("result")));
                if (getDataSource().isEmpty()) {
                    bindEmpty(getEmptyText());
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            // Example: tapping an unchecked device X sends request 2; on success X's ID enters
            // mShared, the row redraws checked, and the next tap on X sends request 3.
            if (requestId == 2) {
                mShared.add(mDealInfo.getDeviceID());
            } else {
                mShared.remove(mDealInfo.getDeviceID());
            }
            mAdapter.notifyDataSetChanged();
            CommonUtils.showToast(requestId == 2 ? R.string.toast_deal_success : R.string.toast_cancel_share);
        }
    }

    @Override
    protected RecyclerView getListView() {
        // Also sets a fresh LinearLayoutManager on each call.
        RecyclerView rv = mPullToRefreshRecyclerView.getRefreshableView();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rv;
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
        return getString(R.string.friend_empty_title);
    }

    @Override
    public void onEmptyClick(boolean isError) {
        bindLoading();
        onRefresh();
    }

    @Override
    protected void setRefreshHint() {
        if (mPullToRefreshRecyclerView != null) {
            setRefreshHint(mPullToRefreshRecyclerView);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels this fragment's requests so no reply reaches callback after the fragment is
        // gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
