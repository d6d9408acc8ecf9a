/*
 * Serializable bean for one wireless network entry: an ssid string and four int fields, cfg, ch,
 * mgmt and sig, each stored and returned unchanged.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class WifiInfo implements Serializable {
    private String ssid;
    /**
     * The int fields default to 0, and no setter checks their ranges.
     */
    private int cfg;
    private int ch;
    private int mgmt;
    private int sig;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getCfg() {
        return cfg;
    }

    public void setCfg(int cfg) {
        this.cfg = cfg;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public int getMgmt() {
        return mgmt;
    }

    public void setMgmt(int mgmt) {
        this.mgmt = mgmt;
    }

    public int getSig() {
        return sig;
    }

    public void setSig(int sig) {
        this.sig = sig;
    }
}
