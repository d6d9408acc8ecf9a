/*
 * Builds an alert entirely in code. The Builder collects title, message, tips and button settings,
 * and build() lays them out in a vertical LinearLayout, sets it as the dialog content and sizes
 * the window. create() passes a plain TextView as the message view. Subclasses pass an EditText,
 * or set verticalButtons first, and reuse build(). The builder keeps the tips view it built last,
 * so setMessageTips and setMessageClick can still change that line after create().
 */
package com.dormelin.weeye.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.weeye.R;

/**
 * Alert with a title (R.id.title), a message, an optional tappable tips line and up to two
 * buttons (R.id.negativeButton, R.id.positiveButton), built by Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which build() calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        protected final Context context;
        /**
         * Subclass constructors set this before create(). build and button read it to choose the
         * row direction and button order.
         */
        protected boolean verticalButtons;
        private String title, message, positiveText, negativeText, tips;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private View.OnClickListener tipsClick;
        /**
         * Null until build runs. After that it refers to the tips line of the dialog built most
         * recently.
         */
        private TextView tipsView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Also works after create(). */
        public Builder setMessageTips(String tips) {
            this.tips = tips;
            applyTips();
            return this;
        }

        public Builder setMessageClick(View.OnClickListener click) {
            tipsClick = click;
            applyTips();
            return this;
        }

        /**
         * Before build there is no view, so the values are only stored. build calls this again
         * once the view exists.
         */
        private void applyTips() {
            if (tipsView != null) {
                tipsView.setText(tips);
                tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
                tipsView.setOnClickListener(tipsClick);
            }
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            build(dialog, new TextView(context));
            return dialog;
        }

        /** Lays out the dialog around the given message view. */
        protected void build(final Dialog dialog, TextView messageView) {
            // Padding is 16 dp on three sides and half that at the bottom, e.g. 32 px and 16 px at
            // density 2.
            int pad = dp(16);
            int main = ContextCompat.getColor(context, R.color.color_main);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);

            TextView titleView = text(title, 18, R.id.title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            root.addView(titleView);
            messageView.setText(message);
            // An EditText message view stays visible even with no message, so the edit dialog
            // always shows its field.
            if (!(messageView instanceof EditText) && TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            }
            messageView.setTextSize(15);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(messageView);
            // A new tips view is made for each build. applyTips then gives it the stored text and
            // listener, and leaves it GONE while the tips text is empty.
            tipsView = text(null, 14, View.NO_ID);
            tipsView.setTextColor(main);
            tipsView.setPaintFlags(tipsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            root.addView(tipsView);
            applyTips();

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(verticalButtons ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            root.addView(buttons);
            // Negative is added before positive, so in a horizontal row it sits on the left.
            // button() skips a null label, and with weight 1 a lone button fills the row.
            button(dialog, buttons, negativeText, negativeListener, R.id.negativeButton, DialogInterface.BUTTON_NEGATIVE, Color.GRAY);
            button(dialog, buttons, positiveText, positiveListener, R.id.positiveButton, DialogInterface.BUTTON_POSITIVE, main);

            dialog.setContentView(root);
            // A transparent window background lets the rounded corners of the white root show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window is 85 % of the screen width, e.g. 918 px on a 1080 px screen, and as tall
            // as its content.
            dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 85 / 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private void button(final Dialog dialog, LinearLayout parent, String label,
                            final DialogInterface.OnClickListener listener, int id, final int which, int color) {
            // A null label means the button was never set. An empty string still makes a button.
            if (label == null) {
                return;
            }
            TextView b = text(label, 16, id);
            b.setTextColor(color);
            b.setPadding(0, dp(12), 0, dp(12));
            // When a listener is given, this code does not dismiss the dialog; the listener has
            // to.
            b.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
            // Stacked choices list the positive one first.
            parent.addView(b, verticalButtons && which == DialogInterface.BUTTON_POSITIVE ? 0 : -1, verticalButtons
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        /**
         * Every text view it makes is centred and black; callers override size, colour and
         * padding.
         */
        private TextView text(String s, int sp, int id) {
            TextView t = new TextView(context);
            t.setId(id);
            t.setText(s);
            t.setTextSize(sp);
            t.setTextColor(Color.BLACK);
            t.setGravity(Gravity.CENTER);
            return t;
        }

        protected int dp(int dp) {
            // Truncates to whole pixels, e.g. 8 dp at density 1.5 gives 12.
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
