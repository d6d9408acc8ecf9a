/*
 * Shows the signed-in user's friends in a pull-to-refresh list and sends all of its server
 * requests through one post helper, told apart by request id: 0 loads the list, 1 adds a friend by
 * account, 2 deletes the checked friends. The fields mEditing and mSelected are shared by the row
 * binder, the row click handler and the delete flow. Each change to them is followed by
 * notifyDataSetChanged, so the check marks redraw. Every reply comes back to callback, which
 * either rebuilds the list or shows a toast.
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.ShareFriendDeviceActvitity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.FriendInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.CustomEditDialog;
import com.dormelin.weeye.viewholder.NvrShareViewHolder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * The friend list (Friends tab and FriendActivity). A tap opens the devices shared with that
 * friend; "add" asks for an account and sends a friend request; the delete button first shows the
 * row checks, then deletes the checked friends after a confirmation.
 */
public class FriendSquareFragment extends BaseRecyclerFragment<FriendInfo> {

    @BindView(R.id.deleteFriend)
    View mFriendDelBtn;

    @BindView(R.id.friendListView)
    PullToRefreshRecyclerView mPullToRefreshListView;

    /**
     * Read from the "userInfo" argument in onCreateView and passed to
     * CommonUtils.getDecodeImageUrl to build each row's avatar URL.
     */
    private UserInfo mUserInfo;
    private BaseQuickAdapter<FriendInfo, NvrShareViewHolder> mAdapter;
    private CustomEditDialog mAddDialog;
    /**
     * True while the row checks are shown; setEditing also disables pull-to-refresh for that time.
     */
    private boolean mEditing;
    /**
     * Holds friends' user ids rather than row positions; it is emptied every time setEditing runs.
     */
    private final Set<Long> mSelected = new HashSet<>();

