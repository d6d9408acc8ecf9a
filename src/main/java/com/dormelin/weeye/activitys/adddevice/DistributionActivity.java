/*
 * Lets the user choose how to configure a new device (smart, AP or QR) and shows a picture for the
 * device type. The device type, bell type and configuration type come from the launch extras, or
 * from saved state after recreation. A click writes the chosen mode into the shared bundle and
 * opens ResetDeviceActivity for a result, and dealWiFiData passes an OK result up to this screen's
 * caller and finishes unless the result asks to stay. onSaveInstanceState keeps the values that
 * initData reads back.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;

public class DistributionActivity extends BaseActivity{
	
	private int mDeviceTypeID;
	/**
	 * Nothing in this file ever sets it, so it stays false and the smart and QR choices always
	 * forward ApMode false.
	 */
	private boolean mIsApMode;
	private Bundle bundle;
	@BindView(R.id.tv_add_smart)
	TextView tv_add_smart;
	@BindView(R.id.tv_add_ap)
	TextView tv_add_ap;
	@BindView(R.id.tv_add_qr)
	TextView tv_add_qr;
	@BindView(R.id.sdv_sketch)
	SimpleDraweeView sdv_sketch;
	/**
	 * Default 0 when absent; it is only saved and restored, while clicks write their own value
	 * into the bundle.
	 */
	private int mDistributionType;
	private int mBellTypeID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution);
		initData(savedInstanceState);
		initView();
	}

	private void initData(Bundle savedInstanceState) {

		if (savedInstanceState != null){
			// the click handlers forward the launch extras, so keep them after recreation
			bundle = this.getIntent().getExtras();
			mDeviceTypeID = savedInstanceState.getInt("deviceTypeID",2);
			mDistributionType = savedInstanceState.getInt("DistributionType",0);
			// The bell type is not saved in onSaveInstanceState, so it is always read from the
			// launch extras.
			mBellTypeID = bundle.getInt("bellTypeID",1);
		}else {
			bundle = this.getIntent().getExtras();
			mDeviceTypeID = bundle.getInt("deviceTypeID",2);
			mBellTypeID = bundle.getInt("bellTypeID",1);
			mDistributionType = bundle.getInt("DistributionType",0);
		}

	}

	private void initView() {

		mCenter.setText(getString(R.string.add_configuration));
		Uri uri = null;
		// Types 1 to 5 hide the smart option; type 8 hides smart and AP and shows QR; any other
		// type keeps the layout's own visibility.
		switch (mDeviceTypeID){
			case 1:
			case 2:
			case 3:
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_distribution_camera);
				tv_add_smart.setVisibility(View.GONE);
				break;
			case 4:
				tv_add_smart.setVisibility(View.GONE);
				// Bell type 1, the default when absent, shows the smart bell picture; every other
				// value shows the visual bell.
				if (mBellTypeID == 1){
					uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_distribution_smart_bell);
				}else {
					uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_distribution_visual_bell);
				}
				break;
			case 5:
				tv_add_smart.setVisibility(View.GONE);
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_distribution_battery_camera);
				break;
			case 8:
				tv_add_smart.setVisibility(View.GONE);
				tv_add_ap.setVisibility(View.GONE);
				tv_add_qr.setVisibility(View.VISIBLE);
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_distribution_floodlight);
				break;
			default:
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_distribution_camera);
				break;
		}
		AbstractDraweeController controller =
				Fresco.newDraweeControllerBuilder()
						.setAutoPlayAnimations(true)
						.setUri(uri)
						.build();
		sdv_sketch.setController(controller);
	}

	@OnClick({R.id.tv_add_smart, R.id.tv_add_ap, R.id.tv_add_qr})
	public void onViewClicked(View view) {
		// Each choice writes ApMode, deviceTypeID and DistributionType into the same bundle, so a
		// value left by an earlier click is always replaced.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.tv_add_smart:
				intent.setClass(this,ResetDeviceActivity.class);
				bundle.putBoolean("ApMode",mIsApMode);
				bundle.putInt("deviceTypeID",mDeviceTypeID);
				bundle.putInt("DistributionType",0);
				intent.putExtras(bundle);
				startActivityForResult(intent,17);
				break;
			case R.id.tv_add_ap:
				intent.setClass(this,ResetDeviceActivity.class);
				bundle.putBoolean("ApMode",true);
				bundle.putInt("deviceTypeID",mDeviceTypeID);
				// The AP choice is the only one that sends ApMode true, DistributionType 2 and
				// request code 37; smart sends type 0 and QR sends type 1, both under code 17.
				bundle.putInt("DistributionType",2);
				intent.putExtras(bundle);
				startActivityForResult(intent,37);
				break;
			case R.id.tv_add_qr:
				intent.setClass(this,ResetDeviceActivity.class);
				bundle.putBoolean("ApMode",mIsApMode);
				bundle.putInt("deviceTypeID",mDeviceTypeID);
				bundle.putInt("DistributionType",1);
				intent.putExtras(bundle);
				startActivityForResult(intent,17);
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Codes 9, 17 and 37 are all handled the same way.
			case 9:
				dealWiFiData(resultCode,data);
				break;
			case 17:
				dealWiFiData(resultCode,data);
				break;
			case 37:
				dealWiFiData(resultCode,data);
				break;
		}
	}

	private void dealWiFiData(int resultCode,Intent data) {
		if (resultCode == RESULT_OK) {
			// A cancel or an OK with no data leaves this screen open.
			if (data != null) {
				Bundle res = data.getExtras();
				// Example: back_home 2 keeps this screen open; a missing key reads as 1, so the
				// result is passed up and the screen finishes.
				if (res.getInt("back_home",1) == 2){
					return;
				}
				setResult(RESULT_OK,data);
				finish();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match what initData reads from the saved state after recreation.
		outState.putInt("deviceTypeID",mDeviceTypeID);
		outState.putBoolean("ApMode",mIsApMode);
		outState.putInt("DistributionType",mDistributionType);
		super.onSaveInstanceState(outState);
	}
}
