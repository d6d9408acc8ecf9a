/*
 * Shows the camera's sleep periods and edits them on the device. onCreate reads the whole list
 * with a GET through the SDK. Every change (an edited or new period returned by
 * HomeTimeSetActivity, or a deletion in edit mode) builds a complete new list and POSTs it, so the
 * device always receives the full set rather than a single change. SDK callbacks only post
 * messages to mHandler, which replaces mTimes on the main thread and redraws through showTimes.
 * mTimes is replaced only after the device confirms a write, so a failed write leaves the shown
 * list as it was.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.SleepModeAdapter;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The sleep schedule: the periods ("HH:MM - HH:MM") the camera sleeps in, kept on the device as
 * sleep_time [{from, to}]. A tap edits a period in HomeTimeSetActivity; in edit mode taps mark
 * periods and the delete button removes them.
 */
public class HomeModelActivity extends BaseActivity {

    @BindView(R.id.btn_delete)
    View mMsgDelBtn;
    @BindView(R.id.text_desc)
    TextView mDescText;
    @BindView(R.id.time_recyclerView)
    RecyclerView mRecyclerView;

    private final int MSG_GET_TIME_SUCCESS = 1001;
    private final int MSG_SET_TIME_SUCCESS = 1002;
    private final int MSG_SET_TIME_FAILED = 1003;
    private final int MSG_GET_TIME_FAILED = 1004;
    /**
     * Request code for HomeTimeSetActivity; onActivityResult ignores results carrying any other
     * code.
     */
    private final int REQUEST_TIME_SET = 1;

