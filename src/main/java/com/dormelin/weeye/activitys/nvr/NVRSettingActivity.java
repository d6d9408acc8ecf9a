/*
 * Settings screen for one NVR, passed in as the "NVRInfo" extra. initView compares the NVR's user
 * id with the signed-in one and shows either the owner layout (editable name, version, upgrade
 * badge, share, disk and update rows) or a reduced shared-user layout. Rename and delete requests
 * go through StringCallback and come back to callback with id 0 or 1, while id 3 reads an upgrade
 * flag; a successful rename updates mInfo. Leaving by the back key returns mInfo with type 0 and a
 * completed delete returns it with type 1, both under "cameraInfo". Every finish also disconnects
 * any open SDK connection.
 */
package com.dormelin.weeye.activitys.nvr;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.CameraListActivity;
import com.dormelin.weeye.activitys.settings.FormatNvrActivity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.DisplayUtil;
import com.dormelin.weeye.utils.NetUtil;

public class NVRSettingActivity extends BaseActivity {

    @BindView(R.id.setting_aliasText)
    EditText mAliasEdit;
    @BindView(R.id.tv_update_device)
    TextView mVersionText;
    @BindView(R.id.layout_device_info)
    ViewGroup layout_device_info;
    @BindView(R.id.layout_user_share)
    ViewGroup layout_user_share;
    @BindView(R.id.tv_user_self)
    TextView tv_user_self;
    @BindView(R.id.tv_user_share)
    TextView tv_user_share;
    @BindView(R.id.setting_alias_ok)
    ImageView setting_alias_ok;
    @BindView(R.id.tv_sn)
    TextView tv_sn;
    @BindView(R.id.layout_share)
    ViewGroup layout_share;
    @BindView(R.id.layout_camera)
    ViewGroup layout_camera;
    @BindView(R.id.layout_hard_disk)
    ViewGroup layout_hard_disk;
    @BindView(R.id.layout_update_device)
    ViewGroup layout_update_device;
    @BindView(R.id.update_hot)
    ImageView update_hot;

    /**
     * Set once from the intent and handed to every sub-screen and back to the caller; callback
     * updates its name after a rename.
     */
    private NVRInfo mInfo;

