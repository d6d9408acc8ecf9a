/*
 * Supplies MqttMangerUtils.addConnect: productKey and deviceName fill the subscription topic, a
 * non-empty deviceName also becomes the client id and user name, and a non-empty iotSecret becomes
 * the password.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class MqttInfo implements Serializable {
    private String productKey;
    private String deviceName;
    private String iotSecret;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIotSecret() {
        return iotSecret;
    }

    public void setIotSecret(String iotSecret) {
        this.iotSecret = iotSecret;
    }
}
