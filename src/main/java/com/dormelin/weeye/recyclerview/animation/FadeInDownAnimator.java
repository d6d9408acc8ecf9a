/*
 * Only animateAdd is overridden, and it starts the fade and slide at once instead of queueing them
 * for runPendingAnimations.
 */
package com.dormelin.weeye.recyclerview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item animator whose added rows fade in while sliding down from a quarter of their height above
 * their place. Other changes animate as in DefaultItemAnimator.
 */
public class FadeInDownAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Ends any running animation on this holder first, so the start values set below are not
        // overwritten.
        endAnimation(holder);
        view.setAlpha(0f);
        // Example: an 80 px row starts 20 px above its place; a row that has not been measured has
        // height 0 and only fades.
        view.setTranslationY(-view.getHeight() * 0.25f);
        dispatchAddStarting(holder);
        view.animate().alpha(1f).translationY(0f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled add jumps straight to the final look.
                        view.setAlpha(1f);
                        view.setTranslationY(0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator is reused for its later animations, so the listener
                        // is removed before the add is reported finished.
                        view.animate().setListener(null);
                        dispatchAddFinished(holder);
                    }
                }).start();
        return false;
    }
}
