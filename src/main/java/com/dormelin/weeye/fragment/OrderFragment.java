/*
 * Shows the cloud order list for one camera in a pull-to-refresh list. The camera is passed in
 * through the fragment arguments by newInstance and read back in onCreateView, before
 * onActivityCreated shows the loading state and sends the first request. netWorkRequest posts the
 * camera's deviceID with request id 0. The response comes back through callback, which ends the
 * refresh and either shows the error view or hands the JSON to bindOrderList. Pull-down and a
 * click on the empty or error view both restart from the first page through onRefresh.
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
import com.dormelin.weeye.adapter.CloudOrderAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.ServerUrl;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.OrderInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonDateUtils;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.NetUtil;

import java.util.ArrayList;

public class OrderFragment extends BaseRecyclerFragment<OrderInfo> implements HttpRequestCallback, ServerUrl, View.OnClickListener {
    public View mFragmentView;
    /**
     * 相机信息
     */
    public CameraInfo mInfo;
    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    public CloudOrderAdapter mAdapter;
    /**
     * Creates the fragment with the camera stored under "cameraInfo". onCreateView reads that key,
     * so the fragment has to be built here and not with the plain constructor.
     */
    public static OrderFragment newInstance(CameraInfo cameraInfo) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", cameraInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout root's own layout parameters are not applied; the
        // lint warning about this is suppressed above.
        mFragmentView = inflater.inflate(R.layout.fragment_common_list, null);
        // mInfo is set here and read later by netWorkRequest for its deviceID, so a request can
        // only work after onCreateView has run.
        mInfo = (CameraInfo) getArguments().getSerializable("cameraInfo");
        mAdapter = new CloudOrderAdapter(getActivity(), this);
        initView(mFragmentView);
        return mFragmentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindLoading();
        netWorkRequest();
    }

    /**
     * Finds the refresh view and wires pull-down to onRefresh; pull-up does nothing here.
     */
    public void initView(View rootView) {
        mPullToRefreshRecyclerView = (PullToRefreshRecyclerView)rootView.findViewById(R.id.listview_layout);
        mPullToRefreshRecyclerView.setLastUpdatedLabel(CommonDateUtils.getRefreshDate());
        mPullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                OrderFragment.this.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        bindLoading();
    }

    /**
     * Paging counters; onRefresh resets them to the first page (offset 0, page 1).
     */
    protected int mOffset = 0;
    protected int mIndexPage = 1;

    /**
     * Set to false after a successful load and back to true after an error in callback.
     */
    protected boolean isPrepared = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Paging state is reset before the request so that a pull-down always starts again from
        // the first page.
        mOffset = 0;
        mIndexPage = 1;
        netWorkRequest();
    }

    @Override
    public void onNextPage() {
    }

    @Override
    public void onEmptyClick(boolean isError) {
        // Shows the loading state again before retrying, so the error or empty view is replaced
        // while the request runs.
        bindLoading();
        onRefresh();
    }

    @Override
    public void netWorkRequest() {
        // Without a network connection no request is sent and the error view is shown at once.
        if (!NetUtil.checkNet(getActivity())) {
            bindError(getString(R.string.toast_network_error));
            return;
        }
        OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams();
        okHttpRequestParams.put("deviceID", mInfo.getDeviceID());
        // Request id 0 is the value callback switches on, and tagging the call with this fragment
        // groups it under it. StringCallback delivers the result back to callback.
        OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getOrderListInfos.action")
                .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/getOrderListInfos.action"))
                .params(okHttpRequestParams.getParams())
                .id(0)
                .tag(this).execute(new StringCallback(this));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
    }

    @Override
    protected RecyclerView getListView() {
        // Sets a fresh vertical LinearLayoutManager each time it is called, then returns the
        // RecyclerView inside the pull-to-refresh wrapper.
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
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references when the fragment is destroyed; setRefreshHint checks for null
        // because of this.
        mPullToRefreshRecyclerView = null;
        if (mListHelper != null) {
            mListHelper = null;
        }
    }
    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        // Skips the hints when the view has not been created yet or has already been released in
        // onDestroy.
        if (mPullToRefreshRecyclerView != null) {
            setRefreshHint(mPullToRefreshRecyclerView);
            setLoadHints(mPullToRefreshRecyclerView);
        }
    }
    @Override
    public void callback(ResponseData responseData, int requestId) {
        // The progress dialog is stopped before the activity check, so it is dismissed even when
        // the rest of the response is ignored.
        stopProgressDialog();
        // A response can arrive after the host activity has finished or the fragment has detached;
        // touching views then would fail, so the response is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(responseData, requestId);
        switch (requestId) {
            case 0: {
                // Ends the pull-down animation whether the request failed or succeeded.
                mPullToRefreshRecyclerView.onRefreshComplete();
                if (responseData.isErrorCaught()) {
                    isPrepared = true;
                    bindError(responseData.getErrorMessage());
                } else {
                    isPrepared = false;
                    /** 更新数据 */
                    bindOrderList(responseData.getJsonResult());
                }
                break;
            }
        }
    }
    /**
     * Replaces the shown orders with the parsed "orderList" array from the response. A null or
     * empty parsed list switches to the empty view with the cloud-order message instead of keeping
     * the old rows.
     */
    private void bindOrderList(BaseJSONObject result) {
        // Clears the base class's data source as well as the adapter's own list below.
        getDataSource().clear();
        ArrayList<OrderInfo> newList = JsonUtil.getOrderInfos(result.optBaseJSONArray("orderList"));
        if (newList != null && newList.size() > 0) {
            mAdapter.getData().clear();
            mAdapter.getData().addAll(newList);
            mAdapter.notifyDataSetChanged();
        } else {
            bindEmpty(getString(R.string.cloud_order_empty));
        }
    }
}
