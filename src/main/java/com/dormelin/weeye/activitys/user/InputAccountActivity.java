/*
 * Collects an account for either registration or a password change and hands it to the next
 * screen. onCreate first reads the mode, an optional region and an optional prefilled account from
 * the launching extras, then builds the views. The region row uses the passed RegionInfo or
 * derives one from the device locale, and register mode (activityType 0) adds a policy checkbox
 * that gates btn_next. onNextClick accepts only e-mail addresses, and goNextActivity then starts
 * RegisterActivity or ForgotPasswordActivity for a result. onActivityResult closes this screen
 * when those report success, or applies a newly picked region.
 */
package com.dormelin.weeye.activitys.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.RegionInfo;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.LoginFormatUtils;
import com.dormelin.weeye.utils.TextPinyinUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class InputAccountActivity extends BaseActivity {
    @BindView(R.id.btn_next)
    public TextView btn_next;
    @BindView(R.id.account_edit)
    public EditText account_edit;
    @BindView(R.id.region_tv)
    public TextView region_tv;
    @BindView(R.id.region_code_tv)
    public TextView region_code_tv;
    @BindView(R.id.ll_user_policy)
    public View ll_user_policy;
    @BindView(R.id.chb_user_policy)
    public CheckBox chb_user_policy;
    @BindView(R.id.tv_user_policy)
    public TextView tv_user_policy;

    /**
     * Maps country code to phone code and is filled from the raw country resource in
     * initRegionView; it stays null if that JSON fails to parse.
     */
    private HashMap<String, String> mRegionCodeHashMap;
    /**
     * 0 means registration; every branch in this class treats any other value as the
     * change-password path.
     */
    private int mActivityType;
    private RegionInfo mRegionInfo;
    private String mUserAccount;

    /**
     * Dismisses first, then continues exactly as an accepted Next tap would.
     */
    private DialogInterface.OnClickListener mPositiveClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            goNextActivity();
        }
    };
    private DialogInterface.OnClickListener mNegativeClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_account);
        // initData must run before initView, because the title, hint and region logic read
        // mActivityType, mRegionInfo and mUserAccount.
        initData();
        initView();
    }

    private void initView() {
        if( !TextUtils.isEmpty("") || !TextUtils.isEmpty("https://www.app.example")){
            findViewById(R.id.region_rl).setVisibility(View.GONE);
        }
        initAccountHint();
        initRegionView();
        if(mActivityType==0) mCenter.setText(R.string.user_register);
        else{
            account_edit.setText(mUserAccount);
            mCenter.setText(getString(R.string.user_change_password));
        }
        if (mActivityType == 0) {
            String v = getString(R.string.user_register_tips);
            // The two format arguments open and close an underline-and-colour tag, so the policy
            // phrase in the tips renders as a tinted, underlined span.
            tv_user_policy.setText(Html.fromHtml(String.format(v, "<u><font color='#21bba3'>", "</font></u>")));
            ll_user_policy.setVisibility(View.VISIBLE);
        } else {
            ll_user_policy.setVisibility(View.GONE);
            // Outside register mode there is no policy to accept, so Next starts enabled.
            btn_next.setEnabled(true);
        }
        // Ties btn_next to the checkbox and is registered before the reset below, so a reset that
        // changes the state also updates the button.
        chb_user_policy.setOnCheckedChangeListener((buttonView, isChecked) -> btn_next.setEnabled(isChecked));
        chb_user_policy.setChecked(false);
    }

    private void initRegionView() {
        String phoneCodeJson = CommonUtils.getStringDataByResourceId(this, R.raw.country);
        try {
            mRegionCodeHashMap = JsonUtil.getPhoneCode(new BaseJSONArray(phoneCodeJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A region is derived only when none came in the extras; a passed RegionInfo is shown as
        // is.
        if (mRegionInfo == null) {
            mRegionInfo = new RegionInfo();
            if (mRegionCodeHashMap != null) {
                mRegionInfo.setPhoneCode(mRegionCodeHashMap.get(Locale.getDefault().getCountry()));
            }
            // Falls back to a fixed CN entry when the locale's country is missing from the map or
            // the map could not be built; for example, an unlisted device country yields region CN
            // with code 86.
            if (mRegionInfo.getPhoneCode() == null || mRegionInfo.getPhoneCode().isEmpty()) {
                mRegionInfo.setPhoneCode("86");
                mRegionInfo.setCountryCode("CN");
                mRegionInfo.setLanguage("zh");
                Locale locale = new Locale(mRegionInfo.getLanguage(), mRegionInfo.getCountryCode());
                mRegionInfo.setRegionName(locale.getDisplayCountry());
                // On a Chinese-language device the display name is the lowercase pinyin of the
                // localized region name; otherwise it is the name itself.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    String pinyin = TextPinyinUtil.getPinYin(mRegionInfo.getRegionName()).toLowerCase();
                    mRegionInfo.setRegionDisplayName(pinyin);
                } else {
                mRegionInfo.setRegionDisplayName(mRegionInfo.getRegionName());
                }
            } else {
                mRegionInfo.setCountryCode(Locale.getDefault().getCountry());
                mRegionInfo.setLanguage(Locale.getDefault().getLanguage());
                mRegionInfo.setRegionName(Locale.getDefault().getDisplayCountry());
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    String pinyin = TextPinyinUtil.getPinYin(mRegionInfo.getRegionName()).toLowerCase();
                    mRegionInfo.setRegionDisplayName(pinyin);
                } else {
                    mRegionInfo.setRegionDisplayName(mRegionInfo.getRegionName());
                }
            }
        }
        region_tv.setText(mRegionInfo.getRegionName());
        // Prefixes a plus sign, so phone code 86 is shown as +86.
        region_code_tv.setText(String.format("%s%s", "+", mRegionInfo.getPhoneCode()));
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Assumes the launching intent carries extras; activityType reads as 0 (register) when the
        // key is absent.
        mActivityType = bundle.getInt("activityType");
        // May be null, in which case initRegionView derives the region from the locale.
        mRegionInfo = (RegionInfo) bundle.getSerializable("regionInfo");
        mUserAccount = bundle.getString("userAccount");
        isPauseJpush = true;
    }

    private void initAccountHint() {
        if (!mRegionInfo.getCountryCode().equals("CN")) {
            account_edit.setHint(getString(R.string.user_email));
        } else {
            account_edit.setHint(getString(R.string.user_email));
        }
    }

    @OnClick(R.id.btn_next)
    public void onNextClick() {
        // Trimmed so stray spaces do not fail the e-mail check.
        String account = account_edit.getText().toString().trim();
        // In every branch only an e-mail address moves on; anything else just shows the
        // invalid-account toast.
        if (mRegionInfo.getCountryCode().equals("CN")) {
            if (LoginFormatUtils.isEmail(account)) {
                goNextActivity();
            } else {
                LoginFormatUtils.isMobileNOs(account);
                CommonUtils.showToast(R.string.toast_input_invalid_account);
            }
        } else {
            if (LoginFormatUtils.isEmail(account)) {
                if (mActivityType == 0) {
                    goNextActivity();
                } else {
                    goNextActivity();
                }
            } else {
                CommonUtils.showToast(R.string.toast_input_invalid_account);
            }
        }
    }

    public void goNextActivity() {
        String account = account_edit.getText().toString().trim();
        // Both targets receive the same three keys initData reads, with the trimmed current text
        // rather than the original extra.
        if (mActivityType == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("activityType", mActivityType);
            bundle.putSerializable("regionInfo", mRegionInfo);
            bundle.putString("userAccount", account);
            // Request code 0 routes the result to the registration case in onActivityResult; 11
            // below routes to the password case.
            start2ActivityForResult(RegisterActivity.class, bundle, 0);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("activityType", mActivityType);
            bundle.putSerializable("regionInfo", mRegionInfo);
            bundle.putString("userAccount", account);
            start2ActivityForResult(ForgotPasswordActivity.class, bundle, 11);
        }
    }

    @OnClick(R.id.region_rl)
    public void onRegionClick() {
        // Request code 52 marks the region picker's result.
        startActivityForResult(new Intent(this, RegionActivity.class), 52);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 52:
                // The picker's RegionInfo replaces the current one, and the labels and hint are
                // refreshed the same way initRegionView sets them.
                if (resultCode == RESULT_OK && intent != null) {
                    Bundle b = intent.getExtras();
                    mRegionInfo = (RegionInfo) b.getSerializable("regionInfo");
                    region_tv.setText(mRegionInfo.getRegionName());
                    region_code_tv.setText(String.format("%s%s", "+", mRegionInfo.getPhoneCode()));
                    initAccountHint();
                }
                break;
            case 0:
                if (resultCode == RESULT_OK && intent != null) {
                    // A type of 1 reports success to this screen's caller before closing; any
                    // other OK result closes without setting a result.
                    if (intent.getIntExtra("type", 0) == 1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case 11:
                // The password change succeeded, so success is passed up before closing.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @OnClick(R.id.tv_user_policy)
    public void onGoUserPolicy() {
        start2Activity(UserPolicyActivity.class);
    }
}
