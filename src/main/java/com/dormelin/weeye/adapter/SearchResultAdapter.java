package com.dormelin.weeye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Cameras found by a search. The button follows addStatus: 1 added (its name can be edited), 2
 * owned by another account (ask to share), 3 or 6 not added yet (add), 4 shared, 5 waiting for the
 * owner; only 2, 3 and 6 can be tapped, which hands the camera to DealImpl.dealDevice.
 */
public class SearchResultAdapter extends BaseQuickAdapter<CameraInfo, BaseViewHolder> {

    public interface DealImpl {
        void dealDevice(CameraInfo cameraInfo);

        void onEditDeviceClick(CameraInfo cameraInfo);
    }

    private DealImpl mDeal;

    public SearchResultAdapter(Context context, DealImpl deal) {
        super(R.layout.item_search_result);
        mContext = context;
        mDeal = deal;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CameraInfo item) {
        helper.setText(R.id.tv_name, item.getDeviceName());
        String account = item.getUserAccount();
        helper.setText(R.id.tv_des, account == null || account.isEmpty() || account.equals("null") ? "--" : account);
        int status = item.getAddStatus();
        int text;
        switch (status) {
            case 1:
                text = R.string.com_added;
                break;
            case 2:
                text = R.string.add_device_not_shared;
                break;
            case 4:
                text = R.string.add_shared;
                break;
            case 5:
                text = R.string.add_sharing;
                break;
            default:
                text = R.string.com_add;
                break;
        }
        TextView button = helper.getView(R.id.btn_add);
        button.setText(text);
        boolean canDeal = status == 2 || status == 3 || status == 6;
        button.setEnabled(canDeal);
        button.setOnClickListener(canDeal ? v -> mDeal.dealDevice(item) : null);
        View edit = helper.getView(R.id.iv_edit);
        edit.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> mDeal.onEditDeviceClick(item));
    }

    /** Shows the new name of the listed camera with the same serial. */
    public void changeDeviceName(CameraInfo cameraInfo) {
        for (CameraInfo info : mData) {
            if (info.getSnNum().equals(cameraInfo.getSnNum())) {
                info.setDeviceName(cameraInfo.getDeviceName());
            }
        }
        notifyDataSetChanged();
    }

    public void addCameraData(int position, CameraInfo cameraInfo) {
        mData.add(position, cameraInfo);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    /** The number of listed cameras already added (status 1); they are listed first. */
    public int getMyDeviceCount() {
        int count = 0;
        for (CameraInfo info : mData) {
            if (info.getAddStatus() == 1) {
                count++;
            }
        }
        return count;
    }

    public int getDataCount() {
        return mData.size();
    }

    public void setStatus(String snNum, int status) {
        setStatus(snNum, status, null);
    }

    /** Sets the status, and the device id when given, of the cameras with this serial. */
    public void setStatus(String snNum, int status, String deviceId) {
        for (CameraInfo info : mData) {
            if (info.getSnNum().equals(snNum)) {
                info.setAddStatus(status);
                if (deviceId != null) {
                    info.setDeviceID(deviceId);
                }
            }
        }
    }

    public void setStatusBySn(String snNum, int status) {
        setStatus(snNum, status);
        notifyDataSetChanged();
    }
}
