/*
 * Sends the device's Firebase Instance ID token to the app server whenever Firebase generates or
 * refreshes it. onTokenRefresh reads the current token and passes it to postFcmToken. postFcmToken
 * loads the saved user info and stops early when the user's country code is "CN" or Google Play
 * services are not available. Otherwise it issues an HTTP PUT whose path carries the type, the
 * user ID and the token. The response callbacks have empty bodies, so nothing acts on the result.
 */
package com.dormelin.weeye.push;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PutRequest;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.CommonUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");

        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
        postFcmToken(refreshedToken,1);
    }

    /**
     * Sends the token to the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        postFcmToken(token,1);
    }

    /**
     * Only fcmType 1 builds a request; any other value passes the country and Play services checks
     * and then returns without sending. userInfo is dereferenced directly, so getUserInfo must
     * return an object with a non-null country code.
     */
    private void postFcmToken(final String fcmToken, final int fcmType){
        final UserInfo userInfo = CommonUtils.getUserInfo(this);
        if(!userInfo.getCountryCode().equals("CN")){
            final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            if(result== ConnectionResult.SUCCESS){
                if(fcmType==1) {
                    // The URL is BASE_URL_DEFAULT followed by /push/token/{type}/{userID}/{token}.
                    // For example, type 1, user 42 and token abc give BASE_URL_DEFAULT +
                    // "/push/token/1/42/abc". The headers carry the user token, and tag(this)
                    // links the request to this service instance.
                    PutRequest request = (PutRequest) OkGo.put(Preference.BASE_URL_DEFAULT + String.format("/push/token/%s/%s/%s",
                            String.valueOf(fcmType), userInfo.getUserID(), fcmToken))
                            .headers(CommonUtils.getOKHttpHeaderParams(new OKHttpRequestParams(2).getParams(), userInfo.getUserToken()))
                            .id(7)
                            .tag(this);
                    // Both success and server error are ignored.
                    request.execute(new StringCallback(new HttpRequestCallback() {
                        @Override
                        public void callback(ResponseData response, int requestCode) {

                        }

                        @Override
                        public void serverError(int requestCode) {

                        }
                    }));
                }
            }
        }
    }
}
