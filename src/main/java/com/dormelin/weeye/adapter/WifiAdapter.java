/*
 * Binds each ScanResult to a row that shows only its SSID, as reported by the scan.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.dormelin.weeye.R;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Wi-Fi networks found by a scan, by name.
 */
public class WifiAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public WifiAdapter(Context context) {
        super(R.layout.item_wifi);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanResult item) {
        helper.setText(R.id.tv_wifi_name, item.SSID);
    }
}
