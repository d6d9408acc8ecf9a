/*
 * Builds its layout in code: a white row holding two equal-width centred text views, temperature
 * first, then humidity, each showing dashes until a value is set. The popup spans the screen
 * width, takes focus, dismisses on outside touch and slides with the AnimBottom style.
 */
package com.dormelin.weeye.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormelin.weeye.R;

/** Bottom panel with the temperature and humidity the baby monitor reports. */
public class TempHumPop extends PopupWindow {

    private final TextView mTemperature, mHumidity;

    public TempHumPop(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        mTemperature = value(context, root);
        mHumidity = value(context, root);
        mTemperature.setText("-- \u2103");
        mHumidity.setText("-- %");
        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimBottom);
    }

    private static TextView value(Context context, LinearLayout parent) {
        TextView t = new TextView(context);
        t.setTextSize(28);
        t.setTextColor(Color.BLACK);
        t.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels with the display density, e.g. 72 px at density 3.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        t.setPadding(0, pad, 0, pad);
        // Width 0 with weight 1 gives each value half the row.
        parent.addView(t, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return t;
    }

    public void setTemperature(int temperature) {
        // Shows the integer as given followed by the same unit sign as the placeholder; no
        // conversion or rounding happens here.
        mTemperature.setText(temperature + " \u2103");
    }

    public void setHumidity(int humidity) {
        // Same pattern as the temperature: the integer with a percent sign, no range check.
        mHumidity.setText(humidity + " %");
    }
}
