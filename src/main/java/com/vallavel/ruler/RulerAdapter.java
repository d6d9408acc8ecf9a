/*
 * Backs a time ruler: a RecyclerView adapter that binds a fixed run of RulerItemView cells, each
 * given a time index, scale mode, zoom-derived width, height and the adapter's video and alarm
 * slot lists. Setters copy slot lists into adapter-owned lists or store zoom, scale mode and
 * height, then call notifyDataSetChanged so every bound cell redraws with the new state.
 * Background colors are read only when a view holder is built, so they must be set before cells
 * are created.
 */
package com.vallavel.ruler;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.vallavel.ruler.bean.ScaleMode;
import com.vallavel.ruler.bean.TimeSlot;
import com.vallavel.ruler.utils.CUtils;

import java.util.ArrayList;
import java.util.List;

public class RulerAdapter extends RecyclerView.Adapter<RulerAdapter.RulerViewHolder> {
    private static final String TAG = "RulerAdapter";
    
    private Context context;
    private List<TimeSlot> videoTimeSlot = new ArrayList<>();
    private List<TimeSlot> alarmTimeSlot = new ArrayList<>();
    private ScaleMode scaleMode = ScaleMode.KEY_MINUTE;
    
    private int alarmBgColor;
    private int visitorBg;
    private int videoBgColor;
    private int viewHeight = CUtils.dip2px(60);
    
    /**
     * Added as pixels to the 320 px base width of each cell in onBindViewHolder.
     */
    private float zoom; // 放大或缩小倍数

    // 2: 高度增大, 1: 高度减小
    private int orientation = 2;
    /**
     * Screen width in pixels, read from the default display in the constructor.
     */
    private int width;
    private final AnimationSet animationSetRight;
    private final AnimationSet animationSetLeft;

    public RulerAdapter(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        width = outSize.x;
        int height = outSize.y;
        //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // Shifts the view 3dp to the left; with REVERSE repeat mode each 1000 ms cycle swings it
        // back, while the paired alpha fades it in and out.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -CUtils.dip2px(3), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(30);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(30);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        animationSetRight = new AnimationSet(false);
        //添加动画
        animationSetRight.addAnimation(alphaAnimation);
        animationSetRight.addAnimation(translateAnimation);
        //动画运行时间
        animationSetRight.setDuration(1000);
        //重复30次
        animationSetRight.setRepeatCount(30);

        //透明度
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1f, 0f);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, CUtils.dip2px(3), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setRepeatCount(30);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);
        translateAnimation1.setDuration(1000);
        translateAnimation1.setRepeatCount(30);
        translateAnimation1.setRepeatMode(Animation.REVERSE);

        animationSetLeft = new AnimationSet(false);
        //添加动画
        animationSetLeft.addAnimation(alphaAnimation);
        animationSetLeft.addAnimation(translateAnimation1);
        //动画运行时间
        animationSetLeft.setDuration(1000);
        //重复30次
        animationSetLeft.setRepeatCount(30);
    }

    @Override
    public RulerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the cell's layout params are supplied in onBindViewHolder.
        return new RulerViewHolder(View.inflate(context, R.layout.item_ruler, null));
    }

    @Override
    public void onBindViewHolder(RulerViewHolder holder, int position) {
        // Cell width in pixels; the cast truncates, so zoom 80.7 gives 400.
        int v=  (int)(320 + zoom);
        holder.parentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight));
        int o = orientation;

        // Shifts positions by 72, so position 0 gets index -72, position 72 gets 0 and the last
        // position, 287, gets 215.
        holder.view.setCurTimeIndex(position - 24 *3);
        holder.view.setScaleMode(scaleMode);
        holder.view.setVideoTimeSlot(videoTimeSlot);
        holder.view.setAlarmTimeSlot(alarmTimeSlot);
        holder.parentView.setLayoutParams(new RecyclerView.LayoutParams(v, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.view.postInvalidate();
        holder.view.setViewHeight(viewHeight);
    }

    @Override
    public int getItemCount() {
        // Always 288 cells, whatever the slot lists hold.
        return 24 * 12;
    }

    /**
     * Returns the adapter's own list; editing it does not trigger a redraw.
     */
    public List<TimeSlot> getVideoTimeSlot() {
        return videoTimeSlot;
    }

    public void setVideoTimeSlot(List<TimeSlot> videoTimeSlot) {
        // Copies the elements so later changes to the caller's list do not reach the cells; a null
        // argument makes addAll throw NullPointerException.
        this.videoTimeSlot.clear();
        this.videoTimeSlot.addAll(videoTimeSlot);
        this.notifyDataSetChanged();
    }

    public void setAlarmTimeSlot(List<TimeSlot> alarmTimeSlot) {
        // Same copy-then-notify pattern as the video list.
        this.alarmTimeSlot.clear();
        this.alarmTimeSlot.addAll(alarmTimeSlot);
        this.notifyDataSetChanged();
    }

    class RulerViewHolder extends RecyclerView.ViewHolder {
        private RulerItemView view;
        private View parentView;

        public RulerViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            view = itemView.findViewById(R.id.riv_ruler_item);
            // Colors are captured here, once per holder, so a later setAlarmBg, setVisitorBg or
            // setVideoBg only affects holders created afterwards.
            view.setAlarmBg(alarmBgColor);
            view.setVisitorBg(visitorBg);
            view.setVideoBg(videoBgColor);
        }
    }

    /**
     * Stores the color without notifying; see the view holder constructor.
     */
    public void setAlarmBg(int alarmBg) {
        alarmBgColor = alarmBg;
    }

    public void setVideoBg(int videoBg) {
        videoBgColor = videoBg;
    }

    public void setVisitorBg(int visitorBg) {
        this.visitorBg = visitorBg;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        notifyDataSetChanged();
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        notifyDataSetChanged();
    }

    public void setViewHeight(int viewHeight) {
        // Compares before overwriting: 60dp to 80dp sets 2, while 80dp to 60dp, or an unchanged
        // height, sets 1.
        if (this.viewHeight < viewHeight) {
            this.orientation = 2;
        } else {
            this.orientation = 1;
        }
        // Passed to every cell through setViewHeight on the rebind that notifyDataSetChanged
        // triggers.
        this.viewHeight = viewHeight;
        notifyDataSetChanged();
    }
}
