/*
 * A plain RecyclerView adapter over SettingInfo rows. onBindViewHolder shows each name and
 * compares it with the name given to setName to place the check. Taps reach the ClickCallback with
 * the current adapter position, and do nothing when no callback is set.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.SettingInfo;

import java.util.List;

/**
 * A list of named choices; the one named by setName shows a check. A tap reports its position to
 * the ClickCallback.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    public interface ClickCallback {
        void onClick(int position);
    }

    private Context mContext;
    private List<SettingInfo> mList;
    /**
     * Compared with equals, so every row with this exact name is checked.
     */
    private String mName;
    private ClickCallback mClickCallback;

    public SettingAdapter(Context context, List<SettingInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setName(String name) {
        // Does not redraw; call notifyDataSetChanged afterwards to move the check.
        mName = name;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String name = mList.get(position).getName();
        holder.name.setText(name);
        // A row with a null name is never checked.
        holder.check.setVisibility(name != null && name.equals(mName) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (mClickCallback != null) {
                // The position is read at tap time, so it stays right after rows move, but it can
                // be NO_POSITION (-1) during a layout change.
                mClickCallback.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            check = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
