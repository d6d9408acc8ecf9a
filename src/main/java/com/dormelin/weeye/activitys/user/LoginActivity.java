/*
 * Runs the sign-in screen: it restores recently used accounts from a preferences file, picks a
 * calling region from the saved account or the device locale, and sends the typed credentials to
 * the server. A login tap first resolves the server address in postServerUrlData, which either
 * uses a fixed base address and calls gotoLogin directly or sends a redirect lookup. The lookup
 * reply (request id 1) leads through callback and onLoginMain to gotoLogin. The login reply
 * (request id 2) returns to callback, which saves auto-login and MQTT data, moves the account to
 * the front of the stored list and opens MainActivity when a token came back. setBaseUrlDefault
 * gets an empty string on create and resume and a real address before each login.
 */
package com.dormelin.weeye.activitys.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.AccountAdapter;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.objects.RegionInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.push.PushManageUtil;
import com.dormelin.weeye.receiver.ExitAppReceiver;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.DisplayUtil;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.Md5;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.utils.TagAliasOperatorHelper;
import com.dormelin.weeye.utils.TextPinyinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.region_tv)
    public TextView region_tv;
    @BindView(R.id.register_text)
    public TextView register_text;
    @BindView(R.id.password_text)
    public TextView mPasswordText;
    @BindView(R.id.account_arrow)
    public ImageView mArrowImage;
    @BindView(R.id.account_edit)
    public EditText account_edit;
    @BindView(R.id.region_code_tv)
    public TextView region_code_tv;
    @BindView(R.id.login_btn)
    public TextView login_btn;
    @BindView(R.id.password_edit)
    public EditText password_edit;

    /**
     * Region used for the registration extras and the redirect lookup. It is filled from the first
     * saved account in initView, else from the device locale in initRegion, and replaced by the
     * region picker result.
     */
    private RegionInfo mRegionInfo;
    /**
     * True during the two-second window after a first back press; a second press inside that
     * window exits the app.
     */
    private boolean isExit;
    /**
     * Preferences file "pps_account". Its "account" key holds entries of the form
     * account:countryCode:phoneCode, joined by semicolons, newest first.
     */
    private SharedPreferences mAccountPreferences;
    private PopupWindow mPopupWindow;
    private AccountAdapter mAdapter;
    /**
     * Accounts parsed from that key in initAccountList; empty when nothing is stored.
     */
    private ArrayList<UserInfo> mAccountList;
    /**
     * Maps a country code to its phone code, read from the raw country JSON.
     */
    private HashMap<String, String> mRegionCodeHashMap;
    /**
     * Attached to the progress dialog, so cancelling it cancels every pending request held by
     * OkGo, not only those tagged with this screen.
     */
    private DialogInterface.OnCancelListener mCancelListener = dialog -> OkGo.getInstance().cancelAll();

    /**
     * Receives the message that exit() sends 2000 ms after a first back press; clearing isExit
     * ends the double-press window.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            isExit = false;
            return false;
        }
    });
    /**
     * Closes the screen on the exit-app broadcast. An intent with msgId 0 finishes the receiving
     * context, a missing msgId defaults to 1 and is ignored, and a null intent finishes this
     * activity. Nothing happens unless the context is an Activity.
     */
    private ExitAppReceiver mExitReceiver = new ExitAppReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && context instanceof Activity) {
                if (intent != null) {
                    int msgId = intent.getIntExtra("msgId", 1);
                    if (msgId == 0) {
                        ((Activity) context).finish();
                    }
                } else {
                    LoginActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account list and preferences must exist before initData reads saved accounts, and
        // initData must run before initView, which looks up region codes and the first saved
        // account.
        mAccountList = new ArrayList<>();
        mAccountPreferences = getSharedPreferences("pps_account", android.content.Context.MODE_MULTI_PROCESS);
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_login);
        isPauseJpush = true;
        // The base server address is emptied here so the next login resolves it again in
        // postServerUrlData; push delivery is stopped and the push alias removed before any
        // sign-in.
        Preference.setBaseUrlDefault("");
        PushManageUtil.getInstance().stopPush(MeariApplication.getInstance());
        initData();
        // activityType 1 in the extras plays the title animation; a missing bundle or key behaves
        // as 0.
        if (bundle == null) {
            initView(0);
        } else {
            initView(bundle.getInt("activityType", 0));
        }
        deletePushAlias();
        if (Preference.getPreference().getUpdateMarkArray() != null) {
            Preference.getPreference().getUpdateMarkArray().clear();
        }
    }

    private void initData() {
        // The raw country resource is parsed into the code map; on a JSONException only the stack
        // trace is printed and the map keeps its previous value.
        String values = CommonUtils.getStringDataByResourceId(this, R.raw.country);
        try {
            mRegionCodeHashMap = JsonUtil.getPhoneCode(new BaseJSONArray(values));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initAccountList();
    }

    private void initRegion() {
        // Fills a region only when initView did not already take one from a saved account, so a
        // remembered account's region wins over the device locale.
        if (mRegionInfo == null) {
            mRegionInfo = new RegionInfo();
            // Example: a device locale with country "FR" looks up "FR" in the map. A found,
            // non-empty code makes that locale the region, while a missing code falls back to
            // phone code 86, country CN and language zh.
            mRegionInfo.setPhoneCode(mRegionCodeHashMap.get(Locale.getDefault().getCountry()));
            if (mRegionInfo.getPhoneCode() != null && !mRegionInfo.getPhoneCode().isEmpty()) {
                mRegionInfo.setCountryCode(Locale.getDefault().getCountry());
                mRegionInfo.setLanguage(Locale.getDefault().getLanguage());
                mRegionInfo.setRegionName(Locale.getDefault().getDisplayCountry());
                // For a Chinese device language the display name is the lowercase pinyin of the
                // region name; other languages keep the region name as is.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    String pinyin = TextPinyinUtil.getPinYin(mRegionInfo.getRegionName()).toLowerCase();
                    mRegionInfo.setRegionDisplayName(pinyin);
                } else {
                    mRegionInfo.setRegionDisplayName(mRegionInfo.getRegionName());
                }
            } else {
                mRegionInfo.setPhoneCode("86");
                mRegionInfo.setCountryCode("CN");
                mRegionInfo.setLanguage("zh");
                Locale mLocale = new Locale(mRegionInfo.getLanguage(), mRegionInfo.getCountryCode());
                mRegionInfo.setRegionName(mLocale.getDisplayCountry());
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    String pinyin = TextPinyinUtil.getPinYin(mRegionInfo.getRegionName()).toLowerCase();
                    mRegionInfo.setRegionDisplayName(pinyin);
                } else {
                    mRegionInfo.setRegionDisplayName(mRegionInfo.getRegionName());
                }
            }
        }
        if (!TextUtils.isEmpty("")) {
            mRegionInfo.setPhoneCode("");
            mRegionInfo.setCountryCode("");
        }

        // The label shows the region name, and the code gets a plus sign, e.g. phone code 86
        // becomes "+86".
        region_tv.setText(mRegionInfo.getRegionName());
        region_code_tv.setText(String.format("%s%s", "+", mRegionInfo.getPhoneCode()));
    }

    private void deletePushAlias() {
        // Builds an alias request with a null alias. The shared static sequence is incremented
        // first so this request is passed a new sequence number.
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 3;
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = null;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    private void initAccountList() {
        String account = getAccountPreferences().getString("account", "");
        String[] accountArray = account.split(";");
        for (String str : accountArray) {
            if (!str.isEmpty()) {
                UserInfo info = new UserInfo();
                String[] mSplitArray = str.split(":");
                if (mSplitArray != null && mSplitArray.length == 3) {
                    info.setUserAccount(mSplitArray[0]);
                    info.setCountryCode(mSplitArray[1]);
                    info.setPhoneCode(mSplitArray[2].replace("+", ""));
                    mAccountList.add(info);
                }
            }
        }
    }

    private void initView(int intExtra) {
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_app);
        findViewById(R.id.iv_name).setVisibility(View.GONE);
        if (!TextUtils.isEmpty("")) {
            findViewById(R.id.region_rl).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty("https://www.vendor.example")) {
            findViewById(R.id.region_rl).setVisibility(View.GONE);
        }

        // Tag 0 marks the account drop-down as closed and 1 as open; onArrowClick reads it to
        // toggle.
        mArrowImage.setTag(0);
        // With saved accounts, the most recent one (index 0, since saveAccountData puts the latest
        // login first) fills the account field, and focus and the keyboard go to the password.
        if (mAccountList != null && mAccountList.size() > 0) {
            password_edit.requestFocus();
            password_edit.setFocusable(true);
            CommonUtils.showKeyBoard(this, password_edit);
            mArrowImage.setVisibility(View.VISIBLE);
            account_edit.setText(mAccountList.get(0).getUserAccount());
            // The saved region is used only when its country code has a non-empty entry in the
            // map. It keeps the stored phone code and names the country in the device language.
            if (mRegionCodeHashMap.get(mAccountList.get(0).getCountryCode()) != null && !mRegionCodeHashMap.get(mAccountList.get(0).getCountryCode()).isEmpty()) {
                mRegionInfo = new RegionInfo();
                mRegionInfo.setPhoneCode(mAccountList.get(0).getPhoneCode());
                mRegionInfo.setCountryCode(mAccountList.get(0).getCountryCode());
                Locale mLocale = new Locale(Locale.getDefault().getLanguage(), mRegionInfo.getCountryCode());
                mRegionInfo.setLanguage(Locale.getDefault().getLanguage());
                mRegionInfo.setRegionName(mLocale.getDisplayCountry());
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    String pinyin = TextPinyinUtil.getPinYin(mRegionInfo.getRegionName()).toLowerCase();
                    mRegionInfo.setRegionDisplayName(pinyin);
                } else {
                    mRegionInfo.setRegionDisplayName(mRegionInfo.getRegionName());
                }
            }
            // Picking an account from the drop-down copies it into the account field and closes
            // the list.
            mAdapter = new AccountAdapter(this);
            mAdapter.setNewData(mAccountList);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                account_edit.setText(mAdapter.getItem(position).getUserAccount());
                showAccount(false);
                mPopupWindow.dismiss();
            });
        } else {
            mArrowImage.setVisibility(View.GONE);
        }

        CheckBox lookpAndConfirm = (CheckBox) findViewById(R.id.laogin_lookpwdbtn);
        lookpAndConfirm.setChecked(false);
        // Switching between hidden and visible password input also moves the cursor to the end of
        // the text.
        lookpAndConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                //显示为密码（password）
                password_edit.setInputType(129);
                Editable etable = password_edit.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                //显示普通文本
                password_edit.setInputType(145);
                Editable etable = password_edit.getText();
                Selection.setSelection(etable, etable.length());
            }
        });
        // Runs after the adapter is made, because the pop-up list is given mAdapter, which is null
        // when no accounts are saved.
        initPopView();
        // Any editor action on the password field starts a login; returning false leaves the
        // default action handling in place.
        password_edit.setOnEditorActionListener((v, actionId, event) -> {
            onLoginBtnClick();
            return false;
        });
        if (intExtra == 1) {
            showAnimation();
        }

        // Runs last so that a region taken from a saved account above is kept and only shown.
        initRegion();
    }

    private void showAnimation() {
        // setFillAfter keeps the title in its end position once the animation finishes.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_top);
        animation.setFillAfter(true);
        findViewById(R.id.top_title).startAnimation(animation);
    }

    private void initPopView() {
        View mPopView = LayoutInflater.from(this).inflate(R.layout.pop_account, null);
        // An unspecified measure spec lets the list measure at its natural size before the pop-up
        // is built.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        RecyclerView mRecyclerView = (RecyclerView) mPopView.findViewById(R.id.account_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.measure(width, height);
        // The pop-up is the screen width less 96 dp (16 + 40 + 8 + 32) and as tall as its content.
        mPopupWindow = new PopupWindow(mPopView, Constant.width - DisplayUtil.dip2px(this, 16 + 40 + 8 + 32), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside close the pop-up. Closing by any route resets the arrow through the
        // dismiss listener.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showAccount(false);
            }
        });
    }

    /**
     * Opens the account input screen in registration mode (activityType 0) with the current region
     * and the typed account. A RESULT_OK under request code 0 goes straight to MainActivity.
     */
    @OnClick(R.id.register_text)
    public void onRegisterBtnClick() {
        Intent intent = new Intent(this, InputAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("activityType", 0);
        bundle.putSerializable("regionInfo", mRegionInfo);
        bundle.putString("userAccount", account_edit.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Opens the same screen in password recovery mode (activityType 1), which returns under
     * request code 11.
     */
    @OnClick(R.id.password_text)
    public void onGetPasswordBtnClick() {
        Intent intent = new Intent(this, InputAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("activityType", 1);
        bundle.putSerializable("regionInfo", mRegionInfo);
        bundle.putString("userAccount", account_edit.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }

    /**
     * Checks the network, then the trimmed account and password; each failing case shows a toast
     * and sends nothing. A valid pair opens a cancellable progress dialog and resolves the server
     * address.
     */
    @OnClick(R.id.login_btn)
    public void onLoginBtnClick() {
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        CommonUtils.hideKeyBoard(this);
        String userAccount = account_edit.getText().toString().trim();
        String password = password_edit.getText().toString().trim();
        if (userAccount != null && !userAccount.isEmpty()) {
            if (password != null && !password.isEmpty()) {
                startProgressDialog();
                if (getProgressDialog() != null)
                    getProgressDialog().setOnCancelListener(mCancelListener);
                postServerUrlData(userAccount, password);
            } else {
                CommonUtils.showToast(getString(R.string.toast_null_password));
            }
        } else {
            CommonUtils.showToast(getString(R.string.toast_null_account));
        }
    }

    /**
     * Called after a redirect reply has set the server address. gotoLogin runs only when
     * Preference reports isConnectServer; otherwise nothing is sent.
     */
    public void onLoginMain() {
        String userAccount = account_edit.getText().toString().trim();
        String password = password_edit.getText().toString().trim();
        if (userAccount != null && !userAccount.isEmpty()) {
            if (password != null && !password.isEmpty()) {
                if (Preference.getPreference().isConnectServer()) {
                    gotoLogin(userAccount, password);
                }
            } else {
                CommonUtils.showToast(getString(R.string.toast_null_account));
            }

        } else {
            CommonUtils.showToast(getString(R.string.toast_null_account));
        }
    }

    public void gotoLogin(String userAccount, String password) {
        startProgressDialog();
        if (getProgressDialog() != null)
            getProgressDialog().setOnCancelListener(mCancelListener);
        // The password is DES-encoded before sending; if encoding throws, the method returns
        // without sending a request.
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("userAccount", userAccount);
        try {
            password = DesUtils.encode(password);
        } catch (Exception e) {
            return;
        }
        params.put("password", password);
        // equipmentNo is sent as a single space.
        params.put("equipmentNo", " ");
        // id 2 routes the reply to case 2 of callback, and tag(this) lets postServerUrlData cancel
        // it with cancelTag.
        PostRequest postRequest = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/app/user/login.action").params(params.getParams());
        postRequest.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/app/user/login.action")).id(2).tag(this).execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int tag) {
        // For id 0 the dialog is stopped before the base class handles the reply. The error branch
        // below stops it again for every failed request.
        if (tag == 0)
            stopProgressDialog();
        super.callback(responseData, tag);
        if (responseData.isErrorCaught()) {
            stopProgressDialog();
            // For result code 1048, the reply's result holds gwCode and lastRegDate, which are
            // shown as the date and the name of gwCode's country in the device language. Other
            // errors show the server message.
            if (responseData.getResultCode() == 1048) {
                BaseJSONObject jsonObject = responseData.getJsonResult().optBaseJSONObject("result");
                String gwCode = jsonObject.optString("gwCode");
                String lastRegDate = jsonObject.optString("lastRegDate");
                Locale mLocale = new Locale(Locale.getDefault().getLanguage(), gwCode);
                showToast(String.format(getString(R.string.toast_null_account_0), lastRegDate, mLocale.getDisplayCountry()));
            } else {
                showToast(responseData.getErrorMessage());
            }
        } else {
            switch (tag) {
                case 0://登录
                    // Login reply with a nested result. User data is taken from it, tagged with
                    // the current API and log servers, and saved for auto-login; if that save
                    // fails, nothing further happens.
                    if (responseData.getJsonResult().has("result")) {
                        BaseJSONObject jsonObject = responseData.getJsonResult().optBaseJSONObject("result");
                        UserInfo info = JsonUtil.getUserInfo(jsonObject);
                        info.setApiServer(Preference.BASE_URL_DEFAULT);
                        info.setLogServer(Preference.BASE_URL_LOG);
                        if (!CommonUtils.saveAutoLoginData(info, password_edit.getText().toString())) {
                            return;
                        }
                        // The adapter exists only when accounts were saved; otherwise a new empty
                        // list yields a stored list holding just this account.
                        if (mAdapter != null) {
                            saveAccountData(mAdapter.getData(), info);
                        } else {
                            List<UserInfo> mAccountTempList = new ArrayList<>();
                            saveAccountData(mAccountTempList, info);
                        }
                        // Any open MainActivity is finished first; a new one is started only when
                        // the reply carried a non-empty user token.
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().finish();
                        }
                        // MQTT settings are saved only when the result includes an mqtt object.
                        if (jsonObject.has("mqtt")) {
                            BaseJSONObject jsonObject1 = jsonObject.optBaseJSONObject("mqtt");
                            CommonUtils.saveMqttData(JsonUtil.getMqttInfo(jsonObject1));
                        }
                        if (!TextUtils.isEmpty(info.getUserToken())) {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    }
                    break;
                // Redirect reply (request id 1). The returned server is stored for the region and
                // account in every case. The base and log addresses are switched, and login
                // continues, only when the returned country code and account equal the region's
                // country and the typed account.
                case 1:
                    Logger.i("tag", "-------重定向:" + responseData.getResult());
                    if (responseData.getJsonResult().has("result")) {
                        BaseJSONObject jsonObject = responseData.getJsonResult().optBaseJSONObject("result");
                        String apiServer = jsonObject.optString("apiServer");
                        String pointUrl = jsonObject.optString("pointUrl");
                        String countryCode = jsonObject.optString("countryCode");
                        String account = jsonObject.optString("userAccount");
                        int migrate_flag = jsonObject.optInt("migrate_flag");
                        String userAccount = account_edit.getText().toString().trim();
                        Preference.addUserServerUrl(mRegionInfo.getCountryCode(), account, apiServer);
                        // migrate_flag 1 turns migration on; any other value or a missing key
                        // turns it off.
                        Preference.setMigrate(migrate_flag == 1 ? true : false);//1 迁移
                        if (mRegionInfo.getCountryCode().equals(countryCode) && userAccount.equals(account)) {
                            Preference.setBaseUrlDefault(apiServer);
                            Preference.setBaseUrlLog(pointUrl);
                            Preference.setMigrateCountryCode(countryCode);
                            onLoginMain();
                        }
                    } else {
                        showToast(responseData.getErrorMessage());
                        stopProgressDialog();
                    }
                    break;
                case 2://登录账号
                    // Login reply (request id 2), read from the top-level object; a null body just
                    // closes the dialog. Unlike case 0, the migrate flag is read here and no log
                    // server is set on the user.
                    BaseJSONObject jsonObject1 = responseData.getJsonResult();
                    if (jsonObject1 == null) {
                        stopProgressDialog();
                        return;
                    }
                    UserInfo info = JsonUtil.getUserInfo(jsonObject1);
                    info.setApiServer(Preference.BASE_URL_DEFAULT);
                    Preference.setMigrate(jsonObject1.optInt("migrate_flag") == 1);
                    if (jsonObject1.has("mqtt")) {
                        CommonUtils.saveMqttData(JsonUtil.getMqttInfo(jsonObject1.optBaseJSONObject("mqtt")));
                    }
                    if (!CommonUtils.saveAutoLoginData(info, password_edit.getText().toString())) {
                        return;
                    }
                    if (mAdapter != null) {
                        saveAccountData(mAdapter.getData(), info);
                    } else {
                        List<UserInfo> mAccountTempList = new ArrayList<>();
                        saveAccountData(mAccountTempList, info);
                    }
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                    if (!TextUtils.isEmpty(info.getUserToken())) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.account_arrow)
    public void onArrowClick(View view) {
        // Tag 0 opens the drop-down, and any other value closes it.
        if ((int) view.getTag() == 0) {
            showAccount(true);
        } else {
            showAccount(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 (registration) and 11 (password recovery) replace any MainActivity with
        // a new one on RESULT_OK. Code 52 is the region picker, whose regionInfo extra becomes the
        // current region and refreshes both labels.
        switch (requestCode) {
            case 0://注册
                if (resultCode == Activity.RESULT_OK) {
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            case 11://找回密码
                if (resultCode == Activity.RESULT_OK) {
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            case 52:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mRegionInfo = (RegionInfo) data.getExtras().getSerializable("regionInfo");
                        region_tv.setText(mRegionInfo.getRegionName());
                        region_code_tv.setText(String.format("%s%s", "+", mRegionInfo.getPhoneCode()));
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exit() instead of the default handling.
        if (keyCode == event.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two-step exit. The first press arms isExit and shows a toast, and the handler clears the
     * flag after 2000 ms. A second press inside that window finishes MainActivity and exits the
     * app with code 0.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            CommonUtils.showToast(getString(R.string.toast_press_twice_exit));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
            MeariApplication.getInstance().exitApp(0);
        }
    }

    /**
     * Opening hides the keyboard and drops the list below the first input, shifted 24 dp to the
     * right; closing resets the arrow and its tag. The dismiss listener also calls this, so
     * dismiss can be called on a pop-up that is already closed.
     */
    private void showAccount(boolean isShow) {
        if (isShow) {
            mArrowImage.setImageResource(R.mipmap.ic_arrow_up);
            mArrowImage.setTag(1);
            CommonUtils.hideKeyBoard(this);
            mPopupWindow.showAsDropDown(findViewById(R.id.loginFirstInputId), DisplayUtil.dip2px(this, 24), 0);
        } else {
            mArrowImage.setTag(0);
            mArrowImage.setImageResource(R.mipmap.ic_arrow_down_n);
            mPopupWindow.dismiss();
        }
    }

    /**
     * Returns the preferences set in onCreate; null before then.
     */
    public SharedPreferences getAccountPreferences() {
        return mAccountPreferences;
    }

    @Override
    protected void onDestroy() {
        // Releases the parsed accounts and the code map; any use of them after this point would
        // fail.
        super.onDestroy();
        mAccountList.clear();
        mAccountList = null;
        mRegionCodeHashMap.clear();
        mRegionCodeHashMap = null;
    }

    /**
     * Moves info to the front of the stored list: a matching account entry is removed, info is
     * inserted at index 0, and the whole list is written back. Example: [b, a] with info a gives
     * "a:CC:PC;b:CC:PC", each entry with its own country and phone code. The list passed in is
     * changed in place, and commit writes synchronously.
     */
    public void saveAccountData(List<UserInfo> list, UserInfo info) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserAccount().equals(info.getUserAccount())) {
                list.remove(i);
            }
        }
        list.add(0, info);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                builder.append(String.format("%s:%s:%s", list.get(i).getUserAccount(), list.get(i).getCountryCode(), list.get(i).getPhoneCode()));
            } else {
                builder.append(";");
                builder.append(String.format("%s:%s:%s", list.get(i).getUserAccount(), list.get(i).getCountryCode(), list.get(i).getPhoneCode()));
            }
        }
        SharedPreferences.Editor editor = mAccountPreferences.edit();
        editor.putString("account", builder.toString());
        editor.commit();
    }

    /**
     * Hides the drop-down arrow and closes the pop-up; mPopupWindow is made in initView, so this
     * needs initView to have run.
     */
    public void showHideStatus() {
        findViewById(R.id.account_arrow).setVisibility(View.GONE);
        mPopupWindow.dismiss();
    }

    /**
     * Rewrites the stored list in the same format. A null list clears every key in the preferences
     * file, and an empty list stores an empty string, which initAccountList reads as no accounts.
     */
    public void saveAccountData(List<UserInfo> list) {
        SharedPreferences.Editor editor = mAccountPreferences.edit();
        if (list == null) {
            editor.clear();
            editor.commit();
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    builder.append(String.format("%s:%s:%s", list.get(i).getUserAccount(), list.get(i).getCountryCode(), list.get(i).getPhoneCode()));
                } else {
                    builder.append(";");
                    builder.append(String.format("%s:%s:%s", list.get(i).getUserAccount(), list.get(i).getCountryCode(), list.get(i).getPhoneCode()));
                }
            }
            editor.putString("account", builder.toString());
            editor.commit();
        }
    }

    @Override
    public void registerExitAppReceiver() {
        // Listens for the app-wide exit action, which mExitReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dormelin.weeye.exit_app");
        registerReceiver(mExitReceiver, filter);
    }

    @Override
    public void unRegisterTokenReceiver() {
        // Must pair with registerExitAppReceiver, since unregisterReceiver throws for a receiver
        // that is not registered.
        unregisterReceiver(mExitReceiver);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        // The base address is emptied on every resume, before the base class runs, so a login
        // after returning to this screen resolves it again.
        Preference.setBaseUrlDefault("");
        super.onResume();
        JPushInterface.onPause(this);
    }

    @OnClick(R.id.region_rl)
    public void onRegionClick() {
        // Opens the region picker; its result arrives under request code 52.
        startActivityForResult(new Intent(this, RegionActivity.class), 52);
    }

    /**
     * 根据国家获取url地址
     */
    public void postServerUrlData(String userAccount, String password) {
        // Cancels earlier requests tagged with this screen, so a repeated tap does not leave two
        // logins in flight.
        OkGo.getInstance().cancelTag(this);
        String url = "";
        // With a non-empty fixed base address, that address is used and login starts at once;
        // otherwise the redirect lookup below is sent.
        if (!TextUtils.isEmpty("https://www.vendor.example")) {
            url = "https://www.vendor.example";
            Preference.setBaseUrlDefault("https://www.vendor.example");
        }
        if (url.isEmpty()) {
            OKHttpRequestParams params = new OKHttpRequestParams();
            String partid = CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance());
            params.put("partnerId", partid);
            String time = String.valueOf(System.currentTimeMillis());
            params.put("t", time);
            params.put("countryCode", mRegionInfo.getCountryCode());
            params.put("phoneCode", mRegionInfo.getPhoneCode());
            params.put("userAccount", userAccount);
            // The signature is the 32-character MD5 of method, path, time and host joined by bars,
            // using the same millisecond time sent as t. For example, t 1700000000000 signs
            // "GET|/ppstrongs/redirect|1700000000000|<host>".
            String stringSign = String.format("%s|%s|%s|%s", "GET", "/ppstrongs/redirect", time, "api.vendor.example");
            params.put("sign", Md5.getInstance().md5_32(stringSign));
            GetRequest getRequest = OkGo.get("http://api.vendor.example/ppstrongs/redirect");
            // id 1 sends the reply to the redirect case of callback.
            getRequest.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/redirect")).params(params.getParams()).id(1).tag(this).execute(new StringCallback(this));
        } else {
            Preference.BASE_URL_DEFAULT = url;
            gotoLogin(userAccount, password);
        }
    }
}
