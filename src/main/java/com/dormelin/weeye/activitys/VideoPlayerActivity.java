/*
 * Plays one video, given as the videoPath intent extra, with MediaPlayer drawing onto a
 * SurfaceView, and offers a seek bar, play and pause buttons, a full-screen toggle and controls
 * that hide themselves. onCreate reads the path and finishes before any player exists when it is
 * empty. Otherwise initView wires the listeners and starts asynchronous preparation through a
 * proxy URL, and onPrepared starts playback. Two Timers post messages to mHandler: one every
 * second to refresh time and progress while isPlaying is set, and one once after ten seconds to
 * hide the controls. Seek bar positions are kept in ten-thousandths of the duration.
 */
package com.dormelin.weeye.activitys;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.utils.CommonDateUtils;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.view.PlayLoadingView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActivity extends BaseActivity implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.iv_preview)
    ImageView iv_preview;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.iv_play_small)
    ImageView iv_play_small;
    @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;
    @BindView(R.id.tv_current_time)
    TextView tv_current_time;
    @BindView(R.id.tv_total_time)
    TextView tv_total_time;
    @BindView(R.id.loadingView)
    PlayLoadingView loadingView;
    @BindView(R.id.layout_control)
    RelativeLayout layout_control;
    @BindView(R.id.layout_frame)
    RelativeLayout layout_frame;
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    private MediaPlayer mediaPlayer;
    private String videoPath;
    /**
     * Tracks whether playback is wanted rather than the player's raw state: dragging the seek bar
     * pauses the player without clearing this flag, so onSeekComplete knows to resume.
     */
    private boolean isPlaying = false;
    /**
     * Delay in milliseconds before the controls hide, which is ten seconds.
     */
    private final int AUTO_HIDE_TIME = 10000;
    /**
     * Message codes for mHandler; their values only need to differ from each other.
     */
    private final int MSG_UPDATE_PROGRESS = 1000;
    private final int MSG_HIDE_TOOL = 1001;
    private Timer updateTimer;
    private Timer autoHideTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        ButterKnife.bind(this);
        
        initData();
        // initData calls finish() when no path was given; returning here keeps initView from
        // creating a player for an empty path.
        if (isFinishing()) return;
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoPath = bundle.getString("videoPath", "");
            Logger.i(TAG, "------videoPath:" + videoPath);
        }

        // Missing extras leave videoPath null, which isEmpty also treats as empty, so both cases
        // close the screen with a toast.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            CommonUtils.showToast(getString(R.string.toast_play_video_fail));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Starts at the portrait size, keeps the play controls disabled until onPrepared and
        // schedules the control bar to hide after ten seconds.
        initVideoViewSize(Configuration.ORIENTATION_PORTRAIT);
        enableView(false);
        startAutoHideTimer();

        loadingView.init(false);
        startLoading();

        // The player gets its display only once the surface exists, in MyCallback.surfaceCreated.
        surfaceView.getHolder().addCallback(new MyCallback());
        mediaPlayer = new MediaPlayer();
        
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Buffering is multiplied by 100 to match the seek bar's ten-thousandths scale, so 42
        // percent buffered becomes a secondary progress of 4200.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // 获取当前视频缓冲进度 (0~100)
                seekBar.setSecondaryProgress(percent * 100);

                mp.isPlaying();
            }
        });
        // While the player stalls to buffer, the controls are disabled and the loading view is
        // shown; returning false reports the event as not handled.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    //开始缓冲
                    Log.i(TAG, "------OnInfoListener：TART");
                    enableView(false);
                    startLoading();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    //缓冲结束
                    Log.i(TAG, "------OnInfoListener：END");
                    enableView(true);
                    stopLoading();
                }
                return false;
            }
        });

        // Playback goes through the application's proxy, which maps the given path to the address
        // actually handed to the player.
        String realAddress = MeariApplication.getProxy().getProxyUrl(videoPath);
        try {
            mediaPlayer.setDataSource(VideoPlayerActivity.this, Uri.parse(realAddress));
            // 异步准备，准备之后会回调OnPreparedListener()方法
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // When the source can't be set, preparation never starts and onPrepared never enables
            // the controls; only the loading view is hidden and a toast is shown.
            e.printStackTrace();
            Logger.i(TAG, "------视频地址源异常");
            stopLoading();
            CommonUtils.showToast(getString(R.string.toast_play_video_fail));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The long cast keeps the product within range: progress 10000 on a 300000 ms
                    // video needs 3,000,000,000 before dividing, beyond int; progress 2500 on the
                    // same video gives 75000 ms.
                    int pro = (int) ((long) seekBar.getProgress() * mediaPlayer.getDuration() / 10000L);
                    tv_current_time.setText(CommonDateUtils.formatTime(pro));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the update timer keeps the per-second refresh from moving the thumb
                // under the finger; the player is paused directly, not through pauseVideo, so
                // isPlaying stays set.
                stopUpdateTimer();
                mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int pro = (int) ((long) seekBar.getProgress() * mediaPlayer.getDuration() / 10000L);

                // On API 26 and later SEEK_CLOSEST seeks to the exact position even between key
                // frames; older versions use the plain seekTo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(pro,MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(pro);
                }

                // Updates resume at once, and onSeekComplete restarts the player if isPlaying is
                // still true.
                startUpdateTimer();
            }
        });
    }

    /**
     * 开启加载
     */
    private void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 停止加载
     */
    private void stopLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 使view可点击
     */
    private void enableView(boolean enable) {
        iv_play.setEnabled(enable);
        iv_play_small.setEnabled(enable);
        seekBar.setEnabled(enable);
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.iv_full_screen,
            R.id.iv_play_small, R.id.layout_frame})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // iv_play and iv_play_small both toggle between play and pause according to isPlaying.
            case R.id.iv_play:
                if (isPlaying) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                break;
            case R.id.iv_play_small:
                if (isPlaying) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                break;
            case R.id.iv_full_screen:
                // The current configuration decides the direction: portrait requests landscape and
                // switches the icon to the half-screen image, and landscape requests portrait.
                int requestedOrientation = getResources().getConfiguration().orientation;
                if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_full_screen.setImageResource(R.mipmap.video_player_half_screen);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    iv_full_screen.setImageResource(R.mipmap.video_player_full_screen);
                }
                break;
            case R.id.layout_frame:
                // Tapping the video frame toggles the controls; showing them restarts the
                // ten-second hide timer.
                int visibility = layout_control.getVisibility();
                if (visibility == View.VISIBLE) {
                    layout_control.setVisibility(View.GONE);
                } else {
                    layout_control.setVisibility(View.VISIBLE);
                    startAutoHideTimer();
                }
                break;
        }
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.i(TAG, "------播放完成：");
        // pauseVideo clears isPlaying and stops the update timer, so a late progress tick can't
        // overwrite the reset to zero below.
        pauseVideo();
        seekBar.setProgress(0);
        tv_current_time.setText(CommonDateUtils.formatTime(0));
    }

    /**
     * 视频播放异常
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.i(TAG, "------播放异常：");

        // After release the player can't be used again, so isPlaying is cleared and the play
        // buttons and seek bar are disabled.
        mediaPlayer.release();
        isPlaying = false;
        stopUpdateTimer();
        enableView(false);
        stopLoading();
        CommonUtils.showToast(getString(R.string.toast_play_video_fail));
        // Returning true marks the error as handled, so the completion callback is not invoked for
        // it.
        return true;
    }

    /**
     * 视频准备完成，可进行播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.i(TAG, "------准备完成：");

        iv_preview.setVisibility(View.GONE);
        enableView(true);

        int currentPosition = mp.getCurrentPosition();
        tv_current_time.setText(CommonDateUtils.formatTime(currentPosition));
        tv_total_time.setText(CommonDateUtils.formatTime(mp.getDuration()));
        // Playback starts as soon as preparation finishes, with no user action.
        playVideo();
        stopLoading();
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // isPlaying is set here so the handler's progress refresh runs only while playback is
        // wanted.
        mediaPlayer.start();

        isPlaying = true;
        iv_play_small.setImageResource(R.mipmap.video_player_pause_small);
        startUpdateTimer();
    }

    /**
     * 暂停视频
     */
    private void pauseVideo() {
        mediaPlayer.pause();

        isPlaying = false;
        iv_play_small.setImageResource(R.mipmap.video_player_play_small);
        stopUpdateTimer();
    }

    /**
     * 拖动进度条完成
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A completed seek resumes playback only if the video was playing.
        if (isPlaying) {
            mediaPlayer.start();
        }
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        // Resizes the frame first, then enters or leaves full screen; only the portrait branch
        // resets the icon, since the iv_full_screen click sets the half-screen one.
        initVideoViewSize(orientation);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreen(true);
        } else {
            fullscreen(false);
            iv_full_screen.setImageResource(R.mipmap.video_player_full_screen);
        }


    }

    /**
     * 初始化VideoView尺寸
     */
    private void initVideoViewSize(int orientation) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) layout_frame.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            // Portrait keeps a 16:9 frame as wide as Constant.width; for example 1080 gives 1080 *
            // 9 / 16 = 607 after integer division.
            params.width = Constant.width;
            params.height = Constant.width * 9 / 16;
            Logger.i(TAG, "-----" + params.width + "," + params.height);
        }
        layout_frame.setLayoutParams(params);
    }

    /**
     * 全屏
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lpg = getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar; on API 19 and later the immersive sticky flags
            // also hide the navigation bar, which hides again after the user swipes it into view.
            lpg.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lpg);

            if (Build.VERSION.SDK_INT < 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Leaving full screen clears the same flags bit by bit and restores the normal system
            // UI.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        }
    }
    
    private class MyCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The player is handed the surface holder once it exists, so decoded frames have
            // somewhere to draw.
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            
        }
    }

    /**
     * Timer tasks run on the Timer's own thread, so both tasks only post a message and leave view
     * changes to mHandler.
     */
    private class UpdateTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    private class HideTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_HIDE_TOOL);
        }
    }

    /**
     * 启动定时器
     */
    private void startUpdateTimer() {
        // Cancelling any earlier timer first keeps at most one update timer running; the first
        // tick comes one second after start, then one every second.
        stopUpdateTimer();
        updateTimer = new Timer();
        updateTimer.scheduleAtFixedRate(new UpdateTask(),1000,1000);
    }

    /**
     * 停止定时器
     */
    private void stopUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    /**
     * 启动控件自动隐藏定时器
     */
    private void startAutoHideTimer() {
        stopAutoHideTimer();
        autoHideTimer = new Timer();
        // Each call restarts the countdown, so the controls hide ten seconds after the latest
        // restart.
        autoHideTimer.schedule(new HideTask(), AUTO_HIDE_TIME);
    }

    /**
     * 暂停控件自动隐藏定时器
     */
    private void stopAutoHideTimer() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
    }

    /**
     * Built in a field initializer, the handler uses the looper of the thread that constructs the
     * activity, the main thread, so its view updates run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages still queued when the activity is finishing are dropped.
            if (VideoPlayerActivity.this.isFinishing()) return false;
            switch (msg.what) {
                case MSG_HIDE_TOOL:
                    layout_control.setVisibility(View.GONE);
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Ticks queued before a pause are ignored once isPlaying is false.
                    if (!isPlaying) return false;

                    int currentPosition = mediaPlayer.getCurrentPosition();
                    tv_current_time.setText(CommonDateUtils.formatTime(currentPosition));
                    // Converts the position to ten-thousandths: 30000 ms of a 120000 ms video
                    // gives 30000 * 10000 / 120000 = 2500, a quarter of the bar, and the long math
                    // avoids int overflow on long videos.
                    seekBar.setProgress((int) ((long) currentPosition * 10000L / mediaPlayer.getDuration()));
                    break;
            }
            return false;
        }
    });

    /**
     * 系统按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape first returns to portrait; only back in portrait closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int requestedOrientation = getResources().getConfiguration().orientation;
            if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 关闭Activity
     */
    @Override
    public void finish() {
        // Releasing the player and cancelling both timers here covers the back key, iv_back and
        // the early exit from initData, when mediaPlayer is still null.
        super.finish();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopUpdateTimer();
        stopAutoHideTimer();
    }

}
