/*
 * Turns each system-message JSONObject into two lines. getText builds the request sentence, and
 * the second line shows the creation time followed by the outcome.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;

import com.dormelin.weeye.R;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

import org.json.JSONObject;

/** System messages: friend and share requests, with their time and how they were dealt with. */
public class SystemMsgAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public SystemMsgAdapter(Context context) {
        super(android.R.layout.simple_list_item_2);
        mContext = context;
    }

    public String getText(JSONObject item) {
        // optString gives an empty string for a missing key, so the account is used when there is
        // no nickname.
        String from = item.optString("nickName");
        if (from.isEmpty()) {
            from = item.optString("userAccount");
        }
        // Any msgType other than "shareRequest" is shown as a friend request.
        return "shareRequest".equals(item.optString("msgType"))
                ? mContext.getString(R.string.sys_msg_share, from, item.optString("deviceName"))
                : mContext.getString(R.string.sys_msg_friend, from);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        String deal = item.optString("isDeal");
        helper.setText(android.R.id.text1, getText(item));
        // isDeal "1" appends agreed, "2" appends refused, and any other value appends nothing.
        helper.setText(android.R.id.text2, item.optString("createDate") + ("1".equals(deal) ? "  " + mContext.getString(R.string.sys_msg_agreed)
                : "2".equals(deal) ? "  " + mContext.getString(R.string.sys_msg_refused) : ""));
    }
}
