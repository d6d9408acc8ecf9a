/*
 * Builds a bottom sheet with take-photo, pick-photo and cancel buttons. The two choice buttons
 * forward to the caller's listener, and cancel closes at once. A release above the panel plays a
 * slide-out animation before closing. The panel slides in when the popup is constructed, and the
 * root view consumes every touch so it can detect taps outside the panel.
 */
package com.dormelin.weeye.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormelin.weeye.R;

/**
 * 拍照或从相册选择照片的弹窗
 */

public class SelectPhotoPop extends PopupWindow {

    private View mMenuView;
    private TextView btn_take_photo, btn_pick_photo, btn_cancel;
    private LinearLayout layout;

    public SelectPhotoPop(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_select_photo, null);
        btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        // The caller gets both choice clicks on one listener and tells them apart by view id; the
        // popup does not close itself for them.
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        // This runs at construction, so the slide-in plays on the panel view itself rather than
        // through a window animation style.
        layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Compares the release point with the panel's top edge. With the panel at 300 px,
                // releasing at y 120 counts as outside and starts the slide-out, while y 400 falls
                // inside and is ignored.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
                        layout.startAnimation(a);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
                // Returning true consumes every touch on the root, including the down event, so
                // the matching up event is delivered here.
                return true;
            }
        });

    }
}