    /**
     * Confirm button of the delete dialog: it closes the dialog, then posts the delete.
     */
    private DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            postDelteDevice();
        }
    };

    /**
     * Cancel button: it only closes the dialog.
     */
    private DialogInterface.OnClickListener negeclick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr_setting);
        initData();
        initView();
    }

    private void initData() {
        // With no extras mInfo stays null, and initView, called right after, dereferences it, so
        // the caller must supply "NVRInfo".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mInfo = (NVRInfo) bundle.getSerializable("NVRInfo");
        }
    }

    private void initView() {
        mCenter.setText(getString(R.string.com_setting));
        mRightBtn.setImageResource(R.drawable.btn_delete);
        mRightBtn.setVisibility(View.VISIBLE);
        // 13 dp is converted to pixels so the delete icon gets the same inset at any screen
        // density.
        int padding = DisplayUtil.dip2px(this, 13);
        mRightBtn.setPadding(padding, padding, padding, padding);
        tv_user_self.setText(mInfo.getUserAccount());
        tv_user_share.setText(mInfo.getUserAccount());
        tv_sn.setText(mInfo.getSnNum());
        // Owner check. A shared user sees the account row and loses the share, hard disk and
        // update rows.
        if (mInfo.getUserID() != CommonUtils.getUserId(this)) {
            //va is not mine device
            layout_device_info.setVisibility(View.GONE);
            layout_user_share.setVisibility(View.VISIBLE);
            layout_share.setVisibility(View.GONE);
            layout_hard_disk.setVisibility(View.GONE);
            layout_update_device.setVisibility(View.GONE);
        } else {
            //va is mine device
            layout_device_info.setVisibility(View.VISIBLE);
            layout_user_share.setVisibility(View.GONE);
            mAliasEdit.setText(mInfo.getDeviceName());
            mAliasEdit.requestFocus();
            // Tapping the name field sets the tick icon and tag "false", which makes the next
            // postEditname press submit.
            mAliasEdit.setOnClickListener(view -> {
                setting_alias_ok.setImageResource(R.mipmap.set_img_ok);
                setting_alias_ok.setTag("false");
            });
            if (mInfo.getNvrVersionID() != null) {
                // The version shown is the last dash-separated part, so "a-b-c" shows "c". An ID
                // made only of dashes splits to an empty array, because trailing empty strings are
                // dropped, and falls back to the fail text, as a null ID does.
                String[] nvrVersion = mInfo.getNvrVersionID().split("-");
                if (nvrVersion.length == 0) {
                    mVersionText.setText(getString(R.string.toast_fail));
                } else {
                    mVersionText.setText(nvrVersion[nvrVersion.length - 1]);
                }
            } else {
                mVersionText.setText(getString(R.string.toast_fail));
            }
            // The badge shows only while the NVR reports an available upgrade; an id 3 reply with
            // a non-zero isUpgrade also hides it.
            if (mInfo.isUpdateVersion()) {
                update_hot.setVisibility(View.VISIBLE);
            } else {
                update_hot.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Looks the alias and version views up by id again and fills the alias with the stored device
     * name.
     */
    private void findById() {
        mAliasEdit = (EditText) findViewById(R.id.setting_aliasText);
        mVersionText = (TextView) findViewById(R.id.version_text);
        mAliasEdit.setText(mInfo.getDeviceName());
        mAliasEdit.requestFocus();
        // Only the owner gets listeners that show the tick when the name differs from the stored
        // one.
        if (mInfo.getUserID() == CommonUtils.getUserId(this)) {
            mAliasEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        if (charSequence.equals(mInfo.getDeviceName())) {
                            findViewById(R.id.setting_alias_ok).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.setting_alias_ok).setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            mAliasEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed before comparing; blank text leaves the tick's
                    // visibility unchanged.
                    if (mAliasEdit.getText().toString().trim().length() > 0) {
                        if (mAliasEdit.getText().toString().trim().equals(mInfo.getDeviceName())) {
                            findViewById(R.id.setting_alias_ok).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.setting_alias_ok).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // Non-owners cannot edit and see neither the tick nor the share row.
        if (mInfo.getUserID() != CommonUtils.getUserId(this)) {
            mAliasEdit.setEnabled(false);
            findViewById(R.id.setting_alias_ok).setVisibility(View.GONE);
            findViewById(R.id.layout_share).setVisibility(View.GONE);
        }

        setDviceVersion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) returns type 0 with the current mInfo, so a
        // name saved during this visit reaches the caller; finish also runs the SDK disconnect.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putSerializable("cameraInfo", mInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.top_title_right_btn)
    public void showDilog() {
        // Delete asks for confirmation first: positiveClick sends the request, negeclick just
        // closes.
        CommonUtils.showDlg(this,
                getString(R.string.android_app_name),
                getString(R.string.alert_delete),
                getString(R.string.com_ok),
                positiveClick, getString(R.string.com_cancel),
                negeclick, true);
    }

    private void postDelteDevice() {
        // Without network, no request and no dialog.
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        startProgressDialog(getString(R.string.toast_wait));
        OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams();
        // Deletion is keyed by the numeric device id; id 1 makes callback return type 1 and close.
        okHttpRequestParams.put("nvrID", String.valueOf(mInfo.getDeviceID()));
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/deleteNVR.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/deleteNVR.action"))
                .params(okHttpRequestParams.getParams())
                .id(1)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        // Replies after finishing are ignored.
        if (isFinishing()) {
            return;
        }
        stopProgressDialog();
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            // Ids: 0 for rename, 1 for delete, 3 for the upgrade flag; any other id is ignored.
            switch (id) {
                case 0:
                    showToast(getString(R.string.device_update_name_success));
                    // The name is read back from the field, which postEditname set to the trimmed
                    // alias before sending.
                    mInfo.setDeviceName(mAliasEdit.getText().toString());
                    break;
                case 1:
                    // Delete succeeded: the NVR is handed back with type 1 so the caller can drop
                    // it.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putSerializable("cameraInfo", mInfo);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 3:
                    // A missing isUpgrade counts as 0 and leaves the badge as it is.
                    int jsonResult = responseData.getJsonResult().optInt("isUpgrade", 0);
                    if (jsonResult != 0) {
                        findViewById(R.id.update_hot).setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    public void setStatus(String str) {
        setDviceVersion();
    }

    private void setDviceVersion() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every exit path. If an SDK connection with camera info
        // exists, it is disconnected with the result ignored, and the shared util is cleared so
        // later screens start without it.
        if (CommonUtils.getSdkNVRNativeUtil() != null && CommonUtils.getSdkNVRNativeUtil().getCameraInfo() != null) {
            CommonUtils.getSdkNVRNativeUtil().disconnectIPC(new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String result) {

                }

                @Override
                public void PPFailureError(String error) {

                }
            });
            CommonUtils.setSdkUtil(null);
        }
    }

    //修改名字

    @OnClick(R.id.setting_alias_ok)
    public void postEditname() {
        // The tag holds the toggle state. "true" switches back to the tick icon and tag "false"
        // without sending. Any other value switches to the edit icon and tag "true", then submits
        // the trimmed name with request id 0. The tag flips before the empty-name check, so an
        // empty name shows a toast and still leaves the edit icon.
        if (((String) setting_alias_ok.getTag()).equals("true")) {
            setting_alias_ok.setImageResource(R.mipmap.set_img_ok);
            setting_alias_ok.setTag("false");
        } else {
            setting_alias_ok.setImageResource(R.mipmap.set_img_edit);
            setting_alias_ok.setTag("true");
            final String alias = mAliasEdit.getText().toString().trim();
            if (alias == null || alias.length() == 0) {
                CommonUtils.showToast(getString(R.string.toast_null_nickname));
                return;
            }
            // The field shows the trimmed text, so callback stores the same value the server
            // received.
            mAliasEdit.setText(alias);
            startProgressDialog(getString(R.string.toast_wait));
            OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams();
            okHttpRequestParams.put("nvrName", alias);
            okHttpRequestParams.put("nvrID", String.valueOf(mInfo.getDeviceID()));
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/postNVRName.action")
                    .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/postNVRName.action"))
                    .params(okHttpRequestParams.getParams())
                    .id(0)
                    .tag(this)
                    .execute(new StringCallback(this));
        }
    }

    @OnClick({R.id.layout_camera, R.id.layout_hard_disk, R.id.layout_share, R.id.layout_update_device})
    public void onViewClicked(View view) {
        // Every row gets the same NVRInfo bundle; only the hard disk screen is started for a
        // result, with request code 4.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("NVRInfo", mInfo);
        switch (view.getId()) {
            case R.id.layout_camera://曾关联摄像机
                intent.setClass(this, CameraListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_hard_disk://NVR硬盘
                intent.setClass(this, FormatNvrActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
                break;
            case R.id.layout_share://分享
                intent.setClass(this, ShareNvrActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_update_device://版本
                intent.setClass(this, NVRVersionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
