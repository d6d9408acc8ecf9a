/*
 * Lays out adapter positions as an optional header container, then the data rows or a single
 * empty-view row, then an optional footer container. Every added header or footer view goes into
 * one shared vertical LinearLayout, so each container takes at most one position. Data rows have
 * view type 0, and only they are bound through convert. Holders come from createViewHolder, which
 * reads VH from the subclass's generic declaration. Binding the last row can ask the load-more
 * listener for more data, once per list size.
 */
package com.dormelin.weeye.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T, one row layout per item, with optional header and footer
 * views and an empty view shown while the list is empty. Rows are bound in convert. The holder
 * type VH is made through its (View) constructor.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Fixed view types for the three special rows; data rows use 0, so these must stay non-zero
     * and distinct.
     */
    private static final int HEADER_VIEW = 0x111;
    private static final int FOOTER_VIEW = 0x333;
    private static final int EMPTY_VIEW = 0x555;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData = new ArrayList<>();

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private View mEmptyView;
    private OnItemClickListener<T> mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    /**
     * List size at which load-more last fired, or -1 when it has not fired for the current list.
     */
    private int mLoadMoreAt = -1;

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(VH helper, T item);

    public interface OnItemClickListener<T> {
        void onItemClick(BaseQuickAdapter<T, ? extends BaseViewHolder> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The listener is asked once for each list size, when the last row is bound.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setNewData(List<T> data) {
        // The caller's list is kept as is, not copied, so later changes to it appear at the next
        // notify; null becomes an empty list.
        mData = data == null ? new ArrayList<T>() : data;
        // A new list may reach the same size again, so the load-more guard is cleared.
        mLoadMoreAt = -1;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void remove(int position) {
        // position is a data index, not an adapter position; the header offset is added only for
        // the notify.
        mData.remove(position);
        if (isShowEmpty()) {
            notifyDataSetChanged(); // the empty view takes the last row's place
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newContainer(header.getContext());
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newContainer(footer.getContext());
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null ? 0 : 1;
    }

    private boolean isShowEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    private LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getItemCount() {
        // Example: a header, three items and a footer give 5; with no items and an empty view set,
        // the header, empty row and footer give 3.
        return getHeaderLayoutCount() + (isShowEmpty() ? 1 : mData.size()) + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int body = isShowEmpty() ? 1 : mData.size();
        if (position >= headers + body) {
            return FOOTER_VIEW;
        }
        return isShowEmpty() ? EMPTY_VIEW : 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view;
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW) {
            view = viewType == HEADER_VIEW ? mHeaderLayout : viewType == FOOTER_VIEW ? mFooterLayout : mEmptyView;
            // The same container or empty view is handed out each time such a holder is made, and
            // a view can have only one parent, so it is detached from its previous parent first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (viewType == EMPTY_VIEW) {
                // The empty view is made to fill the list, replacing any layout params it came
                // with.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return createViewHolder(view);
        }
        view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final VH holder = createViewHolder(view);
        view.setOnClickListener(v -> {
            // Read at click time because the row may have moved; NO_POSITION (-1) gives a negative
            // index, so the click is ignored.
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header, footer and empty rows are shown as built and need no binding.
        if (holder.getItemViewType() != 0) {
            return;
        }
        int index = position - getHeaderLayoutCount();
        convert(holder, mData.get(index));
        // Example: with 20 items, binding index 19 records 20 and calls the listener; binding it
        // again does nothing until the list grows to, say, 30 and index 29 is bound.
        if (mLoadMoreListener != null && index == mData.size() - 1 && mLoadMoreAt != mData.size()) {
            mLoadMoreAt = mData.size();
            mLoadMoreListener.onLoadMoreRequested();
        }
    }

    @SuppressWarnings("unchecked")
    private VH createViewHolder(View view) {
        // Walks up from the concrete class to the one that declares BaseQuickAdapter with type
        // arguments, and takes the second argument, VH.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BaseQuickAdapter.class) {
                Type vh = ((ParameterizedType) type).getActualTypeArguments()[1];
                // A type variable (a subclass that is still generic) or BaseViewHolder itself
                // falls through to the plain holder; any other class needs a public constructor
                // taking only a View, which a non-static inner class lacks, or this throws.
                if (vh instanceof Class && vh != BaseViewHolder.class) {
                    try {
                        return (VH) ((Class<?>) vh).getConstructor(View.class).newInstance(view);
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create " + vh, e);
                    }
                }
                break;
            }
        }
        return (VH) new BaseViewHolder(view);
    }
}
