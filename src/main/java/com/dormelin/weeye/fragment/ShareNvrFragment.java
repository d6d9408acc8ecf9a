/*
 * Lists the user's friends for one shared target, each row's isDeal flag marking whether the
 * target is shared with that friend. The target's ID, its parameter key and the three action paths
 * are protected fields that initTarget sets from the arguments; a subclass overrides initTarget to
 * point them at another kind of target. netWorkRequest posts the list request with id 0, and the
 * row's check calls shareDeviceToFriends, which posts id 1 to share or id 2 to cancel. callback
 * sorts the replies by id, rebuilding the list or flipping one friend's flag.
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
import com.dormelin.weeye.adapter.ShareNvrFriendAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.objects.nvrFriendInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

/**
 * Lists the user's friends with a check on those the NVR is shared with; tapping a check shares the
 * NVR or takes it back. ShareDeviceFragment does the same for a camera through its own actions.
 */
public class ShareNvrFragment extends BaseRecyclerFragment<nvrFriendInfo> {
    /**
     * The defaults address an NVR; a subclass's initTarget may replace the key and all three
     * paths.
     */
    protected String mIdKey = "nvrID";
    /**
     * Set only by initTarget.
     */
    protected String mId;
    protected String mListPath = "/ppstrongs/getNvrShareList.action";
    protected String mSharePath = "/ppstrongs/putShareNvr.action";
    protected String mCancelPath = "/ppstrongs/deleteShareNvr.action";
    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    private ShareNvrFriendAdapter mAdapter;
    /**
     * Friend of the last tap; the reply to request 1 or 2 reads its user ID.
     */
    private nvrFriendInfo mDealInfo;

    /**
     * Stores the NVR under "NVRInfo", the key initTarget reads back.
     */
    public static ShareNvrFragment newInstance(NVRInfo info) {
        ShareNvrFragment fragment = new ShareNvrFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("NVRInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Sets mId (and, in subclasses, the key and actions) from the arguments. */
    protected void initTarget() {
        mId = ((NVRInfo) getArguments().getSerializable("NVRInfo")).getDeviceID();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, null);
        // Has to run here, before onActivityCreated sends the first request, since every request
        // reads mIdKey, mId and the paths.
        initTarget();
        // The adapter gets this fragment so a row's check can call shareDeviceToFriends.
        mAdapter = new ShareNvrFriendAdapter(getActivity(), this);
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

    @Override
    public void netWorkRequest() {
        if (!NetUtil.checkNet(getActivity())) {
            bindError(getString(R.string.toast_network_error));
            return;
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        // The list request sends only the target's ID, under mIdKey.
        params.put(mIdKey, mId);
        OkGo.post(Preference.BASE_URL_DEFAULT + mListPath)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), mListPath))
                .params(params.getParams()).id(0).tag(this).execute(new StringCallback(this));
    }

    /** Called by the row's check: shares with a friend who has "N", else takes the share back. */
    public void shareDeviceToFriends(nvrFriendInfo info) {
        if (!NetUtil.checkNet(getActivity())) {
            showToast(getString(R.string.toast_network_error));
            return;
        }
        mDealInfo = info;
        // "N" means not shared; any other value takes the share back. Example: a friend with "N"
        // gets mSharePath and id 1, one with "Y" gets mCancelPath and id 2.
        boolean share = "N".equals(info.getIsDeal());
        String path = share ? mSharePath : mCancelPath;
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put(mIdKey, mId);
        params.put("friendID", String.valueOf(info.getUserID()));
        startProgressDialog();
        OkGo.post(Preference.BASE_URL_DEFAULT + path)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), path))
                .params(params.getParams()).id(share ? 1 : 2).tag(this).execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int requestId) {
        // Stopped for every reply, including id 0, which opens no dialog.
        stopProgressDialog();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(responseData, requestId);
        // The pull refresh is ended whether the list load failed or not.
        if (requestId == 0) {
            mPullToRefreshRecyclerView.onRefreshComplete();
            if (responseData.isErrorCaught()) {
                bindError(responseData.getErrorMessage());
            } else {
                bindFriendList(responseData.getJsonResult().optBaseJSONArray("result"));
            }
        } else if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            // On success the friend's flag, found by user ID, becomes "Y" after a share and "N"
            // after a cancel, so the next tap on that friend sends the opposite request.
            mAdapter.changeDateByUserId(mDealInfo.getUserID(), requestId == 1 ? "Y" : "N");
            mAdapter.notifyDataSetChanged();
            CommonUtils.showToast(requestId == 1 ? R.string.toast_deal_success : R.string.toast_cancel_share);
        }
    }

    /**
     * Replaces the list with one nvrFriendInfo per JSON item; a null array leaves it empty and
     * shows the empty state.
     */
    private void bindFriendList(BaseJSONArray array) {
        getDataSource().clear();
        for (int i = 0; array != null && i < array.length(); i++) {
            BaseJSONObject o = array.optJSONObject(i);
            nvrFriendInfo info = new nvrFriendInfo();
            info.setUserID(o.optLong("userID"));
            info.setAccountNum(o.optString("accountNum"));
            info.setFriendMark(o.optString("friendMark"));
            info.setImageUrl(o.optString("imageUrl"));
            // A friend without isDeal counts as not shared, so a tap on that row shares.
            info.setIsDeal(o.optString("isDeal", "N"));
            getDataSource().add(info);
        }
        if (getDataSource().isEmpty()) {
            bindEmpty(getEmptyText());
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView getListView() {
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
