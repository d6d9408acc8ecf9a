/*
 * Gives every screen that extends it the same lifecycle handling. Creation registers a receiver
 * that finishes the screen on the exit broadcast, and destruction dismisses the loading dialog and
 * removes that receiver. Resume and pause report to JPush unless isPauseJpush is set. Subclasses
 * call setContentView first, which also runs ButterKnife binding, then getTopTitleView to fill the
 * public title-bar fields. Requests that pass the activity as their HttpRequestCallback end in
 * callback or serverError: an expired-login code raises the login dialog, and a server error
 * closes the spinner with a toast.
 */
package com.dormelin.weeye;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.dialog.RoundProgressDialog;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.receiver.ExitAppReceiver;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.ProgressLoadingDialog;

import butterknife.ButterKnife;
import cn.jpush.android.api.JPushInterface;

/**
 * Base of the app's screens: binds the title bar (and the subclass's own binding) when the content
 * is set, keeps the progress dialogs, closes on the exit_app broadcast and answers a server reply
 * of an expired login (1023) with the login-expired dialog.
 */
public class BaseActivity extends AppCompatActivity implements HttpRequestCallback {

    /**
     * Simple name of the runtime subclass, so each screen logs under its own name, e.g.
     * "AdvActivity" rather than "BaseActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Title-bar views stay null until getTopTitleView runs after the content is set; a layout
     * without one of these ids leaves that field null.
     */
    public TextView mCenter;
    public ImageView mBackBtn;
    public ImageView mRightBtn;
    public TextView mBackText;
    public TextView mRightText;
    public RelativeLayout action_bar_rl;
    public ImageView iv_share;

    /** Screens shown before login set this, so JPush's resume/pause bookkeeping is skipped. */
    protected boolean isPauseJpush;

    /**
     * Created lazily by the first startProgressDialog call and reused by every later one.
     */
    private ProgressLoadingDialog mProgressDialog;
    private RoundProgressDialog mRoundProgressDialog;
    /**
     * Set by registerExitAppReceiver and cleared again by unRegisterTokenReceiver.
     */
    private ExitAppReceiver mExitAppReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before the subclass's own onCreate code runs, and removed in onDestroy,
        // so a subclass closes on the exit broadcast from creation until destruction.
        registerExitAppReceiver();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow inflation, because ButterKnife resolves the annotated views and
        // click handlers against the content just set; a screen that never calls this overload
        // gets no binding.
        ButterKnife.bind(this);
    }

    /** Looks up the title-bar views of the current content. */
    public void getTopTitleView() {
        // Must run after setContentView; each lookup searches the current content, so the fields
        // reflect whichever layout was set last.
        mCenter = (TextView) findViewById(R.id.title);
        mBackBtn = (ImageView) findViewById(R.id.back_img);
        mRightBtn = (ImageView) findViewById(R.id.submitRegisterBtn);
        mBackText = (TextView) findViewById(R.id.cancel_btn);
        mRightText = (TextView) findViewById(R.id.right_text);
        action_bar_rl = (RelativeLayout) findViewById(R.id.action_bar_rl);
        iv_share = (ImageView) findViewById(R.id.iv_share);
    }

    /**
     * Click handler a layout can name; subclasses override it to step back inside their own
     * content before closing.
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPauseJpush) {
            JPushInterface.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isPauseJpush) {
            JPushInterface.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, since a dialog still showing when its activity is
        // destroyed leaks its window.
        stopProgressDialog();
        unRegisterTokenReceiver();
        super.onDestroy();
    }

    public void registerExitAppReceiver() {
        mExitAppReceiver = new ExitAppReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(mExitAppReceiver, new IntentFilter("com.dormelin.weeye.exit_app"));
    }

    public void unRegisterTokenReceiver() {
        // The null check and the reset below let this run more than once, because unregistering a
        // receiver that is not registered throws.
        if (mExitAppReceiver != null) {
            unregisterReceiver(mExitAppReceiver);
            mExitAppReceiver = null;
        }
    }

    public void startProgressDialog() {
        startProgressDialog(null);
    }

    public void startProgressDialog(String message) {
        // A screen that is already finishing gets no dialog.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressLoadingDialog.createDialog(this);
        }
        // A call while the dialog is up does nothing, not even a message change, so overlapping
        // loads share one spinner; a null message keeps the dialog's previous text.
        if (!mProgressDialog.isShowing()) {
            if (message != null) {
                mProgressDialog.setMessage(message);
            }
            mProgressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public ProgressLoadingDialog getProgressDialog() {
        return mProgressDialog;
    }

    public void setProgressDialog(ProgressLoadingDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    public RoundProgressDialog getRoundProgressDialog() {
        return mRoundProgressDialog;
    }

    public void setRoundProgressDialog(RoundProgressDialog roundProgressDialog) {
        mRoundProgressDialog = roundProgressDialog;
    }

    public void start2Activity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void start2Activity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void start2ActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String message) {
        CommonUtils.showToast(message);
    }

    /** Tells the user the login is no longer valid; OK goes back to the login screen. */
    public void showTokenChangeDialog() {
        // No dialog on a finishing screen; the OK handler dismisses it and hands the session
        // change to the application object.
        if (isFinishing()) {
            return;
        }
        CommonUtils.showDialog(this, getString(R.string.toast_login_expire), (dialog, which) -> {
            dialog.dismiss();
            MeariApplication.getInstance().tokenChange();
        }, false);
    }

    @Override
    public void callback(ResponseData data, int id) {
        // 1023 is the expired-login result code; subclasses that override callback call super
        // first so this check still runs, and every other code is left to them.
        if (data != null && data.getResultCode() == 1023) {
            showTokenChangeDialog();
        }
    }

    @Override
    public void serverError(int id) {
        // Closes the spinner the request started and shows a generic error toast; the request id
        // is not used here.
        stopProgressDialog();
        showToast(getString(R.string.toast_server_error));
    }
}
