/*
 * Serializable bean for a user's account data: a numeric id, token, account and password strings,
 * nickname and image URL, country and phone codes, a push alias, a sound flag and two server
 * address strings. Every field is plain storage behind a getter and setter; nothing here
 * validates, encodes or derives values.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * A long that starts at 0 until setUserID runs, so this class cannot tell 0 apart from an
     * unset id.
     */
    private long userID;
    private String userToken;
    private String userAccount;
    private String passWord;
    private String nickName;
    private String imageUrl;
    private String countryCode;
    private String phoneCode;
    private String jpushAlias;
    /**
     * A String rather than a boolean, so callers compare text values; nothing here restricts which
     * values it takes.
     */
    private String soundFlag;
    /**
     * apiServer and logServer are stored as given; no URL parsing or trimming is done here.
     */
    private String apiServer;
    private String logServer;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getJpushAlias() {
        return jpushAlias;
    }

    public void setJpushAlias(String jpushAlias) {
        this.jpushAlias = jpushAlias;
    }

    public String getSoundFlag() {
        return soundFlag;
    }

    public void setSoundFlag(String soundFlag) {
        this.soundFlag = soundFlag;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }
}
