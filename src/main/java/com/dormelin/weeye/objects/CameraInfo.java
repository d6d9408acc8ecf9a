/*
 * Plain mutable bean: every property is a private field with a getter that returns it and a setter
 * that overwrites it, with no validation or conversion. Strings start null, ints 0, booleans false
 * and the two coordinates null, so callers must treat those starting values as possibly unset.
 * With no serialVersionUID declared, Java derives the stream id from the class shape, so adding,
 * removing or retyping a field makes copies serialized earlier fail with InvalidClassException.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

/** One camera, doorbell or NVR channel as the server and the device search report it. */
public class CameraInfo implements Serializable {
    /**
     * Unlike deviceID, the owner's userID is a long, 0 until set.
     */
    private long userID;
    /**
     * A String here, as in NVRInfo, while AlarmMessageInfo and MsgInfo hold deviceID as a long;
     * compare with equals, not ==.
     */
    private String deviceID;
    private String snNum;
    private String deviceName;
    private String deviceUUID;
    private String tp;
    /**
     * hostKey and hostKey1 are separate fields; setting one leaves the other as it was.
     */
    private String hostKey;
    private String hostKey1;
    /**
     * nvrUUID and nvrKey are independent strings; nothing here ties them to nvrID or nvrPort.
     */
    private String nvrUUID;
    private String nvrKey;
    private String userAccount;
    private String deviceTypeName;
    /**
     * sleep is a String, not a boolean, so tests against it need equals on the exact text the
     * setter received.
     */
    private String sleep;
    private String wifiName;
    private String wifiMac;
    /**
     * bindingTy and updatePersion are kept under these names; their getters and setters follow the
     * same spelling.
     */
    private String bindingTy;
    private String updatePersion;
    private String initstring;
    private String deviceP2P;
    private String bellVoiceURL;
    private String deviceVersionID;
    /**
     * devTypeID and the ints below default to 0, so an object that never had a setter called reads
     * 0 just like one that was given 0.
     */
    private int devTypeID;
    private int addStatus;
    private int cloudstatus;
    private int closePush;
    private int protocolVersion;
    /**
     * nvrPort is an int with no range check; setNvrPort(70000) is accepted even though TCP ports
     * stop at 65535.
     */
    private int nvrID;
    private int nvrPort;
    private int factory;
    private int radius;
    private int pirLevel;
    /**
     * The block of short int fields runs to wfs; each is read and written only through its own
     * getter and setter pair, and none is derived from another.
     */
    private int ver;
    private int vtk;
    private int fcr;
    private int dcb;
    private int ptz;
    private int pir;
    private int tmpr;
    private int md;
    private int cst;
    private int nst;
    private int hms;
    private int dnm;
    private int evs;
    private int flp;
    private int flt;
    private int led;
    private int sd;
    private int svc;
    private int rng;
    private int btl;
    private int bps;
    private int pwm;
    private int dor;
    private int hmd;
    private int vst;
    private int cs2;
    private int cse;
    private int che;
    private int dlk;
    private int lcd;
    private int lgt;
    private int ota;
    private int shd;
    private int wfs;
    /**
     * The three booleans default to false and use is-prefixed getters, so bean-style tools see the
     * properties asFriend, updateVersion and pirEnable.
     */
    private boolean asFriend;
    private boolean updateVersion;
    /**
     * pirEnable is a separate boolean from pir and pirLevel; setting one never changes the others.
     */
    private boolean pirEnable;
    /**
     * Boxed Doubles stay null until set, so unboxing a never-set value, as in double lat =
     * info.getLatitude(), throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Stores the reference without trimming or a format check, so an empty string and null are
     * both kept as given.
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getSnNum() {
        return snNum;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    /**
     * deviceUUID is stored exactly as given; NVRInfo, AlarmMessageInfo and MsgInfo also hold a
     * String field of the same name.
     */
    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getHostKey() {
        return hostKey;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }

