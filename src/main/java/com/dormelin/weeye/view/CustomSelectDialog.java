/*
 * Reuses CustomDialog.Builder with verticalButtons on, so build stacks the buttons full width,
 * positive first.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.widget.TextView;

/** CustomDialog offering its two buttons as stacked choices. */
public class CustomSelectDialog extends CustomDialog {

    public CustomSelectDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            // Has to be set before create(), which calls build.
            verticalButtons = true;
        }

        @Override
        public CustomSelectDialog create() {
            CustomSelectDialog dialog = new CustomSelectDialog(context);
            build(dialog, new TextView(context));
            return dialog;
        }
    }
}
