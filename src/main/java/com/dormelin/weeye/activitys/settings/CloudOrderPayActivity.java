/*
 * Runs the checkout screen for a cloud-storage purchase on one camera. It reads the order terms
 * from the launching intent and picks Alipay or PayPal from the user's country code. Every server
 * request carries a numeric id that callback switches on: 0 creates an Alipay order and hands its
 * pay URL to the Alipay SDK, 1 fetches a PayPal client token and builds a BraintreeFragment, 2
 * submits a PayPal nonce. For PayPal, tapping the PayPal row asks Braintree for a one-time
 * payment, onPaymentMethodNonceCreated stores the nonce and reveals the pay button, and
 * onPayCheckOut sends it. payStauts and home are handed back to the caller by finish.
 */
package com.dormelin.weeye.activitys.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.alipay.PayResult;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.OrderInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;

import java.text.DecimalFormat;

/**
 * Implements the three Braintree listeners so that BraintreeFragment.newInstance(this, ...)
 * delivers configuration, nonce and error events to this activity.
 */
public class CloudOrderPayActivity extends BaseActivity implements ConfigurationListener,
        PaymentMethodNonceCreatedListener, BraintreeErrorListener {

    /**
     * What-code for the message the Alipay worker thread posts to mHandler; handleMessage acts on
     * no other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 1 selects Alipay and 2 selects PayPal; onCreate sets it before initView reads it.
     */
    protected int mPayType = 1;
    @BindView(R.id.order_amount)
    TextView order_amount;
    @BindView(R.id.nickname_tv)
    TextView nickname_tv;
    @BindView(R.id.order_ll)
    LinearLayout order_ll;
    @BindView(R.id.order_num_tv)
    TextView order_num_tv;
    @BindView(R.id.order_amount_tv)
    TextView order_amount_tv;
    @BindView(R.id.account_name_tv)
    TextView account_name_tv;
    /**
     * Sent as mealType: 0 gives "M", any other value gives "Y".
     */
    private int mBuyType;
    private int mRecordType;
    private int mAmount;
    /**
     * Sent as storageTime: 0 gives "3", 1 gives "7", any other value gives "30".
     */
    private int mRecordTimeType;
    /**
     * Starts as the intent's "money" and is replaced by the server's payMoney after an Alipay
     * order is created; it is also the amount passed to PayPal and sent with checkout.
     */
    private double mMoney;
    private CameraInfo mCameraInfo;
    /**
     * Set only by onPaymentMethodNonceCreated and cleared after a successful checkout or result
     * code 1052; onPayCheckOut does nothing while it is null.
     */
    private PaymentMethodNonce mPaymentMethodNonce;
    protected BraintreeFragment mBraintreeFragment;
    final String EXTRA_PAYMENT_RESULT = "payment_result";
    final String EXTRA_DEVICE_DATA = "device_data";
    final String EXTRA_COLLECT_DEVICE_DATA = "collect_device_data";
    final String EXTRA_ANDROID_PAY_CART = "android_pay_cart";

    /**
     * Access token from the id 1 response, used as the Braintree authorization.
     */
    private String mAuthorization = "";
    /**
     * Filled asynchronously by DataCollector once the Braintree configuration arrives.
     */
    private String mDeviceData = "";
    /**
     * Null until the id 0 response; once set, onAliPayClick reuses its pay URL instead of creating
     * another order.
     */
    private OrderInfo mOrderInfo;
    /**
     * Receives the two-decimal amount, so "$%s" with 5.0 shows "$5.00".
     */
    private String mMoneyPriceFormat = "";
    /**
     * Becomes 1 after the id 2 success or an Alipay "9000" status, and finish returns it as
     * payStatus.
     */
    private int payStauts = 0;
    /**
     * Becomes 1 only through the back button, and finish returns it as home.
     */
    private int home = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMoneyPriceFormat = "￥%s";
        // Only the country code "CN" keeps Alipay and the yuan sign; every other code switches to
        // PayPal and the dollar sign.
        if (CommonUtils.getUserInfo(CloudOrderPayActivity.this).getCountryCode().equals("CN")) {
            mPayType = 1;
            mMoneyPriceFormat = "￥%s";
        } else {
            mPayType = 2;
            mMoneyPriceFormat = "$%s";
        }
        setContentView(R.layout.activity_cloud_pay);
        // initData must run before initView, because initView formats mMoney, which initData reads
        // from the intent.
        initData();
        initView();
    }

    /**
     * Creates an Alipay order with an empty nonce; the reply arrives in callback under id 0. It is
     * called only with payType 1.
     */
    private void postOrderData(int payType) {
        String url = Preference.BASE_URL_DEFAULT + "/ppstrongs/createPayOrderNew.action";
        OKHttpRequestParams requestParams = new OKHttpRequestParams();
        // String.valueOf keeps Java's double text, so 12.5 is sent as "12.5", not "12.50".
        requestParams.put("payMoney", String.valueOf(mMoney));
        requestParams.put("serverTime", String.valueOf(mAmount));
        requestParams.put("deviceID", mCameraInfo.getDeviceID());
        requestParams.put("mealType", mBuyType == 0 ? "M" : "Y");
        requestParams.put("paymentMethodNonce", "");
        requestParams.put("callback", String.valueOf(11));
        requestParams.put("storageType", String.valueOf(mRecordType));
        // For example, mRecordTimeType 1 sends "7".
        requestParams.put("storageTime", mRecordTimeType == 0 ? "3" : mRecordTimeType == 1 ? "7" : "30");
        requestParams.put("payType", String.valueOf(payType));
        OkGo.get(url)
                .headers(CommonUtils.getOKHttpHeader(CloudOrderPayActivity.this, "/ppstrongs/createPayOrderNew.action"))
                .params(requestParams.getParams())
                .tag(this)
                .id(0)
                .execute(new StringCallback(CloudOrderPayActivity.this));
    }

    /**
     * The progress dialog is dismissed first on every reply. On error, an id 1 failure offers only
     * a dialog that closes the screen, since PayPal cannot start without a token. An id 2 failure
     * with result code 1052 drops the nonce and hides the pay controls so it cannot be resent.
     * Other errors only show a toast.
     */
    @Override
    public void callback(ResponseData resposeData, int id) {
        stopProgressDialog();
        super.callback(resposeData, id);
        if (resposeData.isErrorCaught()) {
            showToast(resposeData.getErrorMessage());
            if (id == 1) {
                CommonUtils.showDialog(CloudOrderPayActivity.this, getString(R.string.cloud_init_pay_failed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
            } else {
                if (id == 2) {
                    if (resposeData.getResultCode() == 1052) {
                        mPaymentMethodNonce = null;
                        findViewById(R.id.pay_btn).setEnabled(false);
                        findViewById(R.id.pay_btn).setVisibility(View.GONE);
                        order_ll.setVisibility(View.GONE);

                    }
                }
            }
        } else {
            switch (id) {
                case 0: {
                    mOrderInfo = JsonUtil.getOrderInfo(resposeData.getJsonResult());
                    mOrderInfo.setPayStatus(0);//设置订单待支付
                    // The server amount wins. With an intent amount of 9.9 and a server payMoney
                    // of 8.8, both labels show 8.80, and mMoney stays 8.8 for later requests. The
                    // comparison is an exact double comparison.
                    if(mOrderInfo.getPayMoney()!=mMoney)
                        mMoney=mOrderInfo.getPayMoney();
                    order_amount.setText(String.format( mMoneyPriceFormat, doubleToString(mMoney)));
                    // The SDK call runs on its own thread, so the order panel below is filled
                    // while payment is still in progress.
                    payAlipay(mOrderInfo.getPayUrl());
                    order_ll.setVisibility(View.VISIBLE);
                    order_amount_tv.setText(String.format(mMoneyPriceFormat, doubleToString(mMoney)));
                    order_num_tv.setText(mOrderInfo.getOrderNum());
                    break;
                }
                case 1: {
                    // optString yields an empty string when accessToken is absent; the catch below
                    // handles an authorization the fragment rejects.
                    mAuthorization = resposeData.getJsonResult().optString("accessToken");
                    try {
                        mBraintreeFragment = BraintreeFragment.newInstance(this, mAuthorization);
                    } catch (InvalidArgumentException e) {
                        CommonUtils.showDialog(CloudOrderPayActivity.this, getString(R.string.cloud_init_pay_failed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, false);
                    }
                    break;
                }
                // Checkout succeeded: the pay controls are hidden and the nonce is dropped, so the
                // same nonce cannot be submitted twice, and payStauts records success for the
                // caller.
                case 2: {
                    CommonUtils.showToast(R.string.toast_pay_success);
                    mPaymentMethodNonce = null;
                    findViewById(R.id.pay_btn).setEnabled(false);
                    findViewById(R.id.pay_btn).setVisibility(View.GONE);
                    order_ll.setVisibility(View.GONE);
                    payStauts = 1;
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void initView() {
        mCenter.setText(getString(R.string.cloud_service_checkout));
        // Shows the intent amount; for Alipay it may change after the server returns the order.
        order_amount.setText(String.format(mMoneyPriceFormat,doubleToString(mMoney)));
        Log.i("tag","---传递的数据："+String.format(mMoneyPriceFormat,doubleToString(mMoney)));
        action_bar_rl.setVisibility(View.GONE);
        nickname_tv.setText(CommonUtils.getUserInfo(CloudOrderPayActivity.this).getNickName());
        order_ll.setVisibility(View.GONE);
        // PayPal shows its row and the account fields but keeps the pay button and order number
        // hidden until a nonce arrives; Alipay hides the account fields instead.
        if (mPayType == 2) {
            postPaypalPayToken();
            findViewById(R.id.alipay_rl).setVisibility(View.GONE);
            findViewById(R.id.paypal_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_btn).setVisibility(View.GONE);
            findViewById(R.id.order_no).setVisibility(View.GONE);
            findViewById(R.id.order_num_tv).setVisibility(View.GONE);
            postPaypalPayToken();
        } else {
            findViewById(R.id.alipay_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.paypal_rl).setVisibility(View.GONE);
            findViewById(R.id.pay_btn).setVisibility(View.GONE);
            findViewById(R.id.account_tv).setVisibility(View.GONE);
            findViewById(R.id.account_name_tv).setVisibility(View.GONE);
        }
    }

    /**
     * Without extras, the fields keep their defaults: every number is 0 and mCameraInfo is null.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        mBuyType = bundle.getInt("buyType", 0);
        mRecordType = bundle.getInt("recordType", 0);
        mRecordTimeType = bundle.getInt("recordTimeType", 0);
        mAmount = bundle.getInt("amount", 0);
        mMoney = bundle.getDouble("money", 0);
        mCameraInfo = (CameraInfo) bundle.getSerializable("CameraInfo");
    }

    @OnClick(R.id.back_tv)
    public void onQuitCloudClick() {
        // Set before finish so the result tells the caller the user left through the back button.
        home = 1;
        finish();
    }

    /**
     * The back button, the failure dialogs and the cancelled progress dialog all end here, so each
     * result carries both home and payStatus; -1 is Activity.RESULT_OK.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("home", home);
        bundle.putInt("payStatus", payStauts);
        intent.putExtras(bundle);
        setResult(-1, intent);
        super.finish();
    }

    /**
     * The first tap creates an order, and later taps pay that same order again through its stored
     * URL.
     */
    @OnClick(R.id.alipay_rl)
    public void onAliPayClick() {
        if (mOrderInfo == null) {
            postOrderData(1);
        } else {
            payAlipay(mOrderInfo.getPayUrl());
        }
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there, where
     * toasts and field writes are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the string that PayTask.pay returned on the worker thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showToast(getString(R.string.toast_pay_success));
                        payStauts = 1;
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CommonUtils.showToast(getString(R.string.toast_payment_result_confirmation));
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            CommonUtils.showToast(getString(R.string.toast_pay_fail));

                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    });

    /**
     * 支付宝支付业务
     *
     * @param sigPay
     */
    public void payAlipay(final String sigPay) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
        // result back through mHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CloudOrderPayActivity.this);
                String result = alipay.pay(sigPay, true);
                Message msg = Message.obtain();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @OnClick(R.id.paypal_rl)
    public void onPayPalClick() {
        // Relies on mBraintreeFragment, which exists only after the id 1 token response; the
        // amount is String.valueOf(mMoney).
        PayPal.requestOneTimePayment(mBraintreeFragment, getPayPalRequest(String.valueOf(mMoney)));
    }

    /**
     * Shows a wait dialog whose cancellation closes the screen, then requests the token; the reply
     * arrives in callback under id 1.
     */
    public void postPaypalPayToken() {
        startProgressDialog();
        if (getProgressDialog() != null) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        startProgressDialog(getString(R.string.toast_wait));
        OKHttpRequestParams requestParams = new OKHttpRequestParams();
        OkGo.get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getPaypalClientToken.action")
                .headers(CommonUtils.getOKHttpHeader(CloudOrderPayActivity.this, "/ppstrongs/getPaypalClientToken.action"))
                .params(requestParams.getParams())
                .tag(this)
                .id(1)
                .execute(new StringCallback(CloudOrderPayActivity.this));
    }

    /**
     * Builds a one-time PayPal request for the given amount text, labelled with the cloud storage
     * service name.
     */
    private PayPalRequest getPayPalRequest(@Nullable String amount) {
        PayPalRequest request = new PayPalRequest(amount);
        request.displayName(getString(R.string.cloud_storage_service));
        return request;
    }

    @Override
    public void onError(Exception error) {
        // Every Braintree error, including a failed PayPal request, only shows the payment-failed
        // toast.
        CommonUtils.showToast(R.string.toast_pay_fail);
    }

    @Override
    public void onConfigurationFetched(Configuration configuration) {
        // Device data is collected unless the intent sets this extra to false; the default is
        // true.
        if (getIntent().getBooleanExtra(EXTRA_COLLECT_DEVICE_DATA, true)) {
            DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
                @Override
                public void onResponse(String deviceData) {
                    mDeviceData = deviceData;
                }
            });
        }
    }

    /**
     * Keeps the nonce and reveals the pay button and order panel. showOrderDetail(2) swaps the
     * order-number rows for the account rows, and the account label shows the PayPal email, or the
     * phone number when the email is empty.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        mPaymentMethodNonce = paymentMethodNonce;
        findViewById(R.id.pay_btn).setEnabled(true);
        findViewById(R.id.pay_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.order_ll).setVisibility(View.VISIBLE);
        order_amount_tv.setText(String.format(mMoneyPriceFormat, doubleToString(mMoney)));
        showOrderDetail(2);
        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;
            // Access additional information
            String email = payPalAccountNonce.getEmail();
            String phone = payPalAccountNonce.getPhone();
            account_name_tv.setText(!TextUtils.isEmpty(email) ? email : phone);
        }
    }


    /**
     * A payWay of 1 shows the order-number rows and hides the account rows; any other value does
     * the reverse.
     */
    public void showOrderDetail(int payWay) {
        if (payWay == 1) {
            findViewById(R.id.order_no).setVisibility(View.VISIBLE);
            findViewById(R.id.order_num_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.account_tv).setVisibility(View.GONE);
            findViewById(R.id.account_name_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.order_no).setVisibility(View.GONE);
            findViewById(R.id.order_num_tv).setVisibility(View.GONE);
            findViewById(R.id.account_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.account_name_tv).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sends the same order fields as postOrderData, but with payType 2 and the stored nonce; the
     * reply arrives in callback under id 2.
     */
    @OnClick(R.id.pay_btn)
    public void onPayCheckOut() {
        if (mPaymentMethodNonce == null) {
            return;
        }
        startProgressDialog(getString(R.string.toast_wait));
        String url = Preference.BASE_URL_DEFAULT + "/ppstrongs/createPayOrderNew.action";
        OKHttpRequestParams requestParams = new OKHttpRequestParams();
        requestParams.put("payMoney", String.valueOf(mMoney));
        requestParams.put("serverTime", String.valueOf(mAmount));
        requestParams.put("deviceID", mCameraInfo.getDeviceID());
        requestParams.put("mealType", mBuyType == 0 ? "M" : "Y");
        requestParams.put("callback", String.valueOf(11));
        requestParams.put("storageType", String.valueOf(mRecordType));
        requestParams.put("storageTime", mRecordTimeType == 0 ? "3" : mRecordTimeType == 1 ? "7" : "30");
        requestParams.put("payType", String.valueOf(2));
        requestParams.put("paymentMethodNonce", mPaymentMethodNonce.getNonce());
        OkGo.get(url)
                .headers(CommonUtils.getOKHttpHeader(CloudOrderPayActivity.this, "/ppstrongs/createPayOrderNew.action"))
                .params(requestParams.getParams())
                .tag(this)
                .id(2)
                .execute(new StringCallback(CloudOrderPayActivity.this));
    }

    /**
     * "0.00" always prints two decimals, so 8.8 gives "8.80" and 3 gives "3.00"; the decimal
     * separator follows the default locale.
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }
}
