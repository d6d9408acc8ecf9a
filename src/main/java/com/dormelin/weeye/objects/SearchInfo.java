/*
 * Serializable bean holding eleven string fields about a device, from sn and snNum through
 * version, produceAuth and capability. Every field starts null. Each setter stores its argument as
 * given and each getter returns it, with no parsing, so formats such as the MAC text or the
 * version string are whatever the caller supplied.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class SearchInfo implements Serializable {
    private String sn;
    /**
     * Stored apart from sn; nothing here keeps the two consistent.
     */
    private String snNum;
    private String licenseId;
    /**
     * uuid and deviceUUID are independent fields, and setting one does not touch the other.
     */
    private String uuid;
    private String deviceUUID;
    private String deviceName;
    private String mac;
    private String tp;
    private String version;
    private String produceAuth;
    /**
     * Raw text; nothing in this class reads or interprets capability.
     */
    private String capability;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSnNum() {
        return snNum;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProduceAuth() {
        return produceAuth;
    }

    public void setProduceAuth(String produceAuth) {
        this.produceAuth = produceAuth;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }
}
