/*
 * Binds each OrderInfo to its number, amount and paid state. The row view carries the order as its
 * tag, so the one shared listener can read which order was tapped.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.view.View;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.OrderInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Cloud orders: number, amount and whether paid (payStatus 1). Row clicks go to the listener with
 * the order as the view's tag.
 */
public class CloudOrderAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    private View.OnClickListener mListener;

    public CloudOrderAdapter(Context context, View.OnClickListener listener) {
        super(R.layout.item_cloud_order);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        helper.setText(R.id.order_num_tv, item.getOrderNum());
        helper.setText(R.id.order_amount_tv, String.valueOf(item.getPayMoney()));
        // payStatus 1 shows paid; any other value shows not paid.
        helper.setText(R.id.status_tv, mContext.getString(item.getPayStatus() == 1
                ? R.string.toast_order_had_pay : R.string.toast_not_pay));
        // The tag is set on every bind because recycled rows move between orders.
        helper.getConvertView().setTag(item);
        helper.getConvertView().setOnClickListener(mListener);
    }
}
