/*
 * Binds each device type's name and image resource into an item_comom_bell row.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.DeviceTypeInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.viewholder.DeviceTypeViewHolder;

public class BellTypeAdapter extends BaseQuickAdapter<DeviceTypeInfo, DeviceTypeViewHolder> {


    public BellTypeAdapter(Context mContext) {
        super(R.layout.item_comom_bell);
        // Stores the context in the mContext field inherited from BaseQuickAdapter, since the
        // constructor does not pass it to super.
        this.mContext = mContext;
    }


    @Override
    protected void convert(DeviceTypeViewHolder helper, DeviceTypeInfo item) {

        helper.nameText.setText(item.getDeviceName());
        helper.device_img.setImageResource(item.getDeviceImageId());
    }


}
