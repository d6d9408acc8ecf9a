package com.dormelin.weeye.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.pulltorefresh.PullToRefreshBase;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.CommonDateUtils;

import java.util.List;

/**
 * A fragment showing a list of T through a BaseQuickAdapter, with refresh and paging hooks and a
 * loading, empty or error state shown in place of the rows while the list is empty. Tapping the
 * empty or error state calls onEmptyClick.
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment {

    protected ListHelper mListHelper;
    private PullToRefreshRecyclerView mRefreshView;

    protected abstract RecyclerView getListView();

    protected abstract BaseQuickAdapter getListAdapter();

    protected abstract Drawable getEmptyDrawable();

    protected abstract String getEmptyText();

    public abstract void onEmptyClick(boolean isError);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseQuickAdapter adapter = getListAdapter();
        getListView().setAdapter(adapter);
        if (this instanceof BaseQuickAdapter.RequestLoadMoreListener) {
            adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        }
        setRefreshHint();
    }

    public void onRefresh() {
        setRefreshHint();
    }

    public void onNextPage() {
        setRefreshHint();
    }

    /** Sends the list request of subclasses that load from the server. */
    public void netWorkRequest() {
    }

    /** Subclasses pass their pull view to setRefreshHint and setLoadHints here. */
    protected void setRefreshHint() {
    }

    protected void setRefreshHint(PullToRefreshRecyclerView refreshView) {
        mRefreshView = refreshView;
        refreshView.setLastUpdatedLabel(CommonDateUtils.getRefreshDate());
    }

    protected void setLoadHints(PullToRefreshRecyclerView refreshView) {
        refreshView.setLoadingLabels(PullToRefreshBase.Mode.PULL_FROM_END, getString(R.string.ptr_pull_up),
                getString(R.string.ptr_release_load), getString(R.string.ptr_refreshing));
    }

    @SuppressWarnings("unchecked")
    public List<T> getDataSource() {
        return getListAdapter().getData();
    }

    public void bindLoading() {
        if (helper() != null) {
            mListHelper.show(true, false, null, null);
        }
    }

    /** Clears the list and shows the empty state with the text. */
    public void bindEmpty(String text) {
        completeRefresh();
        if (helper() != null) {
            getDataSource().clear();
            mListHelper.show(false, false, getEmptyDrawable(), text);
        }
    }

    /** Shows the error state when the list is empty, else the text as a toast. */
    public void bindError(String text) {
        completeRefresh();
        if (helper() == null) {
            return;
        }
        if (getDataSource().isEmpty()) {
            mListHelper.show(false, true, getEmptyDrawable(), text);
        } else {
            showToast(text);
        }
    }

    private void completeRefresh() {
        if (mRefreshView != null) {
            mRefreshView.onRefreshComplete();
        }
    }

    private ListHelper helper() {
        if (mListHelper == null && getContext() != null && getListAdapter() != null) {
            mListHelper = new ListHelper();
        }
        return mListHelper;
    }

    /** The state view that the adapter shows while its list is empty. */
    protected class ListHelper implements View.OnClickListener {
        private final LinearLayout mView;
        private final ProgressBar mProgress;
        private final ImageView mImage;
        private final TextView mText;
        private boolean mLoading;
        private boolean mError;

        ListHelper() {
            mView = new LinearLayout(getContext());
            mView.setOrientation(LinearLayout.VERTICAL);
            mView.setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(getContext());
            mImage = new ImageView(getContext());
            mText = new TextView(getContext());
            mText.setGravity(Gravity.CENTER);
            mView.addView(mProgress);
            mView.addView(mImage);
            mView.addView(mText);
            mView.setOnClickListener(this);
            getListAdapter().setEmptyView(mView);
        }

        void show(boolean loading, boolean error, Drawable image, String text) {
            mLoading = loading;
            mError = error;
            mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
            mImage.setVisibility(loading ? View.GONE : View.VISIBLE);
            mImage.setImageDrawable(image);
            mText.setText(loading ? null : text != null ? text : getEmptyText());
            getListAdapter().notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            if (!mLoading) {
                onEmptyClick(mError);
            }
        }
    }
}
