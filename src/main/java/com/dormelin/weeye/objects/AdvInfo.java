/*
 * Holds an image URL and a second URL to open for it, both plain strings stored without checks and
 * null until set.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class AdvInfo implements Serializable {
    private String imgUrl;
    private String openUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
}
