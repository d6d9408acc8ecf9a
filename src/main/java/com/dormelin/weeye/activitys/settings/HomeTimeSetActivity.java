/*
 * Lets the user pick the start and end of one sleep period with two hour/minute picker popups and
 * returns them to the caller. The two TextViews hold the current choice as "HH:MM" text. Each
 * popup takes its initial selection from that text when it is created and writes its pick back
 * into it, and onPostSleepTime reads the text again. The caller's extras are reused for the
 * result, so an "index" passed in comes back unchanged.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.pop.TimeSetPop;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.ArrayList;

/**
 * One sleep period: start and end picked as HH:MM. The period may run over midnight. The check
 * button returns "from", "to" and the caller's "index" (absent for a new period).
 */
public class HomeTimeSetActivity extends BaseActivity {

    @BindView(R.id.text_start_time)
    TextView mStartTime;
    @BindView(R.id.text_end_time)
    TextView mEndTime;

    private TimeSetPop mStartTimePop, mEndTimePop;
    /**
     * Hour labels "00".."23"; list position n holds label n.
     */
    private ArrayList<String> mHourItems = new ArrayList<>();
    /**
     * Minute labels "00".."59"; list position n holds label n.
     */
    private ArrayList<String> mMinItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_time_set);
        mCenter.setText(getString(R.string.device_setting_sleep_period));
        mRightBtn.setImageResource(R.mipmap.set_img_ok);
        mRightBtn.setVisibility(View.VISIBLE);
        // One loop fills both lists: 60 minute labels and, while i is below 24, the 24 hour
        // labels, zero-padded so 7 becomes "07".
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                mHourItems.add(String.format("%02d", i));
            }
            mMinItems.add(String.format("%02d", i));
        }
        Bundle bundle = getIntent().getExtras();
        // A new period starts at 22:00 to 06:00; an edited one starts from the caller's from/to.
        mStartTime.setText(bundle == null ? "22:00" : bundle.getString("from"));
        mEndTime.setText(bundle == null ? "06:00" : bundle.getString("to"));
        // The popups are created after the texts are set because createPop reads the initial
        // selection from them.
        mStartTimePop = createPop(mStartTime);
        mEndTimePop = createPop(mEndTime);
    }

    private TimeSetPop createPop(final TextView timeText) {
        // One minute list per hour entry, all the same list object, so every hour offers the same
        // 60 minutes.
        ArrayList<ArrayList<String>> minutes = new ArrayList<>();
        for (int i = 0; i < mHourItems.size(); i++) {
            minutes.add(mMinItems);
        }
        TimeSetPop pop = new TimeSetPop(this);
        pop.setPicker(mHourItems, minutes, true);
        String[] time = timeText.getText().toString().split(":");
        // The parsed numbers are used directly as list positions, which works because position n
        // holds label n; "22:05" selects hour 22 and minute 5.
        pop.setSelectOptions(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        pop.setOnoptionsSelectListener((hourpos, minpos) ->
                timeText.setText(mHourItems.get(hourpos) + ":" + mMinItems.get(minpos)));
        return pop;
    }

    @OnClick(R.id.start_layout)
    public void onStartClick() {
        // Avoids showing the same popup a second time while it is open.
        if (!mStartTimePop.isShowing()) {
            mStartTimePop.showAtLocation(mStartTime, Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.end_layout)
    public void onEndClick() {
        if (!mEndTimePop.isShowing()) {
            mEndTimePop.showAtLocation(mEndTime, Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.submitRegisterBtn)
    public void onPostSleepTime() {
        String from = mStartTime.getText().toString();
        String to = mEndTime.getText().toString();
        // Equal start and end would make an empty period, so that pair is refused. Any other pair
        // is accepted, including one crossing midnight such as 22:00 to 06:00.
        if (from.equals(to)) {
            CommonUtils.showToast(R.string.toast_time_period_fail);
            return;
        }
        Intent intent = new Intent();
        // Reusing the incoming extras keeps the caller's "index" in the result.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        bundle.putString("from", from);
        bundle.putString("to", to);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
