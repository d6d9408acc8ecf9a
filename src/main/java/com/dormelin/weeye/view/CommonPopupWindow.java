/*
 * Inflates a layout into a focusable popup of fixed size and lets subclasses bind views in
 * initView and then listeners in initEvent. LayoutGravity turns bit flags into the offsets that
 * showAsDropDown needs to place the popup around an anchor. Those offsets use the width and height
 * given to the constructor, so a popup that is later resized is placed by its old size.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup of a given layout and size; subclasses wire it up in initView and initEvent. It is shown
 * beside an anchor as a LayoutGravity describes.
 */
public abstract class CommonPopupWindow extends PopupWindow {
    private final int mWidth, mHeight;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        // The last argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(layoutRes, null), width, height, true);
        mWidth = width;
        mHeight = height;
        // A non-null background lets touches outside dismiss the popup, together with
        // setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Both hooks run inside this constructor, before a subclass's field initializers and
        // constructor body, so fields the subclass assigns there are still unset inside initView
        // and initEvent.
        initView();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    public void showBashOfAnchor(View anchor, LayoutGravity gravity, int xOff, int yOff) {
        int[] offset = gravity.getOffset(anchor, mWidth, mHeight);
        // Extra offsets from the caller are added to the offsets the gravity gives.
        showAsDropDown(anchor, offset[0] + xOff, offset[1] + yOff);
    }

    /** Horizontal and vertical placement as bit flags, e.g. CENTER_HORI | TO_ABOVE. */
    public static class LayoutGravity {
        public static final int ALIGN_LEFT = 0x1, ALIGN_RIGHT = 0x2, TO_LEFT = 0x4, TO_RIGHT = 0x8, CENTER_HORI = 0x100;
        public static final int ALIGN_TOP = 0x10, TO_ABOVE = 0x20, ALIGN_BOTTOM = 0x40, TO_BOTTOM = 0x80, CENTER_VERT = 0x200;
        private static final int HORI_MASK = ALIGN_LEFT | ALIGN_RIGHT | TO_LEFT | TO_RIGHT | CENTER_HORI;
        private int layoutGravity;

        public LayoutGravity(int gravity) {
            layoutGravity = gravity;
        }

        public void setHoriGravity(int gravity) {
            // Clears only the horizontal bits and ORs in the new value, so the vertical placement
            // is kept.
            layoutGravity = (layoutGravity & ~HORI_MASK) | gravity;
        }

        public void setVertGravity(int gravity) {
            // Keeps only the horizontal bits, so any earlier vertical flag is replaced.
            layoutGravity = (layoutGravity & HORI_MASK) | gravity;
        }

        /** Offsets from the anchor's bottom-left corner, as showAsDropDown takes them. */
        int[] getOffset(View anchor, int width, int height) {
            int aw = anchor.getWidth(), ah = anchor.getHeight();
            int x = 0, y = 0;
            // Horizontal flags are tested in the order ALIGN_RIGHT, TO_LEFT, TO_RIGHT,
            // CENTER_HORI, and the first match wins. ALIGN_LEFT or no flag leaves x = 0. For
            // example, a 200 px anchor with a 100 px popup and CENTER_HORI gives x = 50.
            if ((layoutGravity & ALIGN_RIGHT) != 0) x = aw - width;
            else if ((layoutGravity & TO_LEFT) != 0) x = -width;
            else if ((layoutGravity & TO_RIGHT) != 0) x = aw;
            else if ((layoutGravity & CENTER_HORI) != 0) x = (aw - width) / 2;
            // y is measured from the anchor's bottom edge. ALIGN_TOP moves up by the anchor's
            // height and TO_ABOVE also by the popup's height. TO_BOTTOM or no flag leaves y = 0,
            // which is just below the anchor. For example, anchor 40 and popup 100 with
            // CENTER_VERT give y = -70, so the two centres line up at -20.
            if ((layoutGravity & ALIGN_TOP) != 0) y = -ah;
            else if ((layoutGravity & TO_ABOVE) != 0) y = -ah - height;
            else if ((layoutGravity & ALIGN_BOTTOM) != 0) y = -height;
            else if ((layoutGravity & CENTER_VERT) != 0) y = -(ah + height) / 2;
            return new int[]{x, y};
        }
    }
}
