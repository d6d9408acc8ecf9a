/*
 * Holds a row's name text and picture, looked up once by id in the constructor so that each bind
 * only sets their content.
 */
package com.dormelin.weeye.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Row of R.layout.item_comom_bell: a device type's picture and name.
 */
public class DeviceTypeViewHolder extends BaseViewHolder {

    public TextView nameText;
    public ImageView device_img;

    public DeviceTypeViewHolder(View view) {
        super(view);
        nameText = (TextView) view.findViewById(R.id.name_text);
        device_img = (ImageView) view.findViewById(R.id.device_img);
    }
}
