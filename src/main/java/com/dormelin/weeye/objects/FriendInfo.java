/*
 * Mutable bean of a friend's account data; implementing Serializable is what lets it travel in an
 * Intent extra.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

/** A friend of the user, handed to the device share screen as the "friendInfo" extra. */
public class FriendInfo implements Serializable {
    /**
     * userID is a long that reads 0 until set; accountNum, friendMark and imageUrl read null until
     * set.
     */
    private long userID;
    private String accountNum;
    private String friendMark;
    /**
     * imageUrl is kept as text; nothing here checks that it parses as a URL.
     */
    private String imageUrl;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getFriendMark() {
        return friendMark;
    }

    public void setFriendMark(String friendMark) {
        this.friendMark = friendMark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
