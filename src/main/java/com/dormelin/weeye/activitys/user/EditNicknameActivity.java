/*
 * Lets the user change their nickname. The field starts with the stored nickname, and the save
 * button or the Enter key checks the trimmed text and posts it to the server. The reply arrives in
 * callback. On success it stores the new nickname locally, returns RESULT_OK and closes the
 * screen; otherwise it shows an error toast. Request id 0 ties the POST to the success branch in
 * callback.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.ClearEditText;

public class EditNicknameActivity extends BaseActivity {

	@BindView(R.id.nickname_text)
	ClearEditText mNicknameEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nickname);
		getTopTitleView();
		mCenter.setText(R.string.user_change_nickname);
		initView();
	}
	
	private void initView() {
		mNicknameEdit.setText(CommonUtils.getUserInfo(this).getNickName());
		// Enter submits the form, but only on the key-down event, so one press sends once rather
		// than once for down and once for up. Returning true consumes the key so Enter adds no
		// newline.
		mNicknameEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					onPostNicknameData();
					return true;
				}
				return false;
			}
		});
	}

	@OnClick(R.id.btn_save)
	public void onPostNicknameData() {
		// Trimming means that input made only of spaces, such as "  ", counts as empty and is
		// rejected below.
		String nickname = mNicknameEdit.getText().toString().trim();
		if (nickname==null||nickname.length()==0) {
			CommonUtils.showToast(R.string.toast_null_nickname);
			mNicknameEdit.clearFocus();
			mNicknameEdit.setShakeAnimation();
			return;
		}
		// An unchanged nickname is refused here and no request is sent. The comparison uses the
		// trimmed text, so typing "Bob " when "Bob" is stored counts as unchanged.
		if (nickname.equals(CommonUtils.getUserInfo(this).getNickName())) {
			CommonUtils.showToast(R.string.toast_nickname_unchanged);
			mNicknameEdit.clearFocus();
			mNicknameEdit.setShakeAnimation();
			return;
		}
		String relativePath = "/ppstrongs/updateNickName.action";
		// The progress dialog started here is stopped at the top of callback, for both success and
		// error replies.
		startProgressDialog();
		OKHttpRequestParams params = new OKHttpRequestParams();
		params.put("nickName",nickname);
		// The request is tagged with this activity and given id 0, which callback uses to choose
		// the success branch.
		OkGo.post(Preference.BASE_URL_DEFAULT+relativePath)
				.headers(CommonUtils.getOKHttpHeader(this,relativePath))
				.params(params.getParams())
				.headers(CommonUtils.getOKHttpHeader(this,relativePath))
				.id(0)
				.tag(this)
				.execute(new StringCallback(this));
	}
	
	@Override
	public void callback(ResponseData data, int requestId) {
		// The dialog is closed before anything else, so it also goes away when the reply is an
		// error.
		stopProgressDialog();
		super.callback(data, requestId);
		if (data.isErrorCaught()) {
			if (data.isErrorCaught()) {
				// Result code 1006 shows the name format error toast. Any other error shows the
				// message from the server.
				if (data.getResultCode() == 1006) {
					showToast(getString(R.string.toast_name_format_error));
				} else {
					showToast(data.getErrorMessage());
				}
			}
		} else {
			switch (requestId) {
			case 0:
				// Once the server accepts the change, the current trimmed text of the field is
				// saved locally.
				CommonUtils.changeAutoLoginNicknameData(mNicknameEdit.getText().toString().trim());
				showToast(getString(R.string.toast_modify_success));
				// RESULT_OK tells the screen that launched this one that the nickname changed.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
	
	
}
