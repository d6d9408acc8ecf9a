/*
 * Lists the user's alarm messages grouped by device in a pull-to-refresh list, keeping each
 * device's unread count in the adapter's unread map. When the host implements HomeCallback, its
 * right image button toggles the adapter's edit status, and the bottom_tools bar follows that
 * status. onSelectAllClick and onMessageDeviceDelclick are public and act on the adapter's
 * selection. Both requests go through post and return to callback, split by id: 0 loads the list,
 * and 1 deletes the selected devices' messages on the server and then from AlertMsgDb.
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.MessageDeviceActivity;
import com.dormelin.weeye.adapter.MsgAlarmAdapter;
import com.dormelin.weeye.common.HomeCallback;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.db.AlertMsgDb;
import com.dormelin.weeye.http.FieldConstants;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.MsgInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Alarm messages grouped by device (request 0), each row opening that device's messages. The
 * host's right button switches edit mode, where devices are selected and their messages deleted
 * (request 1).
 */
public class MessageAlarmFragment extends BaseRecyclerFragment<MsgInfo> {

    private View mFragmentView;
    private PullToRefreshRecyclerView mPullToRefreshListView;
    private MsgAlarmAdapter mAdapter;
    /**
     * Set only in onAttach when the host is a HomeCallback; every use below checks it for null.
     */
    private ImageView mRightBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeCallback) {
            mRightBtn = ((HomeCallback) context).getRightImageView();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_message_alarm, null);
        mAdapter = new MsgAlarmAdapter(getActivity());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mAdapter.isEditStatus()) {
                mAdapter.toggle(mAdapter.getItem(position));
            } else {
                Intent intent = new Intent(getActivity(), MessageDeviceActivity.class);
                intent.putExtra("msgInfo", mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        ButterKnife.bind(this, mFragmentView);
        mPullToRefreshListView = (PullToRefreshRecyclerView) mFragmentView.findViewById(R.id.pull_to_refresh_view);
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
        if (mRightBtn != null) {
            // Hidden until a load finishes: setEditStatus(false) at the end of callback shows it
            // once there are rows.
            mRightBtn.setVisibility(View.GONE);
            // Each tap flips the adapter between edit and normal mode.
            mRightBtn.setOnClickListener(v -> setEditStatus(!mAdapter.isEditStatus()));
        }
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No request is made here; onResume, which follows, makes the first load.
        bindLoading();
    }

    /** Also reloads on return from a device's messages, whose unread count may have changed. */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * The right button stays visible while editing, so edit mode can still be left. Outside edit
     * mode it shows only when there are rows: zero rows hides it.
     */
    private void setEditStatus(boolean edit) {
        mAdapter.setEditStatus(edit);
        mFragmentView.findViewById(R.id.bottom_tools).setVisibility(edit ? View.VISIBLE : View.GONE);
        if (mRightBtn != null) {
            mRightBtn.setImageResource(edit ? R.drawable.btn_cancel : R.drawable.btn_delete);
            mRightBtn.setVisibility(edit || !mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void onSelectAllClick() {
        mAdapter.toggleAll();
    }

    public void onMessageDeviceDelclick() {
        // With nothing selected, a toast is shown instead of the confirmation dialog.
        if (mAdapter.getSelected().isEmpty()) {
            CommonUtils.showToast(R.string.toast_unselect);
            return;
        }
        CommonUtils.showDlg(getActivity(), getString(R.string.android_app_name), getString(R.string.alert_delete),
                getString(R.string.com_ok), (dialog, which) -> {
                    dialog.dismiss();
                    deleteSelected();
                }, getString(R.string.com_cancel), (dialog, which) -> dialog.dismiss(), false);
    }

    /** The selected devices' messages go from the server, as {"deviceMsgMoreDel":[ids]}, and once it agrees from the local store. */
    private void deleteSelected() {
        // Deletes the selected devices' messages on the server first; the local store is cleared
        // only once the server agrees.
        if (!NetUtil.checkNet(getActivity())) {
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }
        ArrayList<Long> ids = mAdapter.getSelected();
        OKHttpRequestParams params = new OKHttpRequestParams();
        // For example, selected device ids 12 and 34 are sent as
        // msgAllDel={"deviceMsgMoreDel":[12,34]}.
        params.put("msgAllDel", "{\"deviceMsgMoreDel\":" + new JSONArray(ids) + "}");
        startProgressDialog(getString(R.string.alert_is_deleting));
        post(FieldConstants.API_DORMELIN_DELETEMOREMESSAGE, params, 1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Offline, the error view is shown and no request is sent, so the list keeps no stale data
        // on screen.
        if (!NetUtil.checkNet(getActivity())) {
            bindError(getString(R.string.toast_network_error));
            return;
        }
        post(FieldConstants.API_DORMELIN_MESSAGEBYUSERID, new OKHttpRequestParams(), 0);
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
        stopProgressDialog();
        // stopProgressDialog runs first, so the dialog closes even when the reply is ignored.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        super.callback(responseData, id);
        // An error from either request replaces the list with the error view.
        if (responseData.isErrorCaught()) {
            bindError(responseData.getErrorMessage());
            return;
        }
        if (id == 1) {
            // Runs only after a successful server delete. It calls deleteAlertMsgByDevice once for
            // each id in the adapter's current selection, for the current user.
            for (long device : mAdapter.getSelected()) {
                AlertMsgDb.getInstance(getContext()).deleteAlertMsgByDevice(device, CommonUtils.getUserId(getActivity()));
            }
            CommonUtils.showToast(R.string.toast_delete_success);
            setEditStatus(false);
            // After a delete, edit mode ends and the list reloads from the server.
            onRefresh();
            return;
        }
        mPullToRefreshListView.onRefreshComplete();
        BaseJSONArray result = responseData.getJsonResult().optBaseJSONArray("result");
        ArrayList<MsgInfo> infos = new ArrayList<>();
        // The unread map is rebuilt on every load, keyed by device id. For example,
        // {"deviceID":3,"msgCount":2} maps 3 to 2.
        mAdapter.getUnread().clear();
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject o = result.optJSONObject(i);
            MsgInfo info = new MsgInfo();
            info.setDeviceID(o.optLong("deviceID"));
            info.setDeviceName(o.optString("deviceName"));
            info.setDeviceUUID(o.optString("deviceUUID"));
            mAdapter.getUnread().put(info.getDeviceID(), o.optInt("msgCount"));
            infos.add(info);
        }
        if (infos.isEmpty()) {
            // A null or empty result shows the empty view.
            bindEmpty(null);
        } else {
            mAdapter.setNewData(infos);
        }
        // Every successful load ends edit mode and sets the right button's visibility for the new
        // row count.
        setEditStatus(false);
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
        // The base hint is set first, then again on the pull-to-refresh view once it exists.
        super.setRefreshHint();
        if (mPullToRefreshListView != null) {
            setRefreshHint(mPullToRefreshListView);
        }
    }
}
