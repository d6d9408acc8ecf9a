/*
 * Builds the common key/value parameters for a request. The no-argument constructor and urlType 2
 * add the same fields: userToken and userID when the stored user ID is nonzero, then phoneType
 * "a", app version name and code, language type, timestamp "t" and sourceApp. urlType 4 also adds
 * countryCode for a logged-in user. put adds request-specific extras, and getParams hands the map
 * on.
 */
package com.dormelin.weeye.http;

import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 公共请求参数
 */
public class OKHttpRequestParams {
    /**
     * A repeated key overwrites the earlier value, and HashMap keeps no insertion order.
     */
    private Map<String, String> urlParams = new HashMap<>();

    /**
     * 创建多个属性map
     */
    public OKHttpRequestParams() {
        final UserInfo userInfo = CommonUtils.getUserInfo(MeariApplication.getInstance());
        // A user ID of 0 counts as logged out, so no token or ID is sent.
        if (CommonUtils.getUserInfo(MeariApplication.getInstance()).getUserID() != 0) {
            urlParams.put("userToken", userInfo.getUserToken());
            urlParams.put("userID", String.valueOf(userInfo.getUserID()));
        }
        // "t" is the current time in milliseconds; it is put again below, and the map keeps the
        // later value.
        urlParams.put("t", String.valueOf(System.currentTimeMillis()));
        urlParams.put("phoneType", "a");
        urlParams.put("appVer", CommonUtils.getVersion(MeariApplication.getInstance()));
        urlParams.put("appVerCode", String.valueOf(CommonUtils.getVersionCode(MeariApplication.getInstance())));
        urlParams.put("lngType", CommonUtils.getLangType(MeariApplication.getInstance()));
        urlParams.put("t", String.valueOf(System.currentTimeMillis()));
        urlParams.put("sourceApp", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
    }

    /**
     * @param urlType 请求类型
     */
    public OKHttpRequestParams(int urlType) {
        // Any urlType other than 2 or 4 leaves the map empty, with no common fields.
        if (urlType == 2) {

            final UserInfo userInfo = CommonUtils.getUserInfo(MeariApplication.getInstance());
            if (CommonUtils.getUserInfo(MeariApplication.getInstance()).getUserID() != 0) {
                urlParams.put("userToken", userInfo.getUserToken());
                urlParams.put("userID", String.valueOf(userInfo.getUserID()));
            }
            urlParams.put("phoneType", "a");
            urlParams.put("appVer", CommonUtils.getVersion(MeariApplication.getInstance()));
            urlParams.put("appVerCode", String.valueOf(CommonUtils.getVersionCode(MeariApplication.getInstance())));
            urlParams.put("lngType", CommonUtils.getLangType(MeariApplication.getInstance()));
            urlParams.put("t", String.valueOf(System.currentTimeMillis()));
            urlParams.put("sourceApp", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
        } else if (urlType == 4) {
            final UserInfo userInfo = CommonUtils.getUserInfo(MeariApplication.getInstance());
            if (CommonUtils.getUserInfo(MeariApplication.getInstance()).getUserID() != 0) {
                urlParams.put("userToken", userInfo.getUserToken());
                urlParams.put("userID", String.valueOf(userInfo.getUserID()));
                // countryCode is sent only when a user is logged in.
                urlParams.put("countryCode", userInfo.getCountryCode());
            }
            urlParams.put("t", String.valueOf(System.currentTimeMillis()));
            urlParams.put("phoneType", "a");
            urlParams.put("appVer", CommonUtils.getVersion(MeariApplication.getInstance()));
            urlParams.put("appVerCode", String.valueOf(CommonUtils.getVersionCode(MeariApplication.getInstance())));
            urlParams.put("lngType", CommonUtils.getLangType(MeariApplication.getInstance()));
            urlParams.put("t", String.valueOf(System.currentTimeMillis()));
            urlParams.put("sourceApp", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
        }

    }

    /**
     * @param key   参数名
     * @param value 参数值
     */
    public void put(String key, String value) {
        // A null key or value is dropped without error; an existing key is overwritten, so callers
        // can replace common fields such as "t".
        if (key != null && value != null)
            urlParams.put(key, value);
    }

    public Map<String, String> getParams() {
        // Returns the internal map itself, so later put calls and changes made by the caller both
        // alter this object's parameters.
        return this.urlParams;
    }
}
