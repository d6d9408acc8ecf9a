/*
 * Help screen for device indicator lights: it picks one of two layouts by device type, titles it
 * as help and links to ViewHelpActivity's connection page. The device type comes from saved state
 * on recreation, else from the launch extras, and is saved again in onSaveInstanceState so the
 * same layout returns.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.ViewHelpActivity;

/**
 * desc:设备指示灯状态帮助界面
 */

public class DeviceStatusHelpActivity extends BaseActivity{

	private int deviceTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null){
			// 2 is the fallback when the key is absent, which lands in the camera layout.
			deviceTypeId = savedInstanceState.getInt("deviceTypeID",2);
		}else {
			deviceTypeId = this.getIntent().getExtras().getInt("deviceTypeID",2);
		}
		switch (deviceTypeId){
			// Types 4 and 5 use one layout; every other type, the fallback 2 included, uses the
			// camera layout.
			case 4:
			case 5:
				setContentView(R.layout.activity_devicehelp);
				break;
			default:
				setContentView(R.layout.activity_device_help_camera);
				break;
		}
		// Called after setContentView because it works on the layout just set.
		getTopTitleView();
		initView();
	}

	private void initView() {
		mCenter.setText(getString(R.string.com_help));
		// Both layouts must contain tv_view_help, because the id is looked up here without a
		// check.
		TextView tvViewHelp = (TextView) findViewById(R.id.tv_view_help);
		tvViewHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceStatusHelpActivity.this,ViewHelpActivity.class);
				Bundle bundle = new Bundle();
				// The key and value must be the ones ViewHelpActivity reads to pick its page.
				bundle.putString("helpPage","connection");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("deviceTypeID",deviceTypeId);
		super.onSaveInstanceState(outState);
	}
}
