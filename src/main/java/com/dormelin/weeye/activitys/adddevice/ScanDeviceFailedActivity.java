/*
 * A screen with no behaviour of its own; everything comes from BaseActivity.
 */
package com.dormelin.weeye.activitys.adddevice;

import com.dormelin.weeye.BaseActivity;

public class ScanDeviceFailedActivity extends BaseActivity {
}
