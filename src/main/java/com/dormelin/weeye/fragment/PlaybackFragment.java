/*
 * Manages the list of alarm video records shown beside playback. initAlarmView must run first,
 * because it creates the adapter and the other list methods return early or do nothing while the
 * adapter is null. Selecting a record asks the host to seek and highlights it, and
 * refreshSelectVideoRec follows playback by scrolling the list. A scroll listener and a handler
 * share the isCanRefreshItem flag, so this automatic scrolling pauses while the user drags the
 * list and resumes two seconds after it stops.
 */
package com.dormelin.weeye.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.AlarmRecyclerAdapter;

import java.util.ArrayList;

/**
 * 所有报警视频的管理由继承这个父类实现
 */
public abstract class PlaybackFragment extends PlayFragment implements AlarmRecyclerAdapter.VideoEventImplement{
    /**
     * Whether refreshSelectVideoRec may scroll the list; cleared when the user starts dragging and
     * set again by mScrollHandle.
     */
    private boolean  isCanRefreshItem=true;
    private AlarmRecyclerAdapter mAdapter;
    private Animation mPushOutAnimation;
    private Animation mPushInAnimation;
    /**
     * Message code used only to re-enable automatic scrolling after the list settles.
     */
    private final int MSG_PROGESS=0x1234;
    public void initAlarmView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        getAlarmRecyclerView().setLayoutManager(manager);
        // Reads the camera info through getCallback, so the host activity must implement
        // PlayVideoCallback or this throws a NullPointerException.
        if (getCallback().getCameraInfo().getDevTypeID()==4||getCallback().getCameraInfo().getDevTypeID()==5){
            mAdapter = new AlarmRecyclerAdapter(getActivity(), this,isLowPowerDevice());
        }else{
            mAdapter = new AlarmRecyclerAdapter(getActivity(), this,isLowPowerDevice());
        }
        getAlarmRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        getAlarmRecyclerView().setAdapter(mAdapter);
        getAlarmRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        //拖动列表时暂停自动滚动，停止2秒后恢复
        getAlarmRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // In RecyclerView's scroll states, 0 is idle and 1 is dragging. On idle, any
                // pending resume message is removed first, so the two-second wait restarts from
                // the latest stop.
                if (newState==0){// 滚动停止
                    mScrollHandle.removeMessages(MSG_PROGESS);
                    mScrollHandle.sendEmptyMessageDelayed(MSG_PROGESS,2000);
                }else if(newState==1){//拖动列表
                    isCanRefreshItem=false;
                }
            }
        });
    }

    public boolean isLowPowerDevice(){
        return false;
    }
    /**
     * Built on the looper of the thread that constructs the fragment. It only sets the flag back
     * to true and returns false, so normal message handling still continues.
     */
    private Handler mScrollHandle=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==MSG_PROGESS){
                isCanRefreshItem=true;
            }
            return false;
        }
    });


    public abstract RecyclerView getAlarmRecyclerView();

    /**
     * Refreshes the time label, then slides the view in or out. Each animation is loaded once and
     * reused.
     */
    public void showAlarmList(final View view, boolean isShow) {
        //刷新显示时间
        setEventTimeView();
        if (isShow) {
            if (mPushInAnimation==null){
                mPushInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
            }
            view.setVisibility(View.VISIBLE);
            view.startAnimation(mPushInAnimation);
        } else {
            // The view stays visible while the push-out animation plays and is set to GONE only
            // when the animation ends.
            view.setVisibility(View.VISIBLE);

            if (mPushOutAnimation==null){
                mPushOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
            }

            // The listener is set again on each hide, so it refers to the view passed in this
            // call.
            mPushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(mPushOutAnimation);
        }
    }

    public abstract void setEventTimeView();


    /**
     * 定位到选中的报警视频并高亮显示
     */
    public void seekAlarmVideo(VideoTimeRecord record,boolean isManual) {
        if (mAdapter == null) {
            return;
        }
        // The host seeks first, then the adapter marks the record and the whole list is redrawn.
        getCallback().seekAlarmVideo(record,isManual);
        mAdapter.setSelectVideoRec(record);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新录像列表
     */
    public void refreshAlarmList(ArrayList<VideoTimeRecord> videoTimeList) {
        // Replaces all rows with the given list; does nothing before initAlarmView.
        if (mAdapter != null) {
            mAdapter.clearData();
            mAdapter.addData(videoTimeList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回总报警列表数目
     */
    public int  getAlarmDataCount(){
        if (mAdapter == null) {
            return 0;
        }
        return mAdapter.getItemCount();
    }

    /**
     * 刷新当前播放的报警视频显示高亮
     */
    public void refreshSelectVideoRec(VideoTimeRecord videoTimeRecord) {
        if (mAdapter == null) {
            return;
        }
        // The adapter reports whether the list should move. Scrolling happens only then, and only
        // while the user is not dragging and is not within two seconds of a drag ending. A
        // position of -1 means there is no current row, so nothing scrolls. Otherwise it targets
        // one row past the current one so the following record is visible too: at position 3 of 10
        // rows it scrolls to 4, and at 9 of 10 it stays on 9.
        boolean isScroll = mAdapter.refreshSelectVideoRec(videoTimeRecord);
        if (isCanRefreshItem&&isScroll){
            int curPosition = mAdapter.getCurPosition();
            if (curPosition == -1){
                return;
            }
            if (curPosition + 1 < mAdapter.getItemCount()){
                curPosition = curPosition+1;
            }
            // 滚动   curPosition
            if (getAlarmRecyclerView()!=null){
                getAlarmRecyclerView().scrollToPosition(curPosition);
            }
        }

    }

    /**
     * 清空报警数据
     */
    public void clearAlarmData() {
        if (mAdapter == null) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        mAdapter.notifyDataSetChanged();
    }

}
