/*
 * Scans for nearby Wi-Fi networks on a background task, keeps those with a non-empty SSID in the
 * 2.4 GHz band, and shows them in a pull-to-refresh list. Tapping an entry sends that ScanResult
 * back to the hosting activity with RESULT_OK and finishes it. onCreateView inflates the layout,
 * binds the list view, and creates the adapter and the WifiConnectHelper. onActivityCreated then
 * shows loading and calls onRefresh, which starts ScanWifiAsyncTask. A pull-down or a tap on the
 * empty view starts a fresh scan, and onPostExecute either fills the adapter or shows the empty
 * state.
 */
package com.dormelin.weeye.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.WifiAdapter;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.ServerUrl;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.dormelin.weeye.utils.CommonDateUtils;
import com.dormelin.weeye.utils.WifiConnectHelper;

import java.util.ArrayList;
import java.util.List;

public class WlanFragment extends BaseRecyclerFragment<ScanResult> implements HttpRequestCallback, ServerUrl {

    protected int mOffset = 0;
    protected int pageNum = 0;

    public static WlanFragment newInstance() {
        return new WlanFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout replaces mFragmentView, and ButterKnife binds mPullToRefreshListView
        // from it, so initView below can use that field.
        mFragmentView = inflater.inflate(R.layout.fragment_wlan, null);
        ButterKnife.bind(this, mFragmentView);
        mAdapter = new WifiAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ScanResult>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ScanResult, ? extends BaseViewHolder> adapter, View view, int position) {
                ScanResult result = adapter.getItem(position);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                // The result travels as a Parcelable under the key "ScanResult" to whichever
                // activity started this screen for a result.
                data.putParcelable("ScanResult", result);
                intent.putExtras(data);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // ScanWifiAsyncTask reads mWifiAdmin, so no scan may start before this assignment;
        // onActivityCreated runs after onCreateView, which keeps that order.
        mWifiAdmin = new WifiConnectHelper(getContext());
        initView();
        return mFragmentView;
    }

    private WifiConnectHelper mWifiAdmin;

    @BindView(R.id.rv_wlan)
    public PullToRefreshRecyclerView mPullToRefreshListView;

    public WifiAdapter mAdapter;

    public View mFragmentView;

    public UserInfo mUserInfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindLoading();
        onRefresh();
    }

    public void initView() {
        RecyclerView recyclerView = mPullToRefreshListView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only pull-down is enabled, so onPullUpToRefresh below is left empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setLastUpdatedLabel(CommonDateUtils.getRefreshDate());
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scanning ignores these counters; only onNextPage advances them.
        mOffset = 0;
        pageNum = 0;
        new ScanWifiAsyncTask().execute();
    }

    @Override
    public void onEmptyClick(boolean isError) {
        // Shows the loading state again before rescanning, so a retry from the empty or error view
        // looks the same as the first load.
        bindLoading();
        onRefresh();
    }

    @Override
    public void onNextPage() {
        super.onNextPage();
        // Pages are 10 items apart: after two calls, mOffset is 20 and pageNum is 2.
        mOffset = mOffset + 10;
        pageNum = pageNum + 1;
        netWorkRequest();
    }

    @Override
    protected RecyclerView getListView() {
        RecyclerView recyclerView = mPullToRefreshListView.getRefreshableView();
        // Each call installs a new LinearLayoutManager on the same RecyclerView that initView
        // already configured.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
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
    public void onDestroy() {
        super.onDestroy();
        // With mPullToRefreshListView set to null, a scan that finishes after destruction hits the
        // null check in onPostExecute and changes nothing.
        mPullToRefreshListView.removeAllViews();
        mPullToRefreshListView = null;
        mListHelper = null;
    }

    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        if (mPullToRefreshListView != null) {
            setRefreshHint(mPullToRefreshListView);
            setLoadHints(mPullToRefreshListView);
        }
    }

    /**
     * Returns null for null input; otherwise returns a new list, in scan order, of the entries
     * whose SSID is non-empty and whose frequency passes is24GHz.
     */
    public List<ScanResult> getAvailableWifiList(List<ScanResult> scanResults) {
        if (scanResults == null) {
            return null;
        }
        List<ScanResult> result_wiFiList = new ArrayList<>();
        for (ScanResult result : scanResults) {
            for (ScanResult wifi : result_wiFiList) {
                if (!TextUtils.isEmpty(result.SSID)) {
                    wifi.SSID.equals(result.SSID);
                }
            }
            if (!TextUtils.isEmpty(result.SSID) && is24GHz(result.frequency)) {
                result_wiFiList.add(result);
            }
        }
        return result_wiFiList;
    }


    /**
     * 是否是2.4GHz的wifi
     */
    public boolean is24GHz(int frequency) {
        // Both bounds are exclusive: 2412 MHz passes, while 2400, 2500 and 5180 fail.
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * doInBackground runs off the main thread, and onPostExecute runs on the main thread, where
     * the list and adapter are touched.
     */
    public class ScanWifiAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {
        @Override
        protected List<ScanResult> doInBackground(Void... voids) {
            // One scan is requested, then up to three polls run 1.7 s apart. The counter goes 3→2,
            // 2→1 and 1→0, one step per poll, so if every filtered list stays empty the task
            // returns null after about 5.1 s.
            mWifiAdmin.startScan();
            int needRetryTimes = 3;
            do {
                -- needRetryTimes;
                try {
                    Thread.sleep(1700);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the poll below runs at once.
                    e.printStackTrace();
                }
                List<ScanResult> scanResults = mWifiAdmin.getWifiManager().getScanResults();
                List<ScanResult> result_wifiList = getAvailableWifiList(scanResults);
                if (result_wifiList != null && result_wifiList.size() != 0) {
                    return result_wifiList;
                }
            } while (needRetryTimes > 0);
            return null;
        }

        @Override
        protected void onPostExecute(List<ScanResult> scanResults) {
            super.onPostExecute(scanResults);
            // A detached fragment, a cancelled task or a destroyed view skips all UI updates.
            if (isDetached() || isCancelled() || mPullToRefreshListView == null) {
                return;
            }
            if (scanResults == null || scanResults.size() == 0) {
                bindEmpty(getString(R.string.com_no_found_wifi));
            } else {
                // Stops the refresh indicator, then replaces the adapter's whole data set with the
                // new scan.
                mPullToRefreshListView.onRefreshComplete();
                mAdapter.setNewData(scanResults);
            }
        }
    }

}
