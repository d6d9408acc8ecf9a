/*
 * Serializable holder for a single name string, null until setName is called.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class SettingInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