    public String getHostKey1() {
        return hostKey1;
    }

    public void setHostKey1(String hostKey1) {
        this.hostKey1 = hostKey1;
    }

    public String getNvrUUID() {
        return nvrUUID;
    }

    public void setNvrUUID(String nvrUUID) {
        this.nvrUUID = nvrUUID;
    }

    public String getNvrKey() {
        return nvrKey;
    }

    public void setNvrKey(String nvrKey) {
        this.nvrKey = nvrKey;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getSleep() {
        return sleep;
    }

    /**
     * Any text is accepted, including null or an empty string.
     */
    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    /**
     * wifiMac is kept in whatever format it arrives in; no normalisation of case or separators
     * happens here.
     */
    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getBindingTy() {
        return bindingTy;
    }

    public void setBindingTy(String bindingTy) {
        this.bindingTy = bindingTy;
    }

    public String getUpdatePersion() {
        return updatePersion;
    }

    public void setUpdatePersion(String updatePersion) {
        this.updatePersion = updatePersion;
    }

    public String getInitstring() {
        return initstring;
    }

    public void setInitstring(String initstring) {
        this.initstring = initstring;
    }

    public String getDeviceP2P() {
        return deviceP2P;
    }

    public void setDeviceP2P(String deviceP2P) {
        this.deviceP2P = deviceP2P;
    }

    /**
     * Returns the stored URL string untouched; null until setBellVoiceURL is called.
     */
    public String getBellVoiceURL() {
        return bellVoiceURL;
    }

    public void setBellVoiceURL(String bellVoiceURL) {
        this.bellVoiceURL = bellVoiceURL;
    }

    /**
     * deviceVersionID is text while ver is an int; the two are stored and returned independently.
     */
    public String getDeviceVersionID() {
        return deviceVersionID;
    }

    public void setDeviceVersionID(String deviceVersionID) {
        this.deviceVersionID = deviceVersionID;
    }

    public int getDevTypeID() {
        return devTypeID;
    }

    /**
     * No check against a known set of types; any int is kept.
     */
    public void setDevTypeID(int devTypeID) {
        this.devTypeID = devTypeID;
    }

    public int getAddStatus() {
        return addStatus;
    }

    /**
     * addStatus is overwritten as is; NVRInfo has a field of the same name and type, but the two
     * objects share nothing.
     */
    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public int getCloudstatus() {
        return cloudstatus;
    }

    public void setCloudstatus(int cloudstatus) {
        this.cloudstatus = cloudstatus;
    }

    public int getClosePush() {
        return closePush;
    }

    public void setClosePush(int closePush) {
        this.closePush = closePush;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Any int is stored; nothing here compares it with ver or deviceVersionID.
     */
    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getNvrID() {
        return nvrID;
    }

    public void setNvrID(int nvrID) {
        this.nvrID = nvrID;
    }

    public int getNvrPort() {
        return nvrPort;
    }

    /**
     * Stores the value as is; 0 here reads the same as a port that was never set.
     */
    public void setNvrPort(int nvrPort) {
        this.nvrPort = nvrPort;
    }

    public int getFactory() {
        return factory;
    }

    public void setFactory(int factory) {
        this.factory = factory;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getPirLevel() {
        return pirLevel;
    }

    /**
     * pirLevel accepts any int, negative values included.
     */
    public void setPirLevel(int pirLevel) {
        this.pirLevel = pirLevel;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getVtk() {
        return vtk;
    }

    public void setVtk(int vtk) {
        this.vtk = vtk;
    }

    public int getFcr() {
        return fcr;
    }

    public void setFcr(int fcr) {
        this.fcr = fcr;
    }

    public int getDcb() {
        return dcb;
    }

    public void setDcb(int dcb) {
        this.dcb = dcb;
    }

    public int getPtz() {
        return ptz;
    }

    public void setPtz(int ptz) {
        this.ptz = ptz;
    }

    public int getPir() {
        return pir;
    }

    public void setPir(int pir) {
        this.pir = pir;
    }

    public int getTmpr() {
        return tmpr;
    }

    public void setTmpr(int tmpr) {
        this.tmpr = tmpr;
    }

    public int getMd() {
        return md;
    }

    public void setMd(int md) {
        this.md = md;
    }

    public int getCst() {
        return cst;
    }

    public void setCst(int cst) {
        this.cst = cst;
    }

    public int getNst() {
        return nst;
    }

    public void setNst(int nst) {
        this.nst = nst;
    }

    public int getHms() {
        return hms;
    }

    public void setHms(int hms) {
        this.hms = hms;
    }

    public int getDnm() {
        return dnm;
    }

    public void setDnm(int dnm) {
        this.dnm = dnm;
    }

    public int getEvs() {
        return evs;
    }

    public void setEvs(int evs) {
        this.evs = evs;
    }

    public int getFlp() {
        return flp;
    }

    public void setFlp(int flp) {
        this.flp = flp;
    }

    public int getFlt() {
        return flt;
    }

    public void setFlt(int flt) {
        this.flt = flt;
    }

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getSd() {
        return sd;
    }

    public void setSd(int sd) {
        this.sd = sd;
    }

    public int getSvc() {
        return svc;
    }

    public void setSvc(int svc) {
        this.svc = svc;
    }

    public int getRng() {
        return rng;
    }

    public void setRng(int rng) {
        this.rng = rng;
    }

    public int getBtl() {
        return btl;
    }

    public void setBtl(int btl) {
        this.btl = btl;
    }

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public int getPwm() {
        return pwm;
    }

    public void setPwm(int pwm) {
        this.pwm = pwm;
    }

    public int getDor() {
        return dor;
    }

    public void setDor(int dor) {
        this.dor = dor;
    }

    public int getHmd() {
        return hmd;
    }

    public void setHmd(int hmd) {
        this.hmd = hmd;
    }

    public int getVst() {
        return vst;
    }

    public void setVst(int vst) {
        this.vst = vst;
    }

    public int getCs2() {
        return cs2;
    }

    public void setCs2(int cs2) {
        this.cs2 = cs2;
    }

    public int getCse() {
        return cse;
    }

    public void setCse(int cse) {
        this.cse = cse;
    }

    public int getChe() {
        return che;
    }

    public void setChe(int che) {
        this.che = che;
    }

    public int getDlk() {
        return dlk;
    }

    public void setDlk(int dlk) {
        this.dlk = dlk;
    }

    public int getLcd() {
        return lcd;
    }

    public void setLcd(int lcd) {
        this.lcd = lcd;
    }

    public int getLgt() {
        return lgt;
    }

    public void setLgt(int lgt) {
        this.lgt = lgt;
    }

    public int getOta() {
        return ota;
    }

    public void setOta(int ota) {
        this.ota = ota;
    }

    public int getShd() {
        return shd;
    }

    public void setShd(int shd) {
        this.shd = shd;
    }

    public int getWfs() {
        return wfs;
    }

    public void setWfs(int wfs) {
        this.wfs = wfs;
    }

    public boolean isAsFriend() {
        return asFriend;
    }

    /**
     * Plain store of the flag; nothing else in the object changes with it.
     */
    public void setAsFriend(boolean asFriend) {
        this.asFriend = asFriend;
    }

    public boolean isUpdateVersion() {
        return updateVersion;
    }

    /**
     * Written only by this setter; nothing in the class derives it from a version field.
     */
    public void setUpdateVersion(boolean updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean isPirEnable() {
        return pirEnable;
    }

    public void setPirEnable(boolean pirEnable) {
        this.pirEnable = pirEnable;
    }

    /**
     * May return null; check before arithmetic or formatting.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Accepts null, which puts longitude back into its never-set state.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
