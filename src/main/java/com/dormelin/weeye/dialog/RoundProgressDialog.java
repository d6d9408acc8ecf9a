/*
 * Builds a centered, non-cancelable progress dialog and can drive its round bar with a Handler
 * ticker. startProgress posts a Runnable that reposts itself every delayMillis. Each run raises
 * progress by one, caps it at mUpperLimitProgress and pushes it to the bar through setProgress.
 * Once the count passes 100, the run notifies the listener, dismisses the dialog and removes
 * itself. stopProgress relies on startProgress having created the handler.
 */
package com.dormelin.weeye.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.RoundProgressBar;

/**
 * Progress dialog that can show a message, a round progress bar and a simulated timer.
 * createDialog keeps the dialog it builds in a static field, and setMessage and setProgress look
 * up views in this dialog.
 */
public class RoundProgressDialog extends Dialog {

    /**
     * Holds only the most recent dialog from createDialog; each call replaces it, and setTitile
     * returns it instead of this.
     */
    private static RoundProgressDialog mRoundProgressDialog = null;

    public RoundProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public RoundProgressDialog(Context context) {
        super(context);
    }

    /**
     * Sets the theme before the content view, then centers the window and blocks dismissal by both
     * the back key and an outside touch.
     */
    public static RoundProgressDialog createDialog(Context context) {
        mRoundProgressDialog = new RoundProgressDialog(context, R.style.ProgressDialog);
        mRoundProgressDialog.setContentView(R.layout.dialog_progress);
        mRoundProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        mRoundProgressDialog.setCanceledOnTouchOutside(false);
        mRoundProgressDialog.setCancelable(false);
        return mRoundProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (mRoundProgressDialog == null) {
            return;
        }
    }

    /**
     * @param strTitle 标题
     * @return mRoundProgressDialog
     */
    public RoundProgressDialog setTitile(String strTitle) {
        return mRoundProgressDialog;
    }

    /**
     * @param strMessage 加载信息
     * @return mRoundProgressDialog
     */
    public RoundProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.prodlg_loading_msg);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return this;
    }


    /**
     * 设置进度
     *
     * @param progress 进度 (0~100)
     */
    public void setProgress(int progress) {
        RoundProgressBar progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    private int progress = 0;
    private Handler handler = null;
    private Runnable runnable = null;

    public int getProgress() {
        return progress;
    }


    /**
     * 模拟进度，展现百分比
     */
    private int mUpperLimitProgress = 100;

    /**
     * 设置模拟进度的上限制
     *
     * @param mUpperLimitProgress
     */
    public void setUpperLimitProgress(int mUpperLimitProgress) {
        // The Runnable reads this field on every tick, so a new limit also applies to a ticker
        // that is already running.
        this.mUpperLimitProgress = mUpperLimitProgress;
    }

    /**
     * Gap between ticks in milliseconds; setInterval changes it, and the next repost uses the new
     * value.
     */
    private long delayMillis = 1 * 1000; //1秒

    /**
     * 开始一定时间展示100秒读条
     */
    public void startProgress() {

        // Drops the pending run of an earlier start so that two tickers never advance the same
        // count.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        progress = 0;
        // The Handler binds to the calling thread's Looper, so startProgress must be called on a
        // thread that has one.
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                progress++;
                // With the default limit of 100 and a 1 s interval, run 101 reaches 101 and
                // finishes, and the clamp below then shows 100. With a limit of 90, each run lifts
                // 90 to 91 and the clamp puts it back, so this branch is never reached.
                if (progress > 100) {//进度读完
                    if (onProgressListener != null) {
                        onProgressListener.onProgressFinish();
                    }
                    dismiss();
                    stopProgress();
                } else {//隔一段时间进度自增一次
                    //延时发送一个消息到消息队列 ，如果进度未完成
                    handler.postDelayed(this, delayMillis);
                }
                if (progress > mUpperLimitProgress) {
                    //如果模拟进度大于设置进度的上限制
                    progress = mUpperLimitProgress;
                }
                //更新进度值
                setProgress(progress);
            }
        };

        //延时发送一个消息到消息队列
        handler.postDelayed(runnable, delayMillis);
    }

    public void setInterval(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void stopProgress() {
        handler.removeCallbacks(runnable); //将线程任务从消息队列中移除
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop can come before any startProgress, while handler is still null.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Holds one listener only; addOnProgressListener replaces the previous one.
     */
    OnProgressListener onProgressListener;

    public void addOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        void onProgressFinish();
    }
}
