/*
 * Presents a screen in the add-device flow with a bounce-in sketch image and four ways forward: a
 * broadcast that asks the app to exit, a help page, a retry that returns to the caller, and a
 * switch to DistributionActivity. The device type and distribution type read from the launching
 * extras decide whether a blocking dialog appears on entry and whether the switch option is shown.
 * Any RESULT_OK coming back from a started screen is passed straight up to this screen's caller,
 * and the back key is consumed, so the user must leave through one of the buttons.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.ViewHelpActivity;
import com.dormelin.weeye.view.CustomDialog;

public class SearchDeviceFailedActivity extends BaseActivity {
    @BindView(R.id.sdv_sketch)
    SimpleDraweeView sdvSketch;
    @BindView(R.id.tv_back_home)
    TextView tv_back_home;

    /**
     * Read from the "deviceTypeID" extra and passed unchanged to DistributionActivity; if the
     * intent carries no extras at all it stays 0.
     */
    private int mDeviceTypeID;
    private int mDistributionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device_failed);
        initView();
    }

    private void initView(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // The defaults of 2 and 0 only apply when a bundle exists but lacks the key; with no
            // bundle both fields stay 0, which takes the else branch below and shows no dialog.
            mDeviceTypeID = bundle.getInt("deviceTypeID", 2);
            mDistributionType = bundle.getInt("DistributionType", 0);
        }
        mCenter.setText(R.string.add_wifi_setup);
        mBackBtn.setVisibility(View.GONE);
        action_bar_rl.setVisibility(View.VISIBLE);
        mRightText.setText(getString(R.string.add_back_main_page));
        Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_search_device_failed);
        sdvSketch.setImageURI(uri);
        // Device type 1 hides the switch option, so that page cannot start DistributionActivity.
        if(mDeviceTypeID==1){
            tv_back_home.setVisibility(View.GONE);
        }
        RelativeLayout linearLayout = findViewById(R.id.layout_content);
        // Slides the content from 500 px above its place down to rest over one second, with a
        // bounce at the end.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -500.0f, 0.0f);
        animation.setInterpolator(new BounceInterpolator());
        animation.setDuration(1000);
        linearLayout.startAnimation(animation);
        int deviceTypeID = mDeviceTypeID;
        int distributionType = mDistributionType;

        // The dialog is always built but shown only for device type 8 with distribution 0, or for
        // any other type with distribution 2; for example, type 3 with distribution 2 shows it,
        // and type 8 with distribution 2 does not. Passing false means back and outside touches
        // cannot close it.
        CustomDialog dialog = showSelectDlg(this, getString(R.string.tip_tips),
                getString(R.string.add_connect_fail),
                getString(R.string.add_back_main_page), mPositiveClick, false);
        if (deviceTypeID == 8) {
            if (distributionType == 0) {
                dialog.show();
            }
        }else{
            if (distributionType == 2) {
                dialog.show();
            }
        }
    }

    /**
     * The dialog's only button dismisses it and sends the same exit broadcast (msgId 1) as the
     * right_text handler.
     */
    private DialogInterface.OnClickListener mPositiveClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("msgId", 1);
            intent.setAction("com.dormelin.weeye.exit_app");
            sendBroadcast(intent);
        }
    };

    /**
     * Adds a positive button only when its text is non-null, and applies the cancelable flag to
     * both back and outside touches; returns null if building throws.
     */
    public CustomDialog showSelectDlg(Context context,String title,
                                      String message, String positiveText,
                                      DialogInterface.OnClickListener positiveListener,
                                      boolean cancelable){
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(title)
                    .setMessage(message);
            if(positiveText != null){
                builder.setPositiveButton(positiveText,positiveListener);
            }
            CustomDialog alertDialog = builder.create();
            alertDialog.setCancelable(cancelable);
            alertDialog.setCanceledOnTouchOutside(cancelable);
            return alertDialog;
        }catch (Exception e){
            return null;
        }
    }

    @OnClick({R.id.right_text, R.id.tv_help, R.id.tv_back_home, R.id.layout_retry})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.right_text:
                Intent exitIntent = new Intent();
                exitIntent.putExtra("msgId", 1);
                exitIntent.setAction("com.dormelin.weeye.exit_app");
                sendBroadcast(exitIntent);
                break;
            case R.id.tv_help: //View help
                intent.setClass(this, ViewHelpActivity.class);
                bundle.putString("helpPage", "connection");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Restarts distribution with DistributionType forced to 1 and show_other set, keeping
            // the current device type; the result arrives in onActivityResult under request 36.
            case R.id.tv_back_home:
                bundle.putInt("deviceTypeID", mDeviceTypeID);
                bundle.putInt("DistributionType", 1);
                bundle.putBoolean("show_other",true);
                start2ActivityForResult(DistributionActivity.class, bundle, 36);
                break;
            // Hands RESULT_OK with back_home = 3 to the caller and closes this page.
            case R.id.layout_retry: //Re-try add device
                bundle.putInt("back_home", 3);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * The request code is not checked, so an OK from any started screen is forwarded with its data
     * unchanged and closes this page, chaining the result further up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is swallowed on this page
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
