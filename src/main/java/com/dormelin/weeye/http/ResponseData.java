/*
 * Wraps one raw server reply. bindResponseData stores the text, parses it as a JSON object when it
 * begins with a brace, and derives an error flag, a numeric resultCode and a localized error
 * message from it. Within this class the status code and result status are filled only through
 * their setters, so callers set them separately. getCode merges the two codes, getErrorMessage
 * supplies a fallback text, and getJsonResult and getJSONArray parse the stored text again on
 * demand. The message lookups need the context passed to bindResponseData, so binding must happen
 * before getErrorMessage or getStatusCodeErrorText is called.
 */
package com.dormelin.weeye.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;

import org.json.JSONException;

public class ResponseData {

    /* 服务接口返回的状态码 */
    protected int mStatusCode;
    /* 结果状态 */
    protected String mResultStatus;
    /* 是否已经发现错误 */
    protected boolean mIsErrorCaught;
    /* 错误信息文本 */
    protected String mErrorMessage;
    /* 结果字符串 */
    protected String mResult;
    /* 请求返回JSON中的resultCode */
    protected int mResultCode = 0;
    /* 上下文 */
    private Context mContext;

    /**
     * Binds the raw reply text and decides the error flag. Null or empty text is flagged as an
     * error, and so is text that doesn't start with '{' once trimmed, a bare JSON array included.
     * An object is parsed and handed to bindStatusCode only if it holds a resultCode key, so an
     * object without that key leaves the flag unset. This method only ever sets the flag to true,
     * never back to false, so a reused instance keeps an earlier error.
     */
    public void bindResponseData(Context context, String result) {
        this.mContext = context;
        this.mResult = result;
        if (TextUtils.isEmpty(result)) {
            this.mIsErrorCaught = true;
        } else {
            try {
                // mResult keeps the untrimmed text; only the check and the parse use the trimmed
                // copy.
                String trimmed = this.mResult.trim();
                if (trimmed.startsWith("{")) {
                    BaseJSONObject jsonObj = new BaseJSONObject(trimmed);
                    if (jsonObj.has("resultCode"))
                        bindStatusCode(jsonObj);
                } else {
                    this.mIsErrorCaught = true;
                }
            } catch (Exception e) {
                this.mIsErrorCaught = true;
                Log.e("ResponseData", "bind response data hanppen exception" + " e = " + e);
            }
        }
    }

    /**
     * 绑定状态码
     * <p/>
     * 1001为正常，其余为错误
     */
    private void bindStatusCode(BaseJSONObject jsonObj) {
        try {
            // If resultCode is not numeric, valueOf throws before the assignment, so mResultCode
            // keeps its previous value and the error flag stays unset; the exception is only
            // logged.
            mResultCode = Integer.valueOf(jsonObj.optString("resultCode", "1001"));
            // Called for its side effect of filling mErrorMessage for known codes; the returned
            // string is ignored.
            getRequestDesc(mResultCode);

            // Example: resultCode "1017" sets the flag and keeps the account/password message that
            // getRequestDesc just stored; "1001" leaves both the flag and the message untouched.
            if (mResultCode != 1001) {
                this.mIsErrorCaught = true;
                getErrorMessageByStatusCode(mResultCode);
            }
        } catch (Exception e) {
            Log.e("ResponseData", "bind response data hanppen exception" + " e = " + e);
        }
    }

    private String getErrorMessageByStatusCode(int statusCode) {
        String errorMessage = "";
        return errorMessage;
    }


