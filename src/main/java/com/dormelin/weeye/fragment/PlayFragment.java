/*
 * Base class for the video player's fragments. onAttach keeps the host as a PlayVideoCallback when
 * it implements that interface, and it loads the signed-in user's info; later calls rely on both.
 * The class also offers audio-permission helpers and builds snapshot file paths under a
 * per-account folder. It declares the view hooks that subclasses must implement and gives empty
 * defaults for a few optional switches.
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.permission_utils.Func;
import com.dormelin.weeye.permission_utils.PermissionUtil;
import com.dormelin.weeye.play.PlayVideoCallback;
import com.dormelin.weeye.utils.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PlayFragment extends Fragment {
    public boolean isPause = true;
    private UserInfo mUserInfo;
    private PlayVideoCallback mCallback;
    public final String RECORD_AUDIO ="android.permission.RECORD_AUDIO";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getCallback returns null when the host activity does not implement the interface.
        if (context instanceof PlayVideoCallback) {
            mCallback = (PlayVideoCallback) context;
        }
        mUserInfo = CommonUtils.getUserInfo(context);
    }

    public boolean onCheckAudioPermissionClick() {
        return  PermissionUtil.with(this).has(RECORD_AUDIO);
    }

    /**
     * Asks only when the permission is not already held, using request code 123. Granting does
     * nothing extra, and any denial shows a toast.
     */
    public void requestAudioPermission() {
        if (!PermissionUtil.with(this).has(RECORD_AUDIO)) {
            PermissionUtil.with(this).request(RECORD_AUDIO)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                            CommonUtils.showToast(R.string.toast_need_permission);
                        }
                    }).ask(123);
        }
    }

    public PlayVideoCallback getCallback() {
        return mCallback;
    }

    /**
     * 设置视频通道激活
     */
    public abstract void activationView(boolean activation);

    public abstract int getCurVideoId();
    /**
     * 处理工具视图
     */
    public abstract void dealToolsView();
    public void hideToolView(){}
    /**
     * 语音视图
     */
    public abstract void setVoiceView(boolean isUseable, boolean isOpen);
    /**
     * 语音对讲
     */
    public abstract void setVoiceTalkView(boolean isUseable, boolean isOpen);

    /**
     * 设置录像视图的可用和录像状态
     */
    public abstract void showRecordView(boolean isUseable, boolean isRecording);

    public abstract boolean isRecording();

    /**
     * Needs onAttach to have set mUserInfo. Makes sure the account folder exists, then names the
     * file "pp_" plus the current time as 14 digits (year, month, day, hour, minute, second),
     * ending in ".jpg". Two snapshots taken in the same second get the same name.
     */
    protected String getPicturePath() {
        isExist(Constant.DOCUMENT_ROOT_PATH +mUserInfo.getUserAccount());
        return Constant.DOCUMENT_ROOT_PATH + mUserInfo.getUserAccount() +"/pp_" + getDateTime(-1) + ".jpg";
    }

    /**
     * 判断指定的路径是否存在,若不存在则新建 *
     * @param path 路径
     */
    protected void isExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected String getDateTime(long time) {
        // Any negative time, such as the -1 that getPicturePath passes, means the current time.
        if (time < 0) {
            time = System.currentTimeMillis();
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date(time));
    }

    /**
     * Empty default, like the three methods below; subclasses that show these controls override
     * them.
     */
    public   void  setFlightSwitchView(boolean isUseable, boolean isOpen){

    }

    public  void setMotionView(boolean isUseable, boolean isOpen){

    }
    public void    setSirenView       (boolean isUseable, boolean isOpen){

    }
    public  void   setPirView         (boolean isUseable, boolean isOpen){

    }
}
