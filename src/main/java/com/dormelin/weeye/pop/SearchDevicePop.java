/*
 * Full-screen white popup shown when a device search fails. It shows a sketch image picked by
 * device type and offers back, retry, other-mode and help actions. Both constructors set the
 * window up the same way, bind views with ButterKnife and load the sketch into the
 * SimpleDraweeView. The three-argument one also lets pageType 2 pick a second doorbell image for
 * type 4. onViewClicked calls back into the host only when the context is a SmartWiFiActivity, and
 * it dismisses the popup in every handled case.
 */
package com.dormelin.weeye.pop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.adddevice.DeviceStatusHelpActivity;
import com.dormelin.weeye.activitys.adddevice.SmartWiFiActivity;

public class SearchDevicePop extends PopupWindow {

    @BindView(R.id.sdv_sketch)
    SimpleDraweeView sdv_sketch;
    private View rootView;
    /**
     * Kept for onViewClicked, which casts it to the host activity or uses it to start the help
     * screen.
     */
    private Context mContext;
    /**
     * Passed on as the deviceTypeID extra when the help screen opens.
     */
    private int mDeviceTypeId;

    public SearchDevicePop(final Context mContext, int deviceTypeId, int pageType) {
        super(mContext);

        this.mDeviceTypeId = deviceTypeId;

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white));

        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        this.mContext = mContext;

        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_search_device_failed, null);
        setContentView(rootView);
        // Must run before the switch below, since sdv_sketch stays null until bound.
        ButterKnife.bind(this, rootView);

        // Sketch image by device type, loaded as a resource URI
        Uri uri;
        // Types 1 to 3 and any unlisted type, including 6 and 7, share the camera sketch; types 4,
        // 5 and 8 each have their own.
        switch (mDeviceTypeId) {
            case 1:
            case 2:
            case 3:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_camera);
                break;
            case 4:
                // Only this constructor checks pageType: with pageType 2, a type 4 device gets the
                // second doorbell sketch, and any other value gets the first.
                if (pageType == 2) {
                    uri = Uri.parse("res://" + mContext.getPackageName()
                            + "/" + R.mipmap.img_search_failed_bell_2);
                }
                else {
                    uri = Uri.parse("res://" + mContext.getPackageName()
                            + "/" + R.mipmap.img_search_failed_bell);
                }
                break;
            case 5:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_battery_camera);
                break;
            case 8:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_floodlight);
                break;
            default:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_camera);
                break;

        }
        sdv_sketch.setImageURI(uri);
    }

    /**
     * Same setup as the constructor above but without pageType, so a type 4 device always gets the
     * first doorbell sketch.
     */
    public SearchDevicePop(final Context mContext, int deviceTypeId) {
        super(mContext);

        this.mDeviceTypeId = deviceTypeId;

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white));

        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        this.mContext = mContext;

        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_search_device_failed, null);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);

        Uri uri;
        switch (mDeviceTypeId) {
            case 1:
            case 2:
            case 3:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_camera);
                break;
            case 4:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_bell);
                break;
            case 5:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_battery_camera);
                break;
            case 8:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_floodlight);
                break;
            default:
                uri = Uri.parse("res://" + mContext.getPackageName()
                        + "/" + R.mipmap.img_search_failed_camera);
                break;

        }
        sdv_sketch.setImageURI(uri);
    }

    @OnClick({R.id.back_img, R.id.tv_other_mode, R.id.tv_retry, R.id.tv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                // Back and retry do the same thing: they ask the host to refresh when it is a
                // SmartWiFiActivity, and otherwise they just close.
                if (mContext instanceof SmartWiFiActivity) {
                    ((SmartWiFiActivity) mContext).onRefreshClick();
                }
                dismiss();
                break;
            case R.id.tv_other_mode:
                // Other hosts get no navigation here; the popup still closes.
                if (mContext instanceof SmartWiFiActivity) {
                    ((SmartWiFiActivity) mContext).goAddCameraMethodActivity();
                }
                dismiss();
                break;
            case R.id.tv_retry:
                if (mContext instanceof SmartWiFiActivity) {
                    ((SmartWiFiActivity) mContext).onRefreshClick();
                }
                dismiss();
                break;

            case R.id.tv_help:
                // Help works from any context: it starts DeviceStatusHelpActivity with the device
                // type under the key deviceTypeID, then closes.
                Bundle bundle = new Bundle();
                bundle.putInt("deviceTypeID", mDeviceTypeId);
                Intent intent = new Intent(mContext, DeviceStatusHelpActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

                dismiss();
                break;
        }
    }
}
