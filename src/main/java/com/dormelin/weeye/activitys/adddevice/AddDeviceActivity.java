/*
 * Grid of addable device kinds in two columns, built from three parallel arrays. A tap routes by
 * the row's deviceTypeID to the next step of the add flow. Every screen it starts is opened for a
 * result, and a RESULT_OK from any of them is handed to this screen's caller before it finishes.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.BellTypeAdapter;
import com.dormelin.weeye.objects.DeviceTypeInfo;

import java.util.ArrayList;

/**
 * Device kinds to add. Cameras go on to the add-method screen; a doorbell first picks its bell
 * type and an NVR starts with the power-on page, as on AddSeriesTypeActivity.
 */
public class AddDeviceActivity extends BaseActivity {
    @BindView(R.id.frameRateList)
    RecyclerView mRecyclerView;

    /** deviceTypeID of each row: camera, doorbell, battery camera, flight camera, NVR. */
    private static final int[] DEVICE_TYPES = {2, 4, 5, 8, 1};
    /**
     * NAMES and IMAGES are indexed by DEVICE_TYPES' positions, so all three must keep the same
     * order and hold at least DEVICE_TYPES.length entries.
     */
    private static final int[] NAMES = {R.string.com_camera, R.string.com_doorbell, R.string.com_battery_camera,
            R.string.com_flight_camera, R.string.com_nvr};
    private static final int[] IMAGES = {R.mipmap.img_power_on_camera, R.mipmap.img_power_on_doorbell,
            R.mipmap.img_power_on_battery_camera, R.mipmap.add_flight_1, R.mipmap.img_power_on_nvr};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        mCenter.setText(R.string.add_device);
        ArrayList<DeviceTypeInfo> list = new ArrayList<>();
        // Rows are added in array order, which makes the adapter position equal to the array index
        // used in the click handler.
        for (int i = 0; i < DEVICE_TYPES.length; i++) {
            DeviceTypeInfo info = new DeviceTypeInfo();
            info.setDeviceName(getString(NAMES[i]));
            info.setDeviceImageId(IMAGES[i]);
            list.add(info);
        }
        BellTypeAdapter adapter = new BellTypeAdapter(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener((a, view, position) -> {
            Bundle bundle = new Bundle();
            // Example: position 4 gives deviceTypeID 1, the NVR, which goes to PowerOnActivity;
            // position 1 gives 4, the doorbell.
            int deviceTypeID = DEVICE_TYPES[position];
            bundle.putInt("deviceTypeID", deviceTypeID);
            if (deviceTypeID == 1) {
                start2ActivityForResult(PowerOnActivity.class, bundle, 59);
            } else if (deviceTypeID == 4) {
                // Only the doorbell path sets DistributionType here, as 1; the other types leave
                // it for the next screen to choose.
                bundle.putInt("DistributionType", 1);
                start2ActivityForResult(SelectBellTypeActivity.class, bundle, 58);
            } else {
                start2ActivityForResult(AddCameraMethodActivity.class, bundle, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
