/*
 * Lists one alarm row per device, with unread counts read from the mUnread map that callers fill
 * through getUnread. The selection is a list of device IDs rather than positions, so it follows
 * the devices. toggle and toggleAll change it and redraw, while setEditStatus shows or hides the
 * select circles and empties the selection.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.MsgInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Alarm messages grouped by device: name and unread count, with a select circle in edit mode. */
public class MsgAlarmAdapter extends BaseQuickAdapter<MsgInfo, BaseViewHolder> {

    /**
     * Filled by callers through getUnread; the adapter itself only reads it.
     */
    private final Map<Long, Integer> mUnread = new HashMap<>();
    private final ArrayList<Long> mSelected = new ArrayList<>();
    private boolean mEditStatus;

    public MsgAlarmAdapter(Context context) {
        super(R.layout.item_message_alarm);
        mContext = context;
    }

    public Map<Long, Integer> getUnread() {
        return mUnread;
    }

    public boolean isEditStatus() {
        return mEditStatus;
    }

    /** Entering or leaving edit mode clears the selection. */
    public void setEditStatus(boolean editStatus) {
        mEditStatus = editStatus;
        mSelected.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Long> getSelected() {
        return mSelected;
    }

    public void toggle(MsgInfo info) {
        // remove returns false when the ID was not selected, so the same tap either unselects or
        // selects.
        if (!mSelected.remove(info.getDeviceID())) {
            mSelected.add(info.getDeviceID());
        }
        notifyDataSetChanged();
    }

    /** Selects every device, or none when all are selected already. */
    public void toggleAll() {
        // All-selected is judged by count alone: 3 selected of 3 devices clears the selection,
        // while 2 of 3 selects all 3.
        boolean all = mSelected.size() == mData.size();
        mSelected.clear();
        // When everything was already selected, the !all test makes the loop run zero times.
        for (int i = 0; !all && i < mData.size(); i++) {
            mSelected.add(mData.get(i).getDeviceID());
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgInfo item) {
        helper.setText(R.id.tv_name, item.getDeviceName());
        Integer unread = mUnread.get(item.getDeviceID());
        // A missing or zero count shows no number.
        helper.setText(R.id.tv_msg, unread == null || unread == 0 ? "" : String.valueOf(unread));
        ImageView select = helper.getView(R.id.select_img);
        select.setVisibility(mEditStatus ? View.VISIBLE : View.GONE);
        select.setImageResource(mSelected.contains(item.getDeviceID()) ? R.mipmap.icon_select_p : R.mipmap.ic_checkbox_circle_mid_n);
    }
}
