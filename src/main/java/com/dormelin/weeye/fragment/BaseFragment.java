/*
 * Gives subclasses one reusable progress dialog tied to the host activity, toasts, and default
 * handling of server replies and clicks. Subclasses that override callback or serverError call
 * super so these defaults still run before their own handling.
 */
package com.dormelin.weeye.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.ProgressLoadingDialog;

/**
 * Base of the app's fragments: a progress dialog, toasts, server replies (an expired login, 1023,
 * opens the host's login-expired dialog) and clicks.
 */
public class BaseFragment extends Fragment implements HttpRequestCallback, View.OnClickListener {

    private ProgressLoadingDialog mProgressDialog;

    public void startProgressDialog() {
        startProgressDialog(null);
    }

    public void startProgressDialog(String message) {
        // No dialog is shown without a live host, because the dialog is built on the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressLoadingDialog.createDialog(getActivity());
        }
        // If the dialog is already showing, the call does nothing, so a new message is ignored. A
        // null message keeps the last text.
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

    public void showToast(String message) {
        CommonUtils.showToast(message);
    }

    /** Closes the host activity. */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is torn down so it does not outlive it.
        stopProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void callback(ResponseData data, int id) {
        if (data != null && data.getResultCode() == 1023 && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showTokenChangeDialog();
        }
    }

    @Override
    public void serverError(int id) {
        // The dialog always stops, even when the fragment is no longer attached.
        stopProgressDialog();
        // getString needs an attached fragment, so the toast is skipped once the fragment is
        // detached.
        if (isAdded()) {
            showToast(getString(R.string.toast_server_error));
        }
    }
}
