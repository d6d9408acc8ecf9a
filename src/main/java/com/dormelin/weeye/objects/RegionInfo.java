/*
 * Serializable bean for one region entry: country code, phone code, region name, display name and
 * language, all strings. Each field starts null and changes only through its setter, with no
 * validation or normalising of the text.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class RegionInfo implements Serializable {
    private String countryCode;
    /**
     * Held as text, so any prefix sign or leading zero is kept as given.
     */
    private String phoneCode;
    private String regionName;
    private String regionDisplayName;
    private String language;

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

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionDisplayName() {
        return regionDisplayName;
    }

    public void setRegionDisplayName(String regionDisplayName) {
        this.regionDisplayName = regionDisplayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
