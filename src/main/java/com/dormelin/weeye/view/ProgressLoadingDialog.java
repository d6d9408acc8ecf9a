/*
 * createDialog builds a centred, dark, rounded panel in code, with an indeterminate ProgressBar
 * above a message TextView. setMessage then sets the text and shows it only when it is not empty.
 * mMessage is created only in createDialog, so setMessage works only on dialogs made there.
 */
package com.dormelin.weeye.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormelin.weeye.R;

/** Small dialog with a spinner and an optional message. */
public class ProgressLoadingDialog extends Dialog {
    private TextView mMessage;

    public ProgressLoadingDialog(Context context) {
        super(context, R.style.ProgressDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static ProgressLoadingDialog createDialog(Context context) {
        ProgressLoadingDialog dialog = new ProgressLoadingDialog(context);
        // 16 dp in pixels, e.g. 48 at density 3. The corner radius is half of it.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black with alpha 0xCC, about 80 % opaque, so the white text and spinner stand out.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        dialog.mMessage = new TextView(context);
        // The fixed ID lets other code find the message view with findViewById.
        dialog.mMessage.setId(R.id.prodlg_loading_msg);
        dialog.mMessage.setTextColor(Color.WHITE);
        // Hidden until setMessage receives a non-empty string.
        dialog.mMessage.setVisibility(View.GONE);
        root.addView(dialog.mMessage);
        dialog.setContentView(root);
        // Changes the gravity directly on the window's attributes object, centring the panel on
        // screen.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public ProgressLoadingDialog setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}
