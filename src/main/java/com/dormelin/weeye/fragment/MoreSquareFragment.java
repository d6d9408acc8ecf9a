/*
 * Implements the "more" settings screen: it inflates the fragment layout, hides two views of the
 * host activity, and sends clicks to an update check or to other activities. It also keeps a
 * push-sound switch in step with the server. Toggling the switch posts a soundFlag request. Its
 * reply reaches callback with id SOUND_FLAG, which saves the flag and applies a JPush silence
 * window. positiveListener posts a logout request, and its reply (INFO_LOGOUT) clears auto-login
 * data and opens LoginActivity. mCallback is set only when the host activity implements
 * HomeCallback.
 */
package com.dormelin.weeye.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.BrowseActivity;
import com.dormelin.weeye.activitys.TestActivity;
import com.dormelin.weeye.activitys.user.AboutActivity;
import com.dormelin.weeye.activitys.user.FeedbackActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.common.HomeCallback;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.push.MyFirebaseMessagingService;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.utils.UpdateAppUtils;
import com.dormelin.weeye.view.SwitchButton;

public class MoreSquareFragment extends BaseFragment {
    /**
     * Request ids passed to each request's .id(...) and matched in the switch in callback; they
     * must stay distinct.
     */
    public static final int INFO_LOGOUT = 0;
    public static final int SOUND_FLAG = 1;

    private View mFragmentView;
    private SwitchButton mSwitchBtn;

