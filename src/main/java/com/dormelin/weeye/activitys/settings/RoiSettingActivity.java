/*
 * Lets the user place one rectangular region over the camera snapshot, switch it on or off, and
 * save it to the device. getRoi reads the current region asynchronously. Touches, the add, delete
 * and switch buttons, and the loaded values all change mEnable and mRegion, and showRegion turns
 * those two fields into the overlay view's size and margins. Nothing is sent until save, which
 * posts the whole roi object; the back button only closes the screen.
 */
package com.dormelin.weeye.activitys.settings;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Region of interest for motion detection, drawn over the camera's last snapshot. The region is
 * kept in percent of the picture as motion_detect.roi {enable, region: [left, top, right, bottom]}.
 */
public class RoiSettingActivity extends BaseActivity {

    @BindView(R.id.layout_crop)
    FrameLayout mCropView;
    @BindView(R.id.btn_region)
    TextView mRegionBtn;
    @BindView(R.id.btn_switch)
    TextView mSwitchBtn;
    @BindView(R.id.img_roi)
    SimpleDraweeView mRoiImg;

    private final int MSG_GET_ROI_SUCCESS = 1001;
    private final int MSG_SET_ROI_SUCCESS = 1002;
    private final int MSG_SET_ROI_FAILED = 1003;

    private CameraInfo mCameraInfo;
    /**
     * 1 means on. Save sends 0 whenever there is no region.
     */
    private int mEnable;
    /** left, top, right, bottom in percent; null when there is no region. */
    private int[] mRegion;
    /**
     * Semi-transparent overlay inside mCropView; it is hidden while there is no region.
     */
    private View mRegionView;
    /**
     * Touch-down point in percent; a move or up event uses it as the fixed corner.
     */
    private float mDownX, mDownY;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            // The read starts no progress dialog, so only the write results stop one.
            switch (msg.what) {
                case MSG_GET_ROI_SUCCESS:
                    showRegion();
                    break;
                case MSG_SET_ROI_SUCCESS:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                case MSG_SET_ROI_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
            }
            return false;
        }
    });

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roi_setting);
        mCameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        mCenter.setText(getString(R.string.device_setting_motion_detection));
        // The live view keeps a snapshot of each camera in the cache folder.
        File snapshot = new File(Constant.DOCUMENT_CACHE_PATH + mCameraInfo.getSnNum() + ".jpg");
        if (snapshot.exists()) {
            mRoiImg.setImageURI(Uri.fromFile(snapshot));
        }
        mRegionView = new View(this);
        mRegionView.setBackgroundResource(R.color.color_main);
        mRegionView.setAlpha(0.4f);
        mCropView.addView(mRegionView);
        // Dragging over the picture draws the region from the touch-down point to the finger.
        mCropView.setOnTouchListener((v, event) -> {
            // Touches do nothing until a region exists, either loaded or added. Returning false
            // leaves the event unconsumed.
            if (mRegion == null) {
                return false;
            }
            // Pixels become percent, clamped to 0..100; for example, x 540 in a 1080-wide view
            // gives 50.
            float x = Math.max(0, Math.min(100, event.getX() * 100 / v.getWidth()));
            float y = Math.max(0, Math.min(100, event.getY() * 100 / v.getHeight()));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = x;
                mDownY = y;
            } else {
                // Each move or up event rebuilds the rectangle with min and max, so dragging in
                // any direction gives left <= right and top <= bottom. For example, a touch-down
                // at 60,70 with the finger at 20,30 gives 20,30,60,70; the percents are truncated
                // to int.
                mRegion = new int[]{(int) Math.min(mDownX, x), (int) Math.min(mDownY, y),
                        (int) Math.max(mDownX, x), (int) Math.max(mDownY, y)};
                showRegion();
            }
            return true;
        });
        // Draws the initial state ("off" and no region) before the read answers.
        showRegion();
        getRoi();
    }

    private void getRoi() {
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                try {
                    BaseJSONObject motion = new BaseJSONObject(result).optBaseJSONObject("motion_detect");
                    BaseJSONObject roi = motion == null ? null : motion.optBaseJSONObject("roi");
                    // Without a roi object no message is sent, and the screen keeps its initial
                    // state.
                    if (roi == null) {
                        return;
                    }
                    mEnable = roi.optInt("enable");
                    BaseJSONArray region = roi.optBaseJSONArray("region");
                    // A region is taken only with exactly four values; otherwise mRegion keeps its
                    // previous value, while mEnable has already been updated.
                    if (region != null && region.length() == 4) {
                        mRegion = new int[4];
                        for (int i = 0; i < 4; i++) {
                            mRegion[i] = region.optInt(i);
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_GET_ROI_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed read posts nothing, so the screen keeps its initial state.
            @Override
            public void PPFailureError(String error) {
            }
        });
    }

    private void showRegion() {
        mSwitchBtn.setText(mEnable == 1 ? R.string.com_on : R.string.com_off);
        if (mRegion == null) {
            mRegionBtn.setText("");
            mRegionView.setVisibility(View.GONE);
            return;
        }
        // The label shows the percents, for example "25,25 - 75,75".
        mRegionBtn.setText(String.format("%d,%d - %d,%d", mRegion[0], mRegion[1], mRegion[2], mRegion[3]));
        int width = mCropView.getWidth();
        int height = mCropView.getHeight();
        // Percent becomes pixels from the crop view's current size; region 25,25,75,75 in a
        // 400x300 view gives a 200x150 overlay with margins 100 and 75.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width * (mRegion[2] - mRegion[0]) / 100, height * (mRegion[3] - mRegion[1]) / 100);
        params.leftMargin = width * mRegion[0] / 100;
        params.topMargin = height * mRegion[1] / 100;
        mRegionView.setLayoutParams(params);
        mRegionView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_switch)
    public void onSwitchClick() {
        // Flips only the local value; the device sees it on save.
        mEnable = mEnable == 1 ? 0 : 1;
        showRegion();
    }

    @OnClick(R.id.btn_add)
    public void onAddClick() {
        // Only when there is no region does add create the centred 25..75 square and turn
        // detection on. With a region already present, it just redraws.
        if (mRegion == null) {
            mRegion = new int[]{25, 25, 75, 75};
            mEnable = 1;
        }
        showRegion();
    }

    @OnClick(R.id.btn_delete)
    public void onDelete() {
        // Clearing the region also turns detection off, which keeps touches inactive until add is
        // pressed.
        mRegion = null;
        mEnable = 0;
        showRegion();
    }

    @OnClick(R.id.btn_save)
    public void onSaveClick() {
        startProgressDialog();
        BaseJSONObject roi = new BaseJSONObject();
        // Without a region, enable goes out as 0 and region as an empty array.
        roi.put("enable", mRegion == null ? 0 : mEnable);
        JSONArray region = new JSONArray();
        if (mRegion != null) {
            for (int value : mRegion) {
                region.put(value);
            }
        }
        roi.put("region", region);
        BaseJSONObject motion = new BaseJSONObject();
        motion.put("roi", roi);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObject.put("motion_detect", motion);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                mHandler.sendEmptyMessage(MSG_SET_ROI_SUCCESS);
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_SET_ROI_FAILED);
            }
        });
    }

    @OnClick(R.id.btn_roi_back)
    public void onRoiBackClick() {
        // Closes without saving.
        finish();
    }
}
