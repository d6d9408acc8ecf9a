/*
 * Binds each SeriesTypeInfo to a cell that shows only its series name, keeping the context in the
 * base class's mContext.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.SeriesTypeInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Device series to add, one cell with its name each.
 */
public class SeriesTypeAdapter extends BaseQuickAdapter<SeriesTypeInfo, BaseViewHolder> {

    public SeriesTypeAdapter(Context context) {
        super(R.layout.item_series_type);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SeriesTypeInfo item) {
        helper.setText(R.id.tv_name, item.getSeriesName());
    }
}
