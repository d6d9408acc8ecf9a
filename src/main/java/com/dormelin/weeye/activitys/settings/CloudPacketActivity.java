/*
 * Runs a cloud-storage purchase screen for one camera: the user picks a retention option, monthly
 * or yearly billing, a record type and a month count, and the matching price is shown. The camera
 * and two price tables, one for event recording and one for continuous recording, arrive as intent
 * extras in initData, which must run before initView builds the radio groups. Each selection
 * change turns the checked buttons into three codes (isMonth 0 for monthly and 1 for yearly,
 * recordTimeType 0 to 2, recordType 0 for event and 1 for day) and passes them to onRefreshContent
 * and onRefreshPriceContent. The purchase count is stored in content_text's tag, which the plus
 * and minus handlers, the price methods and onPayClick all read. Paying opens
 * CloudOrderPayActivity under request 40, and its result either closes this screen and passes the
 * result to the caller, or fetches the price tables from the server again.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.CloudInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;

import java.text.DecimalFormat;

public class CloudPacketActivity extends BaseActivity {

    @BindView(R.id.service_terms)
    TextView serviceTerms;
    @BindView(R.id.rb_record_type_event)
    RadioButton rb_record_type_event;
    @BindView(R.id.rb_record_type_day)
    RadioButton rb_record_type_day;
    @BindView(R.id.rp_record_type)
    RadioGroup rp_record_type;
    @BindView(R.id.price_tv)
    TextView price_tv;
    /**
     * Its tag holds the Integer count of units bought: 1 to 11 months when billing is monthly,
     * fixed at 1 when yearly. Every price calculation casts getTag() to int and multiplies by it,
     * so the tag must be set before any refresh runs.
     */
    @BindView(R.id.content_text)
    TextView content_text;
    /**
     * Holds a format with a single %s that takes the amount string from doubleToString. initData
     * chooses it from the user's country code.
     */
    private String mMoneyPriceFormat = "";

    private CameraInfo mCameraInfo;

    @BindView(R.id.pay_btn)
    TextView pay_btn;

    @BindView(R.id.record_three_btn)
    RadioButton record_three_btn;

    @BindView(R.id.record_week_btn)
    RadioButton record_week_btn;

    @BindView(R.id.record_month_btn)
    RadioButton record_month_btn;

    @BindView(R.id.year_buy_btn)
    RadioButton year_buy_btn;

    @BindView(R.id.month_buy_btn)
    RadioButton month_buy_btn;

    @BindView(R.id.record_type_rg)
    RadioGroup record_type_rg;

    @BindView(R.id.buy_type_rg)
    RadioGroup buy_type_rg;

    @BindView(R.id.record_time_des)
    TextView record_time_des;

    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    /**
     * Holds the price table for event recording (recordType 0). The M getters are used for monthly
     * billing and the Y getters for yearly, and the Three, Seven and Thirty getters serve
     * recordTimeType 0, 1 and 2.
     */
    private CloudInfo mEventCloudInfo;
    /**
     * Holds the same kind of table for day recording (recordType 1). It is read from the
     * storageContinue extra and replaced by callback on request 1.
     */
    private CloudInfo mDayCloudInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet);
        // Must run before initView, which reads mCameraInfo and both price tables.
        initData();
        mCenter.setText(R.string.cloud_storage_service);
        initView();

        // Cancelling the progress dialog stops the dialog, drops pending requests tagged with this
        // activity and closes the screen.
        if (getProgressDialog() != null) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopProgressDialog();
                    OkGo.getInstance().cancelTag(CloudPacketActivity.this);
                    finish();
                }
            });
        }
    }

    /**
     * Asks the server for this device's price tables. The id is the request code that callback
     * switches on, where code 1 replaces both tables, and the tag lets the cancel listener drop
     * the request.
     */
    private void postCameraCloudData(int requestCode) {
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", mCameraInfo.getDeviceID());
        ((PostRequest) ((PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/selectCloudInfoNew.action").headers(CommonUtils.getOKHttpHeader(this,
                "/ppstrongs/selectCloudInfoNew.action"
        ))).
                params(params.getParams()).id(requestCode).tag(this)).execute(new StringCallback(this));
    }

    private void initView() {
        // Set before initRecordView, whose listeners and final refresh cast this tag to int.
        content_text.setTag(1);
        String text = String.format(getString(R.string.cloud_month_format), 1);
        initRecordView();
        content_text.setText(text);

        CharSequence charSequence = serviceTerms.getText();
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(new UnderlineSpan(), 0, charSequence.length(), 0);
        serviceTerms.setText(spannableString);
        // The pay button follows the agreement box, so payment can start only while the box is
        // ticked.
        cbAgree.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                pay_btn.setEnabled(true);
            } else {
                pay_btn.setEnabled(false);
            }
        });

    }

    private void initRecordView() {
        // Indices 0, 1 and 2 of this array match recordTimeType 0, 1 and 2, so the array needs at
        // least three entries.
        int[] dayArr = getResources().getIntArray(R.array.record_time_array);
        record_three_btn.setText(String.format(getString(R.string.cloud_service_day), dayArr[0]));
        record_week_btn.setText(String.format(getString(R.string.cloud_service_day), dayArr[1]));
        record_month_btn.setText(String.format(getString(R.string.cloud_service_day), dayArr[2]));
        // This default and the ones at the other two groups are checked before their listeners are
        // attached, so they trigger no refresh.
        record_type_rg.check(R.id.record_three_btn);
        record_time_des.setText(getString(R.string.cloud_service_record_time_des, dayArr[0]));
        int cs2 = mCameraInfo.getCs2();
        record_type_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            // isMonth is 0 when monthly billing is checked and 1 otherwise. recordType is 0 for
            // event and 1 for day.
            int isMonth = !month_buy_btn.isChecked() ? 1 : 0;
            int recordType = !rb_record_type_event.isChecked() ? 1 : 0;
            int recordTimeType;
            // Each branch updates the retention description from dayArr and reprices with the new
            // recordTimeType, leaving the count and billing type unchanged.
            switch (((RadioButton) radioGroup.findViewById(i)).getId()) {
                case R.id.record_month_btn:
                    record_time_des.setText(String.format(getString(R.string.cloud_service_record_time_des), dayArr[2]));
                    recordTimeType = 2;
                    onRefreshPriceContent(isMonth, recordTimeType, recordType);
                    break;
                case R.id.record_three_btn:
                    recordTimeType = 0;
                    record_time_des.setText(String.format(getString(R.string.cloud_service_record_time_des), dayArr[0]));
                    onRefreshPriceContent(isMonth, recordTimeType, recordType);
                    break;
                case R.id.record_week_btn:
                    recordTimeType = 1;
                    record_time_des.setText(String.format(getString(R.string.cloud_service_record_time_des), dayArr[1]));
                    onRefreshPriceContent(isMonth, recordTimeType, recordType);
                    break;
            }

        });
        buy_type_rg.check(R.id.month_buy_btn);
        buy_type_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            int recordTimeType;
            if (record_three_btn.isChecked()) {
                recordTimeType = 0;
            } else if (record_week_btn.isChecked()) {
                recordTimeType = 1;
            } else {
                recordTimeType = 2;
            }
            int recordType = !rb_record_type_event.isChecked() ? 1 : 0;
            switch (((RadioButton) radioGroup.findViewById(i)).getId()) {
                case R.id.month_buy_btn:
                    // Monthly billing shows the plus and minus controls again. onRefreshContent(0)
                    // then keeps the current count but clamps it to 1..11 and sets their enabled
                    // state.
                    findViewById(R.id.increase).setEnabled(true);
                    findViewById(R.id.increase).setVisibility(View.VISIBLE);

                    findViewById(R.id.reduce_text).setEnabled(true);
                    findViewById(R.id.reduce_text).setVisibility(View.VISIBLE);

                    onRefreshContent(0);
                    onRefreshPriceContent(0, recordTimeType, recordType);
                    break;
                case R.id.year_buy_btn:
                    // Yearly billing hides both stepper controls, and onRefreshContent(1) resets
                    // the count to 1.
                    findViewById(R.id.increase).setEnabled(false);
                    findViewById(R.id.increase).setVisibility(View.INVISIBLE);

                    findViewById(R.id.reduce_text).setEnabled(false);
                    findViewById(R.id.reduce_text).setVisibility(View.INVISIBLE);

                    onRefreshContent(1);
                    onRefreshPriceContent(1, recordTimeType, recordType);
                    break;
            }
        });
        rp_record_type.check(R.id.rb_record_type_event);
        rp_record_type.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int recordTimeType;
            if (record_three_btn.isChecked()) {
                recordTimeType = 0;
            } else if (record_week_btn.isChecked()) {
                recordTimeType = 1;
            } else {
                recordTimeType = 2;
            }
            int isMonth = !month_buy_btn.isChecked() ? 1 : 0;
            switch (((RadioButton) radioGroup.findViewById(checkedId)).getId()) {
                case R.id.rb_record_type_event:
                    onRefreshContent(isMonth);
                    onRefreshPriceContent(isMonth, recordTimeType, 0);
                    break;
                case R.id.rb_record_type_day:
                    onRefreshContent(isMonth);
                    onRefreshPriceContent(isMonth, recordTimeType, 1);
                    break;
            }
        });
        Log.i(TAG, "-------cs2:" + cs2);
        // A cs2 of -1 offers only the middle retention option. Because the listener is already
        // attached here, checking it also refreshes the price.
        if (cs2 == -1) {
            record_type_rg.check(R.id.record_week_btn);
            record_three_btn.setVisibility(View.GONE);
            record_month_btn.setVisibility(View.GONE);

        } else {
            //转化为二进制
            String s = CommonUtils.decimalToBinary(cs2);
            // Left-pads the binary digits to eight characters so fixed indices address fixed bits.
            // For example, cs2 = 19 gives "10011", padded to "00010011": ch[3] = '1' keeps the
            // first retention option, ch[2] and ch[1] = '0' hide the other two, ch[7] = '1' keeps
            // event and ch[6] = '1' keeps day.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 8 - s.length(); i++) {
                stringBuilder.append("0");
            }
            stringBuilder.append(s);
            Log.i("tag", "---" + stringBuilder.toString());
            char[] ch = stringBuilder.toString().toCharArray();
            // ch[3], ch[2] and ch[1] gate the three retention buttons, and ch[7] and ch[6] gate
            // the event and day record types.
            if (ch[3] == '0') {
                record_three_btn.setVisibility(View.GONE);
            }
            if (ch[2] == '0') {
                record_week_btn.setVisibility(View.GONE);
            }
            if (ch[1] == '0') {
                record_month_btn.setVisibility(View.GONE);
            }
            if (ch[7] == '0') {
                rb_record_type_event.setVisibility(View.GONE);
            }
            if (ch[6] == '0') {
                rb_record_type_day.setVisibility(View.GONE);
            }
            // Selects the first retention option still visible, then does the same for record
            // type, so a hidden button is never left checked when another choice exists.
            if (record_three_btn.getVisibility() == View.VISIBLE) {
                record_type_rg.check(R.id.record_three_btn);
            } else if (record_week_btn.getVisibility() == View.VISIBLE) {
                record_type_rg.check(R.id.record_week_btn);
            } else if (record_month_btn.getVisibility() == View.VISIBLE) {
                record_type_rg.check(R.id.record_month_btn);
            }
            if (rb_record_type_event.getVisibility() == View.VISIBLE) {
                rp_record_type.check(R.id.rb_record_type_event);
            } else if (rb_record_type_day.getVisibility() == View.VISIBLE) {
                rp_record_type.check(R.id.rb_record_type_day);
            }
        }
        // The final refresh is needed because RadioGroup.check on a button that is already checked
        // fires no listener, so the loops above may not have repriced. recordTimeType is 0 for the
        // first option, 2 when neither of the first two is checked, and 1 otherwise.
        int isMonth = !month_buy_btn.isChecked() ? 1 : 0;
        int recordType = !rb_record_type_event.isChecked() ? 1 : 0;
        int recordTimeType = 1;
        if (record_three_btn.isChecked()) {
            recordTimeType = 0;
        } else if (!record_week_btn.isChecked()) {
            recordTimeType = 2;
        }
        onRefreshPriceContent(isMonth, recordTimeType, recordType);
        onRefreshContent(isMonth);
    }


    @OnClick(R.id.reduce_text)
    public void onReduceClick() {
        int isMonth = month_buy_btn.isChecked() ? 1 : 0;
        // Inverting with XOR gives the same code as the other handlers: with monthly checked, 1 ^
        // 1 = 0.
        isMonth ^= 1;
        int recordType = !rb_record_type_event.isChecked() ? 1 : 0;
        int recordTimeType = 1;
        if (record_three_btn.isChecked()) {
            recordTimeType = 0;
        } else if (!record_week_btn.isChecked()) {
            recordTimeType = 2;
        }
        // Decrements first and lets onRefreshContent clamp the result. Repricing runs after that,
        // so price_tv uses the clamped count.
        int tag = (int) content_text.getTag();
        content_text.setTag(tag - 1);
        onRefreshContent(isMonth);
        onRefreshPriceContent(isMonth, recordTimeType, recordType);
    }

    @OnClick(R.id.increase)
    public void onIncreaseClick() {
        int isMonth = !month_buy_btn.isChecked() ? 1 : 0;
        int recordType = !rb_record_type_event.isChecked() ? 1 : 0;
        int recordTimeType;
        if (record_three_btn.isChecked()) {
            recordTimeType = 0;
        } else if (record_week_btn.isChecked()) {
            recordTimeType = 1;
        } else {
            recordTimeType = 2;
        }
        // For example, a count of 11 becomes 12 here, onRefreshContent brings it back to 11, and
        // the price is then computed for 11.
        int num = (int) content_text.getTag();
        content_text.setTag(num + 1);
        onRefreshContent(isMonth);
        onRefreshPriceContent(isMonth, recordTimeType, recordType);
    }

    /**
     * Picks three prices from the table for recordType: the unit price for the chosen billing, the
     * monthly price and the yearly price. It writes the latter two onto the billing buttons and
     * puts unit price times count into price_tv. For example, with monthly billing, recordTimeType
     * 1, event recording, getSevenM() = 10 and a count of 3, price_tv shows 30.00 in the money
     * format.
     */
    private void onRefreshPriceContent(int isMonth, int recordTimeType, int recordType) {
        double monthPrice;
        double yearPrice;
        double originMonthPrice;
        if (recordType == 0) {
            if (isMonth == 0) {
                if (recordTimeType == 0) {
                    monthPrice = mEventCloudInfo.getThreeM();
                    originMonthPrice = mEventCloudInfo.getThreeM();
                    yearPrice = mEventCloudInfo.getThreeY();
                } else if (recordTimeType == 1) {
                    monthPrice = mEventCloudInfo.getSevenM();
                    originMonthPrice = mEventCloudInfo.getSevenM();
                    yearPrice = mEventCloudInfo.getSevenY();
                } else {
                    monthPrice = mEventCloudInfo.getThirtyM();
                    originMonthPrice = mEventCloudInfo.getThirtyM();
                    yearPrice = mEventCloudInfo.getThirtyY();
                }
            } else {
                // In yearly billing the unit price is the yearly price, while originMonthPrice
                // still takes the monthly one so the monthly button keeps showing its own price.
                if (recordTimeType == 0) {
                    monthPrice = mEventCloudInfo.getThreeY();
                    originMonthPrice = mEventCloudInfo.getThreeM();
                    yearPrice = mEventCloudInfo.getThreeY();
                } else if (recordTimeType == 1) {
                    monthPrice = mEventCloudInfo.getSevenY();
                    originMonthPrice = mEventCloudInfo.getSevenM();
                    yearPrice = mEventCloudInfo.getSevenY();
                } else {
                    monthPrice = mEventCloudInfo.getThirtyY();
                    originMonthPrice = mEventCloudInfo.getThirtyM();
                    yearPrice = mEventCloudInfo.getThirtyY();

                }
            }

        } else {
            if (isMonth == 0) {
                if (recordTimeType == 0) {
                    monthPrice = mDayCloudInfo.getThreeM();
                    originMonthPrice = mDayCloudInfo.getThreeM();
                    yearPrice = mDayCloudInfo.getThreeY();
                } else if (recordTimeType == 1) {
                    monthPrice = mDayCloudInfo.getSevenM();
                    originMonthPrice = mDayCloudInfo.getSevenM();
                    yearPrice = mDayCloudInfo.getSevenY();
                } else {
                    monthPrice = mDayCloudInfo.getThirtyM();
                    originMonthPrice = mDayCloudInfo.getThirtyM();
                    yearPrice = mDayCloudInfo.getThirtyY();

                }
            } else {
                if (recordTimeType == 0) {
                    monthPrice = mDayCloudInfo.getThreeY();
                    originMonthPrice = mDayCloudInfo.getThreeM();
                    yearPrice = mDayCloudInfo.getThreeY();
                } else if (recordTimeType == 1) {
                    monthPrice = mDayCloudInfo.getSevenY();
                    originMonthPrice = mDayCloudInfo.getSevenM();
                    yearPrice = mDayCloudInfo.getSevenY();
                } else {
                    monthPrice = mDayCloudInfo.getThirtyY();
                    originMonthPrice = mDayCloudInfo.getThirtyM();
                    yearPrice = mDayCloudInfo.getThirtyY();

                }
            }
        }
        if (month_buy_btn.getVisibility() == View.VISIBLE) {
            month_buy_btn.setText(String.format(mMoneyPriceFormat, doubleToString(originMonthPrice)) + "/" + getString(R.string.cloud_service_month_unit));
        }
        if (year_buy_btn.getVisibility() == View.VISIBLE) {
            year_buy_btn.setText(String.format(mMoneyPriceFormat, doubleToString(yearPrice)) + "/" + getString(R.string.cloud_service_year_unit));
        }
        // The count is already clamped by onRefreshContent wherever that runs first. For yearly
        // billing the count is 1, so price_tv equals the yearly price.
        int num = (int) content_text.getTag();
        String text = String.format(mMoneyPriceFormat, doubleToString(monthPrice * num));
        price_tv.setText(text);
    }

    /**
     * 获取商品最终价格(用于统一支付处理)
     *
     * @return 最终钱数
     */
    public double getMoney(int isMonth, int recordTimeType, int recordType) {
        // Uses the same table lookup as the unit price in onRefreshPriceContent, so the amount
        // paid matches what price_tv shows for the same codes.
        double money;
        if (recordType == 0) {
            if (isMonth == 0) {
                if (recordTimeType == 0) {
                    money = mEventCloudInfo.getThreeM();
                } else if (recordTimeType == 1) {
                    money = mEventCloudInfo.getSevenM();
                } else {
                    money = mEventCloudInfo.getThirtyM();
                }
            } else {
                if (recordTimeType == 0) {
                    money = mEventCloudInfo.getThreeY();
                } else if (recordTimeType == 1) {
                    money = mEventCloudInfo.getSevenY();
                } else {
                    money = mEventCloudInfo.getThirtyY();
                }
            }

        } else {
            if (isMonth == 0) {
                if (recordTimeType == 0) {
                    money = mDayCloudInfo.getThreeM();
                } else if (recordTimeType == 1) {
                    money = mDayCloudInfo.getSevenM();
                } else {
                    money = mDayCloudInfo.getThirtyM();
                }
            } else {
                if (recordTimeType == 0) {
                    money = mDayCloudInfo.getThreeY();
                } else if (recordTimeType == 1) {
                    money = mDayCloudInfo.getSevenY();
                } else {
                    money = mDayCloudInfo.getThirtyY();
                }
            }
        }

        // For example, getThirtyM() = 5 with a count of 4 returns 20.0.
        int num = (int) content_text.getTag();
        return money * num;
    }

    /**
     * isMonth 0 clamps the count to 1..11, disables minus at 1 and plus at 11, and shows it with
     * the month format. Any other value forces the count to 1 with the year format and disables
     * both controls.
     */
    private void onRefreshContent(int isMonth) {
        int num = (int) content_text.getTag();
        if (isMonth == 0) {
            if (num == 1) {
                findViewById(R.id.reduce_text).setEnabled(false);
            } else {
                findViewById(R.id.reduce_text).setEnabled(true);
            }
            if (num == 11) {
                findViewById(R.id.increase).setEnabled(false);
            } else {
                findViewById(R.id.increase).setEnabled(true);
            }
            // Clamping also writes the tag back, so a decrement to 0 or an increment to 12 is
            // stored as 1 or 11.
            if (num <= 0) {
                content_text.setTag(1);
                String text = String.format(getString(R.string.cloud_month_format), 1);
                content_text.setText(text);
            } else if (num >= 11) {
                content_text.setTag(11);
                String text = String.format(getString(R.string.cloud_month_format), 11);
                content_text.setText(text);
            } else {
                content_text.setTag(num);
                String text = String.format(getString(R.string.cloud_month_format), num);
                content_text.setText(text);
            }
        } else {
            content_text.setTag(1);
            String text = String.format(getString(R.string.cloud_year_format), 1);
            content_text.setText(text);
            findViewById(R.id.reduce_text).setEnabled(false);
            findViewById(R.id.increase).setEnabled(false);
        }
    }

    /**
     * 获取Intent初始化数据
     */
    private void initData() {
        // Both price tables and the camera must be present in the extras, because initView and the
        // price methods read them without null checks.
        Bundle extras = getIntent().getExtras();
        mCameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        mMoneyPriceFormat = "\uffe5%s";
        // Users whose country code is CN get the first format, and everyone else gets the dollar
        // format.
        if (CommonUtils.getUserInfo(this).getCountryCode().equals("CN")) {
            mMoneyPriceFormat = "\uffe5%s";
        } else {
            mMoneyPriceFormat = "$%s";
        }
        mEventCloudInfo = (CloudInfo) extras.getSerializable("storageEvent");
        mDayCloudInfo = (CloudInfo) extras.getSerializable("storageContinue");

    }

    /**
     * isDestroyed was added in API 17, which is why this method needs that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void callback(ResponseData data, int requesCode) {
        // Responses that arrive after the screen is closing are ignored, and the progress dialog
        // is left as it is.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        stopProgressDialog();
        super.callback(data, requesCode);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (requesCode) {
                case 1:
                    // The tables are replaced, but the visible prices keep their old values until
                    // the next selection change triggers a refresh.
                    mEventCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageEvent"));
                    mDayCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageContinue"));
                    break;
                case 2:
                    // Waits five seconds before fetching the tables again with code 1, and checks
                    // first that the screen is still alive.
                    new Handler().postDelayed(() -> {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        postCameraCloudData(1);
                    }, 5000);
                    break;
            }
        }
    }

    @OnClick(R.id.pay_btn)
    public void onPayClick() {
        int recordTimeType;
        if (record_three_btn.isChecked()) {
            recordTimeType = 0;
        } else if (record_week_btn.isChecked()) {
            recordTimeType = 1;
        } else {
            recordTimeType = 2;
        }
        int recordType = !rb_record_type_event.isChecked() ? 1 : 0;
        // buyType is 1 for monthly and is then inverted into monthPrice, which uses the same 0 for
        // monthly and 1 for yearly code as isMonth. That value goes to getMoney and to the buyType
        // extra.
        int buyType = month_buy_btn.isChecked() ? 1 : 0;
        int monthPrice = buyType == 0 ? 1 : 0;
        // The count comes from the tag as last clamped by onRefreshContent.
        int buyTime = (int) content_text.getTag();
        final double money = getMoney(monthPrice, recordTimeType, recordType);
        Intent intent = new Intent();
        intent.setClass(this, CloudOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("buyType", monthPrice);
        bundle.putSerializable("CameraInfo", mCameraInfo);
        bundle.putInt("recordType", recordType);
        bundle.putInt("recordTimeType", recordTimeType);
        bundle.putInt("amount", buyTime);
        bundle.putDouble("money", money);
        intent.putExtras(bundle);
        // Request code 40 is the one onActivityResult waits for.
        startActivityForResult(intent, 40);
    }

    /**
     * Holds the result Intent returned by a successful payment screen, which finish forwards to
     * this screen's caller.
     */
    private Intent backIntent = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen counts. Any other result is ignored.
        if (requestCode == 40 && resultCode == RESULT_OK) {
            this.backIntent = data;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Bundle.getInt returns 0 when home is missing, so only an explicit 1 closes
                    // the screen. Any other value fetches the price tables again.
                    int home = bundle.getInt("home");
                    if (home == 1) {
                        finish();
                    } else {
                        postCameraCloudData(1);
                    }

                }
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path, including the dialog cancel listener, goes through this method, so the
        // caller gets RESULT_OK with the payment data whenever a payment succeeded.
        if (backIntent != null) {
            setResult(RESULT_OK, backIntent);
        }
        super.finish();
    }

    /**
     * The pattern always gives two decimals, so 3 becomes "3.00" and 29.9 becomes "29.90". The
     * decimal separator follows the default locale.
     */
    public static String doubleToString(double num) {
        // 保留2位小数
        return new DecimalFormat("0.00").format(num);
    }

}