    /**
     * Assigned in onAttach and used only to get the UpdateAppUtils for the update row.
     */
    private HomeCallback mCallback;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        this.mFragmentView = inflater.inflate(R.layout.fragment_more, null);
        // initView looks up children in mFragmentView, so the layout must be inflated before this
        // call.
        initView();
        return mFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeCallback) {
            mCallback = (HomeCallback) context;
        }
    }

    /**
     * Uses an empty arguments bundle, because the fragment reads no arguments.
     */
    public static MoreSquareFragment newInstance() {
        MoreSquareFragment fragment = new MoreSquareFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // These views belong to the host activity's layout, not the fragment's, so the activity
        // must contain both ids.
        getActivity().findViewById(R.id.submitRegisterBtn).setVisibility(View.GONE);
        getActivity().findViewById(R.id.right_text).setVisibility(View.GONE);

        // Each of these views routes its clicks to this fragment's onClick, which switches on the
        // view id.
        mFragmentView.findViewById(R.id.update_layout).setOnClickListener(this);
        mFragmentView.findViewById(R.id.legal_text).setOnClickListener(this);
        mFragmentView.findViewById(R.id.video_pic_btn).setOnClickListener(this);
        mFragmentView.findViewById(R.id.arminng_text).setOnClickListener(this);
        mFragmentView.findViewById(R.id.about_text).setOnClickListener(this);
        mFragmentView.findViewById(R.id.feed_back_text).setOnClickListener(this);

        Button more_test = (Button) mFragmentView.findViewById(R.id.more_test);
        more_test.setOnClickListener(this);

        mSwitchBtn = (SwitchButton) mFragmentView.findViewById(R.id.jpush_switchchk);
        // The comment in setSound marks "0" as allowed, so the switch is checked only for "0". Any
        // other value, for example "1", leaves it unchecked.
        if(CommonUtils.getUserInfo(getActivity()).getSoundFlag().equals("0")){
            mSwitchBtn.setChecked(true);
        } else {
            mSwitchBtn.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so restoring the saved state
        // posts no request.
        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This is the inverse of the mapping above: checked sends 0 (sound on) and
                // unchecked sends 1 (silenced).
                if(isChecked){
                    postSoundFlagData(0);
                } else {
                    postSoundFlagData(1);
                }
            }
        });

        // The dot shows when the server's version id exceeds the installed version code, for
        // example 12 > 11. Only updateCallback hides it again.
        if(Preference.getPreference().getmVersionInfo() != null) {
            if (Preference.getPreference().getmVersionInfo().getVersionID() > CommonUtils.getVersionCode(getActivity())) {
                mFragmentView.findViewById(R.id.update_dot).setVisibility(View.VISIBLE);
            }
        }

        TextView version_text = (TextView) mFragmentView.findViewById(R.id.version_text);
        version_text.setText(CommonUtils.getVersion(getActivity()));

    }

    /**
     * With no network the method shows a toast and returns before any dialog opens. Otherwise the
     * progress dialog stays up until callback stops it.
     */
    public  void postSoundFlagData(int soundFlag){
        if(!NetUtil.checkNet(getActivity())){
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }

        startProgressDialog();
        String url = Preference.BASE_URL_DEFAULT + "/ppstrongs/updateSoundFlag.action";
        OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams();
        okHttpRequestParams.put("soundFlag", String.valueOf(soundFlag));
        // The header is built from the same action path as the URL suffix, so the two strings must
        // match.
        OkGo.post(url)
                .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/updateSoundFlag.action"))
                .params(okHttpRequestParams.getParams())
                .id(SOUND_FLAG)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_layout:
            {
                // Forces the result dialog to be shown even for a manual check, then starts the
                // update check.
                UpdateAppUtils updateAppUtils = mCallback.getUpdateAppUtils();
                updateAppUtils.setShowDlg(true);
                updateAppUtils.checkUpdateInfo();
            }
            break;
            case R.id.about_text:
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.feed_back_text:
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.more_test:
            {
                showToast("test");
                Intent intent = new Intent();
                intent.setClass(getActivity(), TestActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.video_pic_btn:
            {
                Intent intent = new Intent(getActivity(), BrowseActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;

        }
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        // Returns before stopping the dialog, because the activity is gone and its UI must not be
        // touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stopProgressDialog();
        super.callback(responseData, id);
        // On a failed request it shows the error and leaves saved state unchanged.
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
            return;
        }
        switch (id) {
            case INFO_LOGOUT:
            {
                CommonUtils.clearAutoLoginData();

                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                Bundle bundle = new Bundle();
                // These extras tell LoginActivity that no token is held and select login type 1.
                bundle.putBoolean("token", false);
                bundle.putInt("loginType", 1);
                intent.putExtras(bundle);
                startActivity(intent);

                finish();
            }
            break;
            case SOUND_FLAG:{
                // The value the server echoes back is what gets stored and applied, not the value
                // that was sent.
                String soundFlag = responseData.getJsonResult().optString("soundFlag");
                CommonUtils.saveAutoLoginDataSound(((soundFlag)));
                setSound(soundFlag);
            }break;
            default:
                break;
        }
    }

    public void setSound(String mSoundFlag)
    {
        // This is a static field, so MyFirebaseMessagingService reads the same flag.
        MyFirebaseMessagingService.mSoundFlag = mSoundFlag;//0允许
        if(mSoundFlag.equals("1")){
            // "1" silences pushes for the whole day. Any other value sets the window to start and
            // end at 0:00.
            JPushInterface.setSilenceTime(getActivity(), 0, 0, 23, 59);//00:00 ~ 23:59
        } else {
            JPushInterface.setSilenceTime(getActivity(), 0, 0, 0, 0);
        }
    }

    /**
     * Meant as the confirm button of a logout dialog: it dismisses the dialog, then posts the
     * logout with empty params. Inside this anonymous class, this in .tag(this) is the listener,
     * not the fragment.
     */
    public DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            arg0.dismiss();
            startProgressDialog("Log Out...");
            String url = Preference.BASE_URL_DEFAULT + "/ppstrongs/logOut.action";
            OkGo.post(url)
                    .headers(CommonUtils.getOKHttpHeader(getActivity(), "/ppstrongs/logOut.action"))
                    .params(new OKHttpRequestParams().getParams())
                    .id(INFO_LOGOUT)
                    .tag(this)
                    .execute(new StringCallback(MoreSquareFragment.this));
        }
    };

    /**
     * The cancel button only dismisses the dialog and sends no request.
     */
    public DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            arg0.dismiss();
        }
    };

    /**
     * Called from outside with the update-check result. It does nothing before onCreateView has
     * inflated the view.
     */
    public void  updateCallback(boolean isHaveNew) {
        if (mFragmentView == null) {
            return;
        }

        if(isHaveNew) {
            mFragmentView.findViewById(R.id.update_dot).setVisibility(View.VISIBLE);
        } else {
            mFragmentView.findViewById(R.id.update_dot).setVisibility(View.GONE);
        }
    }
}
