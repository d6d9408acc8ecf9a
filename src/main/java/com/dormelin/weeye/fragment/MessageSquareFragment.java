/*
 * Switches between two sub-tabs inside one layout. The alarm sub-tab puts a new
 * MessageAlarmFragment into the message_content container; the system sub-tab removes it and shows
 * this fragment's own pull-to-refresh list. That list holds the raw JSON objects of the system
 * messages, and a tap chooses the request from each object's isDeal and msgType fields. Every
 * request goes through post and returns to callback. There, a successful deal or delete (id 1 or
 * 2) just reloads the list (id 0).
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.SystemMsgAdapter;
import com.dormelin.weeye.common.HomeCallback;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.FieldConstants;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Messages tab. The alarm sub-tab hosts MessageAlarmFragment; the system sub-tab lists the
 * friend and share requests (request 0): a pending one is accepted or declined (1), a dealt one
 * deleted (2). Opened from a system-message push, it starts on the system sub-tab.
 */
public class MessageSquareFragment extends BaseRecyclerFragment<JSONObject> {

    private View mFragmentView;
    private PullToRefreshRecyclerView mPullToRefreshListView;
    private SystemMsgAdapter mAdapter;

    /**
     * bMsg selects the starting sub-tab in onActivityCreated: true opens the system list.
     */
    public static MessageSquareFragment newInstance(UserInfo userInfo, boolean bMsg) {
        MessageSquareFragment fragment = new MessageSquareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        bundle.putBoolean("bMsg", bMsg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_message_square, null);
        mAdapter = new SystemMsgAdapter(getActivity());
        mAdapter.setOnItemClickListener((adapter, view, position) -> onSysMsgClick(mAdapter.getItem(position)));
        ButterKnife.bind(this, mFragmentView);
        mPullToRefreshListView = (PullToRefreshRecyclerView) mFragmentView.findViewById(R.id.listview_layout);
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
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the alarm sub-tab when the flag is missing.
        if (getArguments().getBoolean("bMsg", false)) {
            onSystemClick();
        } else {
            onAlarmClick();
        }
    }

    public void onAlarmClick() {
        selectTab(true);
        // replace leaves only one alarm child in the container. Each tap creates a new one, which
        // loads its own list in onResume.
        getChildFragmentManager().beginTransaction().replace(R.id.message_content, new MessageAlarmFragment()).commit();
    }

    public void onSystemClick() {
        selectTab(false);
        // The alarm child is removed from the container, not just hidden along with it.
        Fragment alarm = getChildFragmentManager().findFragmentById(R.id.message_content);
        if (alarm != null) {
            getChildFragmentManager().beginTransaction().remove(alarm).commit();
        }
        // The alarm child used the host's right button for edit mode, so it is hidden while the
        // system list is shown.
        if (getActivity() instanceof HomeCallback && ((HomeCallback) getActivity()).getRightImageView() != null) {
            ((HomeCallback) getActivity()).getRightImageView().setVisibility(View.GONE);
        }
        // The system list is reloaded every time this sub-tab is opened.
        bindLoading();
        onRefresh();
    }

    /**
     * With alarm true, the alarm label gets the main color, the container is shown and the list is
     * hidden; false flips all four.
     */
    private void selectTab(boolean alarm) {
        ((TextView) mFragmentView.findViewById(R.id.tab_alarm)).setTextColor(getResources().getColor(alarm ? R.color.color_main : R.color.font_light));
        ((TextView) mFragmentView.findViewById(R.id.tab_alarm_sys)).setTextColor(getResources().getColor(alarm ? R.color.font_light : R.color.color_main));
        mFragmentView.findViewById(R.id.message_content).setVisibility(alarm ? View.VISIBLE : View.GONE);
        mPullToRefreshListView.setVisibility(alarm ? View.GONE : View.VISIBLE);
    }

    private void onSysMsgClick(JSONObject item) {
        OKHttpRequestParams params = new OKHttpRequestParams();
        // msgID is set once here; the dialog buttons below add dealFlag to the same params object.
        params.put("msgID", item.optString("msgID"));
        // isDeal "0" means the request is still pending. Any other value, including "" for a
        // missing key, means it was already dealt with, so a tap offers deletion (id 2).
        if (!"0".equals(item.optString("isDeal"))) {
            CommonUtils.showDlg(getActivity(), getString(R.string.android_app_name), getString(R.string.alert_delete),
                    getString(R.string.com_ok), (dialog, which) -> {
                        dialog.dismiss();
                        post(FieldConstants.API_DORMELIN_DELSYSMESSAGEBYUSERID, params, 2);
                    }, getString(R.string.com_cancel), (dialog, which) -> dialog.dismiss(), true);
            return;
        }
        // msgType "shareRequest" goes to the share-deal endpoint; every other type goes to the
        // friendship one.
        String action = "shareRequest".equals(item.optString("msgType"))
                ? FieldConstants.API_DORMELIN_DEALSAHREFRIENDSHIP : FieldConstants.API_DORMELIN_DEALFRIENDSHIP;
        CommonUtils.showDlg(getActivity(), getString(R.string.android_app_name), mAdapter.getText(item),
                getString(R.string.sys_msg_agree), (dialog, which) -> {
                    dialog.dismiss();
                    // Agree sends dealFlag=Y and refuse sends N, both to the same action with id
                    // 1.
                    params.put("dealFlag", "Y");
                    post(action, params, 1);
                }, getString(R.string.sys_msg_refuse), (dialog, which) -> {
                    dialog.dismiss();
                    params.put("dealFlag", "N");
                    post(action, params, 1);
                }, true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (!NetUtil.checkNet(getActivity())) {
            bindError(getString(R.string.toast_network_error));
            return;
        }
        // Request id 0 marks the list load that callback turns into rows.
        post(FieldConstants.API_DORMELIN_SYSMESSAGEBYUSERID, new OKHttpRequestParams(), 0);
    }

    private void post(String action, OKHttpRequestParams params, int id) {
        OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/" + action)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/" + action))
                .params(params.getParams())
                .id(id)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        // Replies that arrive after the activity is gone or this fragment is detached are ignored.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        super.callback(responseData, id);
        if (responseData.isErrorCaught()) {
            bindError(responseData.getErrorMessage());
            return;
        }
        // A successful deal or delete needs no parsing; the list is just fetched again.
        if (id != 0) {
            onRefresh();
            return;
        }
        mPullToRefreshListView.onRefreshComplete();
        BaseJSONArray result = responseData.getJsonResult().optBaseJSONArray("result");
        ArrayList<JSONObject> msgs = new ArrayList<>();
        // A null result adds nothing, which leads to the empty view below.
        for (int i = 0; result != null && i < result.length(); i++) {
            msgs.add(result.optJSONObject(i));
        }
        if (msgs.isEmpty()) {
            bindEmpty(null);
        } else {
            mAdapter.setNewData(msgs);
        }
    }

    @Override
    public void serverError(int id) {
        super.serverError(id);
        // isAdded guards getString, which needs the fragment to be attached.
        if (isAdded()) {
            bindError(getString(R.string.toast_server_error));
        }
    }

    @Override
    public void onEmptyClick(boolean isError) {
        bindLoading();
        onRefresh();
    }

    @Override
    protected RecyclerView getListView() {
        // Sets a vertical LinearLayoutManager on the inner RecyclerView before returning it.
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
        return getResources().getDrawable(R.mipmap.ic_error);
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.toast_no_message);
    }

    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        if (mPullToRefreshListView != null) {
            setRefreshHint(mPullToRefreshListView);
        }
    }
}
