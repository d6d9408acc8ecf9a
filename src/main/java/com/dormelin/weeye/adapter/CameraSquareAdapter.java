/*
 * Binds each device of the devices tab. NVRInfo items show their name with the NVR picture; every
 * other item is cast to CameraInfo and picks its picture from devTypeID. The online text comes
 * from the deviceID-to-status map given to setStatus, which redraws the whole list, and devices
 * missing from the map show no status. The record button is shown for doorbells only and reports
 * the camera to RecordCallback.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The devices tab: cameras and NVRs with their picture, name and online state. Doorbells get a
 * button to their visitor records.
 */
public class CameraSquareAdapter extends BaseQuickAdapter<Serializable, BaseViewHolder> {

    public interface RecordCallback {
        void onRecordClick(CameraInfo info);
    }

    private final RecordCallback mCallback;
    /**
     * Starts empty, so until setStatus runs no row shows a status.
     */
    private Map<String, Integer> mStatus = new HashMap<>();

    public CameraSquareAdapter(Context context, RecordCallback callback) {
        super(R.layout.item_camera_square);
        mContext = context;
        mCallback = callback;
    }

    /** deviceID to deviceStatus, 1 online. */
    public void setStatus(Map<String, Integer> status) {
        // The map is held as given rather than copied, so later changes to it show at the next
        // redraw.
        mStatus = status;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Serializable item) {
        String id;
        boolean bell = false;
        int image = R.mipmap.img_power_on_nvr;
        if (item instanceof NVRInfo) {
            id = ((NVRInfo) item).getDeviceID();
            helper.setText(R.id.tv_name, ((NVRInfo) item).getDeviceName());
        } else {
            CameraInfo info = (CameraInfo) item;
            id = info.getDeviceID();
            helper.setText(R.id.tv_name, info.getDeviceName());
            // devTypeID 4 or 6 counts as a doorbell, 5 and 8 pick their own pictures, and any
            // other value gets the camera picture.
            bell = info.getDevTypeID() == 4 || info.getDevTypeID() == 6;
            image = bell ? R.mipmap.img_power_on_doorbell : info.getDevTypeID() == 5 ? R.mipmap.img_power_on_battery_camera
                    : info.getDevTypeID() == 8 ? R.mipmap.img_power_on_floodlight : R.mipmap.img_power_on_camera;
        }
        ((ImageView) helper.getView(R.id.iv_device)).setImageResource(image);
        // Status 1 shows online, any other number shows offline, and a missing entry shows empty
        // text.
        Integer status = mStatus.get(id);
        helper.setText(R.id.tv_status, status == null ? "" : mContext.getString(status == 1
                ? R.string.toast_device_online : R.string.toast_device_offline));
        View record = helper.getView(R.id.btn_record);
        record.setVisibility(bell ? View.VISIBLE : View.GONE);
        // The listener is set on every row, but only doorbell rows, which are always CameraInfo,
        // make the button visible.
        record.setOnClickListener(v -> mCallback.onRecordClick((CameraInfo) item));
    }
}
