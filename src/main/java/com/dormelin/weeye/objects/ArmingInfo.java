/*
 * Pairs a PpsdevAlarmCfg, made fresh for each instance, with a text desc; both fields are public
 * and mutable.
 */
package com.dormelin.weeye.objects;

import com.dormelin.ppsplayer.PpsdevAlarmCfg;

import java.io.Serializable;

public class ArmingInfo implements Serializable {
    public PpsdevAlarmCfg cfg = new PpsdevAlarmCfg();
    public String desc;
}
