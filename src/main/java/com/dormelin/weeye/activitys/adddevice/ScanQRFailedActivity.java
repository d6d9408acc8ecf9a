/*
 * Help screen shown after a QR scan fails, titled with the help string. The device type comes from
 * saved state after recreation, otherwise from the intent, defaulting to 2, and is written back on
 * each state save. The help link opens ViewHelpActivity on its connection page. The other-mode
 * button reuses the intent's extras, sets distribution type 1 and the show_other flag, and opens
 * DistributionActivity.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.ViewHelpActivity;
import com.dormelin.weeye.statistic.StatInterface;

public class ScanQRFailedActivity extends BaseActivity {

    @BindView(R.id.tv_other_mode)
    public View tv_other_mode;

    private Bundle bundle;
    private int mDeviceTypeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_help);
        mCenter.setText(R.string.com_help);
        // Saved state takes priority so the device type survives recreation.
        if (savedInstanceState != null) {
            mDeviceTypeID = savedInstanceState.getInt("deviceTypeID", 2);
        } else {
            mDeviceTypeID = getIntent().getExtras().getInt("deviceTypeID", 2);
        }
        bundle = getIntent().getExtras();
        TextView tv_view_help = (TextView) findViewById(R.id.tv_view_help);
        tv_view_help.setOnClickListener(new View.OnClickListener() {//查看帮助
            @Override
            public void onClick(View v) {
                StatInterface.getInstance().addData(null, "021002");
                Intent intent = new Intent(ScanQRFailedActivity.this, ViewHelpActivity.class);
                // A separate bundle that carries only the help page key; the bundle field is left
                // untouched.
                Bundle bundle = new Bundle();
                bundle.putString("helpPage", "connection");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatInterface.getInstance().addData(null, "021001");
    }

    @OnClick(R.id.tv_other_mode)
    public void onOtherModeClick() {
        StatInterface.getInstance().addData(null, "021003");
        // Writes into the intent's own extras before forwarding them, so any later read of those
        // extras sees these values too.
        bundle.putInt("deviceTypeID", mDeviceTypeID);
        bundle.putInt("DistributionType", 1);
        bundle.putBoolean("show_other", true);
        start2Activity(DistributionActivity.class, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("deviceTypeID", mDeviceTypeID);
        super.onSaveInstanceState(savedInstanceState);
    }
}