    private SleepModeAdapter mAdapter;
    /** Each period as {from, to}. */
    private ArrayList<String[]> mTimes = new ArrayList<>();
    /**
     * Toggled by onEditClick; while true, a row tap marks the row instead of opening the editor.
     */
    private boolean isEdit;
    /**
     * Adapter positions marked for deletion; they index mTimes, and showTimes clears the set on
     * every redraw, so marks never outlive the list they were made on.
     */
    private TreeSet<Integer> mChecked = new TreeSet<>();

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Callbacks can arrive after the screen started closing; returning early keeps them
            // off the dialogs and views of a finishing activity.
            if (isFinishing()) {
                return false;
            }
            stopProgressDialog();
            switch (msg.what) {
                case MSG_GET_TIME_SUCCESS:
                    // The list parsed in getSleepTime's success callback.
                    mTimes = (ArrayList<String[]>) msg.obj;
                    break;
                case MSG_SET_TIME_SUCCESS:
                    // The list that was posted becomes the shown list only now that the device
                    // accepted it.
                    mTimes = (ArrayList<String[]>) msg.obj;
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                case MSG_SET_TIME_FAILED:
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
                case MSG_GET_TIME_FAILED: // an edit would overwrite the periods that could not be read
                    CommonUtils.showToast(R.string.toast_load_failed);
                    finish();
                    break;
            }
            // Runs for every outcome, failures included, so rows and marks are redrawn against
            // whichever mTimes is current.
            showTimes();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_model);
        mCenter.setText(getString(R.string.device_setting_sleep_schedule));
        mDescText.setText(R.string.sleep_mode_time_desc);
        mRightBtn.setImageResource(R.mipmap.set_img_edit);
        mRightBtn.setVisibility(View.VISIBLE);
        mMsgDelBtn.setVisibility(View.GONE);
        mAdapter = new SleepModeAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isEdit) {
                // TreeSet.remove returns false when the position was not marked, so one tap
                // toggles: an unmarked row becomes marked and a marked row becomes unmarked.
                if (!mChecked.remove(position)) {
                    mChecked.add(position);
                }
                // The highlight follows membership in mChecked after the toggle.
                view.setBackgroundResource(mChecked.contains(position) ? R.color.gray_bg : R.color.transparent);
                return;
            }
            // Outside edit mode the row's index and its from/to go to the editor; the index comes
            // back in the result so onActivityResult replaces that period instead of appending
            // one.
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putString("from", mTimes.get(position)[0]);
            bundle.putString("to", mTimes.get(position)[1]);
            start2ActivityForResult(HomeTimeSetActivity.class, bundle, REQUEST_TIME_SET);
        });
        // The first read; until it answers, the list is empty and the progress dialog is shown.
        getSleepTime();
    }

    private void showTimes() {
        ArrayList<String> rows = new ArrayList<>();
        for (String[] time : mTimes) {
            // Each row is "from - to"; for example {"22:00", "06:00"} shows as "22:00 - 06:00".
            rows.add(time[0] + " - " + time[1]);
        }
        // Positions are cleared because a new list may not line up with the old marks.
        mChecked.clear();
        mAdapter.setNewData(rows);
    }

    private void getSleepTime() {
        startProgressDialog();
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                // A missing sleep_time array or entries that are not objects give a shorter or
                // empty list. A parse exception is printed, and the periods collected so far are
                // still delivered as MSG_GET_TIME_SUCCESS.
                ArrayList<String[]> times = new ArrayList<>();
                try {
                    BaseJSONArray array = new BaseJSONObject(result).optBaseJSONArray("sleep_time");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        BaseJSONObject time = array.optJSONObject(i);
                        if (time != null) {
                            times.add(new String[]{time.optString("from"), time.optString("to")});
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_TIME_SUCCESS, times));
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_GET_TIME_FAILED);
            }
        });
    }

    /**
     * Sends the full replacement list. times travels in the success message so it becomes mTimes
     * only after the device answers.
     */
    private void postSleepTime(final ArrayList<String[]> times) {
        startProgressDialog();
        JSONArray array = new JSONArray();
        for (String[] time : times) {
            BaseJSONObject item = new BaseJSONObject();
            item.put("from", time[0]);
            item.put("to", time[1]);
            array.put(item);
        }
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        // The array holds one {from, to} object per period, in list order.
        jsonObject.put("sleep_time", array);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TIME_SUCCESS, times));
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_SET_TIME_FAILED);
            }
        });
    }

    @OnClick(R.id.add_time)
    public void onAddTimeClick() {
        // No bundle, so the editor starts from its defaults and returns no index, which
        // onActivityResult treats as a new period.
        start2ActivityForResult(HomeTimeSetActivity.class, null, REQUEST_TIME_SET);
    }

    @OnClick(R.id.submitRegisterBtn)
    public void onEditClick() {
        // Both directions end in showTimes, which clears the marks, so leaving edit mode drops any
        // selection.
        isEdit = !isEdit;
        mMsgDelBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mRightBtn.setImageResource(isEdit ? R.mipmap.set_img_ok : R.mipmap.set_img_edit);
        showTimes();
    }

    @OnClick(R.id.btn_delete)
    public void onMessageDeviceDelclick() {
        if (mChecked.isEmpty()) {
            CommonUtils.showToast(R.string.toast_unselect);
            return;
        }
        // Keeps every period whose position is unmarked. For example, with four periods and marks
        // {1, 3}, periods 0 and 2 are posted; mTimes stays unchanged until the device confirms.
        ArrayList<String[]> times = new ArrayList<>();
        for (int i = 0; i < mTimes.size(); i++) {
            if (!mChecked.contains(i)) {
                times.add(mTimes.get(i));
            }
        }
        postSleepTime(times);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips cancelled edits, other request codes and results without data.
        if (requestCode != REQUEST_TIME_SET || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // Works on a copy so mTimes keeps the confirmed list if the post fails.
        ArrayList<String[]> times = new ArrayList<>(mTimes);
        String[] time = {bundle.getString("from"), bundle.getString("to")};
        // -1 when the result carries no index (a new period). Any index outside the current list
        // also falls through to append.
        int index = bundle.getInt("index", -1);
        if (index >= 0 && index < times.size()) {
            times.set(index, time);
        } else {
            times.add(time);
        }
        postSleepTime(times);
    }
}