    /**
     * 根据状态码设置错误文本缺省值
     */
    private String getRequestDesc(int code) {
        String desc = null;
        // Without a context nothing is looked up and null is returned, leaving mErrorMessage as it
        // was.
        if (mContext == null) {
            return desc;
        }
        // Each listed code overwrites mErrorMessage with its resource string. 1001 and any
        // unlisted code, for example 1034 or 1038, fall through without touching it, so an earlier
        // message survives. 1050 and 1065 map to the same text.
        switch (code) {
            case 1001:

                break;
            case 1002:
                mErrorMessage = mContext.getString(R.string.toast_server_error);
                break;
            case 1003:
                mErrorMessage = mContext.getString(R.string.toast_param_null);
                break;
            case 1004:
                mErrorMessage = mContext.getString(R.string.toast_code_send);
                break;
            case 1005:
                mErrorMessage = mContext.getString(R.string.toast_server_system_error);
                break;
            case 1006:
                mErrorMessage = mContext.getString(R.string.toast_server_data_error);
                break;
            case 1007:
                mErrorMessage = mContext.getString(R.string.toast_data_not_exist);
                break;
            case 1008:
                mErrorMessage = mContext.getString(R.string.toast_code_error);
                break;
            case 1009:
                mErrorMessage = mContext.getString(R.string.toast_request_over_time);
                break;
            case 1010:
                mErrorMessage = mContext.getString(R.string.toast_already_friend);
                break;
            case 1011:
                mErrorMessage = mContext.getString(R.string.toast_friend_wait_deal);
                break;
            case 1012:
                mErrorMessage = mContext.getString(R.string.toast_deal_success);
                break;
            case 1013:
                mErrorMessage = mContext.getString(R.string.toast_device_had_add);
                break;
            case 1014:
                mErrorMessage = mContext.getString(R.string.toast_has_msg);
                break;
            case 1015:
                mErrorMessage = mContext.getString(R.string.toast_null_msg);
                break;
            case 1016:
                mErrorMessage = mContext.getString(R.string.toast_request_share);
                break;
            case 1017:
                mErrorMessage = mContext.getString(R.string.toast_account_password_error);
                break;
            case 1018:
                mErrorMessage = mContext.getString(R.string.toast_account_no_exist);
                break;
            case 1019:
                mErrorMessage = mContext.getString(R.string.toast_already_register);
                break;
            case 1020:
                mErrorMessage = mContext.getString(R.string.toast_password_right);
                break;
            case 1021:
                mErrorMessage = mContext.getString(R.string.toast_device_had_share);
                break;
            case 1022:
                mErrorMessage = mContext.getString(R.string.toast_cannot_add_yourself);
                break;
            case 1023:
                mErrorMessage = mContext.getString(R.string.toast_login_expire);
                break;
            case 1024:
                mErrorMessage = mContext.getString(R.string.toast_send_request_to_you);
                break;
            case 1025:
                mErrorMessage = mContext.getString(R.string.toast_order_amount_abnormal);
                break;
            case 1026:
                mErrorMessage = mContext.getString(R.string.toast_order_over_time);
                break;
            case 1027:
                mErrorMessage = mContext.getString(R.string.toast_order_data_error);
                break;
            case 1028:
                mErrorMessage = mContext.getString(R.string.toast_not_pay);
                break;
            case 1029:
                mErrorMessage = mContext.getString(R.string.toast_cant_try_again);
                break;
            case 1030:
                mErrorMessage = mContext.getString(R.string.toast_cant_recognized);
                break;
            case 1031:
                mErrorMessage = mContext.getString(R.string.toast_null_email);
                break;
            case 1032:
                mErrorMessage = mContext.getString(R.string.toast_nvr_max);
                break;
            case 1033:
                mErrorMessage = mContext.getString(R.string.toast_no_permission);
                break;
            case 1035:
                mErrorMessage = mContext.getString(R.string.toast_device_offline);
                break;
            case 1036:
                mErrorMessage = mContext.getString(R.string.toast_device_online);
                break;
            case 1037:
                mErrorMessage = mContext.getString(R.string.toast_qrcode_over_time);
                break;
            case 1039:
                mErrorMessage = mContext.getString(R.string.toast_operation_fast);
                break;
            case 1040:
                mErrorMessage = mContext.getString(R.string.toast_not_your_friend);
                break;
            case 1048:
                mErrorMessage = mContext.getString(R.string.toast_null_account_0);
                break;
            case 1050:
                mErrorMessage = mContext.getString(R.string.toast_cancel_share);
                break;
            case 1051:
                mErrorMessage = mContext.getString(R.string.toast_order_had_pay);
                break;
            case 1052:
                mErrorMessage = mContext.getString(R.string.toast_pay_fail);
                break;
            case 1057:
                mErrorMessage = mContext.getString(R.string.toast_device_not_certified);
                break;
            case 1065:
                mErrorMessage = mContext.getString(R.string.toast_cancel_share);
                break;
            default:
                break;
        }
        // Returns the field, so for an unlisted code this is whatever message was set before,
        // possibly null.
        return mErrorMessage;
    }

    /**
     * 返回服务端的状态码
     */
    public int getStatusCode() {
        return this.mStatusCode;
    }

    /**
     * 设置服务端的状态码
     */
    public void setStatusCode(int statusCode) {
        // Any nonzero value makes getCode report it instead of resultCode.
        this.mStatusCode = statusCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    /**
     * 返回状态，如果服务端状态码为0，则返回JSON中的resultCode，否则返回状态码
     */
    public int getCode() {
        // Example: status 200 with resultCode 1017 gives 200; status 0 with resultCode 1017 gives
        // 1017.
        if (mStatusCode == 0) {
            return mResultCode;
        } else {
            return mStatusCode;
        }
    }

    /**
     * 返回结果状态
     */
    public String getResultStatus() {
        return this.mResultStatus;
    }

    /**
     * 设置结果状态
     */
    public void setResultStatus(String resultStatus) {
        this.mResultStatus = resultStatus;
    }

    /**
     * 判断是否发生错误
     */
    public boolean isErrorCaught() {
        return mIsErrorCaught;
    }

    /**
     * 设置是否发生错误
     */
    public void setErrorCaught(boolean errorCaught) {
        // Lets callers mark or clear the error after binding, since bindResponseData itself only
        // ever sets it to true.
        this.mIsErrorCaught = errorCaught;
    }

    /**
     * 返回错误信息
     */
    public String getErrorMessage() {
        // A null or empty message falls back to the generic service-unavailable string, which
        // requires mContext to have been set by bindResponseData.
        return TextUtils.isEmpty(mErrorMessage) ? mContext.getString(R.string.toast_network_servet_unavailable) : mErrorMessage;
    }

    /**
     * 设置错误信息
     */
    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    /**
     * 返回结果字符串
     */
    public String getResult() {
        return mResult;
    }

    /**
     * 设置结果字符串
     */
    public void setResult(String result) {
        this.mResult = result;
    }

    /**
     * 返回加载失败的错误文本
     */
    protected String getStatusCodeErrorText(Context context) {
        // The text comes from the bound mContext; the context argument is not read.
        String errorText = mContext.getString(R.string.toast_load_failed);
        return errorText;
    }

    /**
     * 返回结果JSON对象
     */
    public BaseJSONObject getJsonResult() {
        // mResult is parsed again on every call, so each call returns a new object; an empty
        // result gives null.
        if (TextUtils.isEmpty(mResult)) {
            return null;
        } else {
            BaseJSONObject jsonObject = null;
            try {
                jsonObject = new BaseJSONObject(mResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * 返回结果JSONArray对象
     */
    public BaseJSONArray getJSONArray() {
        // bindResponseData marks text that doesn't start with '{' as an error, so a reply that
        // parses here as an array still has isErrorCaught true.
        if (TextUtils.isEmpty(mResult)) {
            return null;
        } else {
            BaseJSONArray jsonArray = null;
            try {
                jsonArray = new BaseJSONArray(mResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonArray;
        }
    }
}
