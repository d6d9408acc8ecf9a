/*
 * Binds each sleep-mode name to text1 of Android's one-line simple_list_item_1 layout, so no app
 * layout is needed.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;

import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Sleep mode names, one text row each.
 */
public class SleepModeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SleepModeAdapter(Context context) {
        super(android.R.layout.simple_list_item_1);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(android.R.id.text1, item);
    }
}