    /**
     * onCreateView reads the user back under the same "userInfo" key, so it expects the arguments
     * set here to exist.
     */
    public static FriendSquareFragment newInstance(UserInfo userInfo) {
        FriendSquareFragment fragment = new FriendSquareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_square, null);
        mUserInfo = (UserInfo) getArguments().getSerializable("userInfo");
        // convert reads mEditing and mSelected when a row is bound, so a change to either shows
        // only after a notifyDataSetChanged.
        mAdapter = new BaseQuickAdapter<FriendInfo, NvrShareViewHolder>(R.layout.item_sharefriend) {
            @Override
            protected void convert(NvrShareViewHolder helper, FriendInfo item) {
                helper.headIcon.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(item.getImageUrl(), mUserInfo)));
                helper.userNickname.setText(item.getFriendMark());
                helper.account_text.setText(item.getAccountNum());
                helper.shareCheck.setVisibility(mEditing ? View.VISIBLE : View.GONE);
                // A row shows the filled check image only while its friend's user id is in
                // mSelected.
                helper.shareCheck.setImageResource(mSelected.contains(item.getUserID())
                        ? R.mipmap.ic_checkbox_circle_big_p : R.mipmap.ic_checkbox_circle_big_n);
            }
        };
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            FriendInfo info = mAdapter.getItem(position);
            if (!mEditing) {
                Intent intent = new Intent(getActivity(), ShareFriendDeviceActvitity.class);
                intent.putExtra("friendInfo", info);
                startActivity(intent);
                return;
            }
            // Toggles the check. remove returns false when the id was absent, and the id is then
            // added. For example, tapping the friend with id 7 twice first adds 7 and then removes
            // it.
            if (!mSelected.remove(info.getUserID())) {
                mSelected.add(info.getUserID());
            }
            mAdapter.notifyDataSetChanged();
        });
        // Binding must come before the two lines below, because mFriendDelBtn and
        // mPullToRefreshListView are filled in by it.
        ButterKnife.bind(this, view);
        // Sends delete button taps to onClick below, which first lets the base class handle the
        // click.
        mFriendDelBtn.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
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
        // First load of the list, made once the host activity exists.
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
        // Request id 0 marks the list load; callback branches on it.
        post("initFriend.action", new OKHttpRequestParams(), 0);
    }

    /**
     * The relative path is used both for the URL and for the header set, and the tag lets
     * onDestroy cancel whatever is still running. The id comes back unchanged to callback.
     */
    private void post(String action, OKHttpRequestParams params, int id) {
        String path = "/ppstrongs/" + action;
        OkGo.post(Preference.BASE_URL_DEFAULT + path)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), path))
                .params(params.getParams()).id(id).tag(this).execute(new StringCallback(this));
    }

    @OnClick(R.id.friend_add)
    public void onFriendAddClick() {
        if (mAddDialog == null) {
            CustomEditDialog.Builder builder = new CustomEditDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.com_add))
                    .setPositiveButton(getString(R.string.com_ok), (dialog, which) -> addFriend())
                    .setNegativeButton(getString(R.string.com_cancel), null);
            mAddDialog = builder.create();
        }
        // The dialog is built once and reused, so its text is cleared before each showing.
        mAddDialog.setMessage("");
        mAddDialog.show();
    }

    private void addFriend() {
        String account = mAddDialog.getMessage();
        // An empty account only shows a toast; the dialog stays open so the user can type one.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.toast_null_account));
            return;
        }
        mAddDialog.dismiss();
        if (!NetUtil.checkNet(getActivity())) {
            showToast(getString(R.string.toast_network_error));
            return;
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("friendAccount", account);
        startProgressDialog();
        post("insertFriend.action", params, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no rows the button does nothing, so edit mode never starts on an empty list.
        if (v.getId() != R.id.deleteFriend || getDataSource().isEmpty()) {
            return;
        }
        // Three cases: not editing starts edit mode; editing with nothing checked leaves it;
        // editing with at least one check asks to confirm the delete.
        if (!mEditing || mSelected.isEmpty()) {
            setEditing(!mEditing);
            return;
        }
        CommonUtils.showDlg(getActivity(), getString(R.string.android_app_name), getString(R.string.alert_delete),
                getString(R.string.com_ok), (dialog, which) -> {
                    dialog.dismiss();
                    deleteFriends();
                }, getString(R.string.com_cancel), (dialog, which) -> dialog.dismiss(), false);
    }

    /**
     * Entering or leaving edit mode always drops the current checks.
     */
    private void setEditing(boolean editing) {
        mEditing = editing;
        mSelected.clear();
        mPullToRefreshListView.setMode(editing ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter.notifyDataSetChanged();
    }

    private void deleteFriends() {
        if (!NetUtil.checkNet(getActivity())) {
            showToast(getString(R.string.toast_network_error));
            return;
        }
        // For example, checked ids 5 and 9 go out as friendIDs=[5,9] or [9,5], since the order
        // follows the HashSet.
        JSONArray ids = new JSONArray();
        for (long id : mSelected) {
            ids.put(id);
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("friendIDs", ids.toString());
        startProgressDialog(getString(R.string.alert_is_deleting));
        post("deleteMoreFriend.action", params, 2);
    }

    @Override
    public void callback(ResponseData responseData, int requestId) {
        // The progress dialog is closed first, so it goes away even when the reply is dropped
        // below.
        stopProgressDialog();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(responseData, requestId);
        // An error on the list load shows the error view. Errors from requests 1 or 2 only show a
        // toast and leave the list as it was.
        if (requestId == 0) {
            mPullToRefreshListView.onRefreshComplete();
            if (responseData.isErrorCaught()) {
                bindError(responseData.getErrorMessage());
            } else {
                bindFriendList(responseData.getJsonResult().optBaseJSONArray("result"));
            }
        } else if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            // After an add (1) only a toast appears. After a delete (2), edit mode ends and the
            // list reloads without the removed friends.
            CommonUtils.showToast(requestId == 1 ? R.string.toast_deal_success : R.string.toast_delete_success);
            if (requestId == 2) {
                setEditing(false);
                onRefresh();
            }
        }
    }

    private void bindFriendList(BaseJSONArray array) {
        getDataSource().clear();
        // A null array leaves the data source empty, which leads to the empty view below. For
        // example, three entries with isDeal "0", "1" and "2" give two rows.
        for (int i = 0; array != null && i < array.length(); i++) {
            BaseJSONObject o = array.optJSONObject(i);
            // Requests still waiting for an answer ("0") are not friends yet.
            if ("0".equals(o.optString("isDeal"))) {
                continue;
            }
            FriendInfo info = new FriendInfo();
            info.setUserID(o.optLong("userID"));
            info.setAccountNum(o.optString("accountNum"));
            info.setFriendMark(o.optString("friendMark"));
            info.setImageUrl(o.optString("imageUrl"));
            getDataSource().add(info);
        }
        // An empty result also ends edit mode, so no checks survive into the empty state.
        if (getDataSource().isEmpty()) {
            setEditing(false);
            bindEmpty(getEmptyText());
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView getListView() {
        RecyclerView rv = mPullToRefreshListView.getRefreshableView();
        // The layout manager is set here on the pull-to-refresh widget's inner RecyclerView.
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

    /**
     * The empty or error view doubles as a retry button: it shows loading again and repeats the
     * list request.
     */
    @Override
    public void onEmptyClick(boolean isError) {
        bindLoading();
        onRefresh();
    }

    @Override
    protected void setRefreshHint() {
        if (mPullToRefreshListView != null) {
            setRefreshHint(mPullToRefreshListView);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment, so no reply reaches callback after it
        // is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
