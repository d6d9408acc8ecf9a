/*
 * Holds build-wide feature switches and server base addresses as compile-time constants in one
 * object, so behaviour is chosen by editing this file rather than at runtime. Most entries are Int
 * flags where, as their comments say, 0 and 1 pick between two behaviours. The empty
 * FUC_PHONE_CODE and FUC_COUNTRY_CODE strings mean multi-country access. Because const vals are
 * inlined into each reader at compile time, a change takes effect only after the code that reads
 * it is rebuilt.
 */
package com.dormelin.weeye.common

/**
 * 通用配置
 */
object CommonFunction {
    /**
     * 支持手机注册
     */
    const val FUC_PHONE_REGISTER: Int = 0
    /**
     * 儿童监护发光灯配置
     */
    const val FUC_BABY_MONITOR_LED: Int = 0
    /**
     * 关于我们，0不支持；1支持
     */
    const val FUC_ABOUT_US: Int = 0
    /**
     * 声音报警
     */
    const val FUC_SOUND_ALARM: Int = 0
    /**
     * 设备添加方式 0+号菜单添加和我的页面添加设备；1只支持我的页面添加设备
     */
    const val FUC_MANUAL_ADD: Int = 0
    /**
     * Unlike its neighbours it has no comment giving its allowed values, so what 1 selects is
     * decided only by the code that reads it.
     */
    const val CLOUD_TYPE: Int = 1
    /**
     * 我的页面加载自定义设备 0-基础版本，1-NVR版本
     */
    const val FUC_CUSTOM: Int = 1
    /**
     * 是否支持广告，0不支持，1支持
     */
    const val FUC_ADV: Int = 0
    /**
     * 登录页面不同的布局 0国内布局，1海外布局
     */
    const val FUC_LOGIN_TYPE: Int = 0
    /**
     * 单国家接入时，需要写，多国家时为空即可（可在CountryCodeActivity查看）
     */
    const val FUC_PHONE_CODE: String = ""
    /**
     * 单国家接入时，需要写，多国家时为空即可
     */
    const val FUC_COUNTRY_CODE: String = ""
    /**
     * 云账号，1-新服务，0-旧服务
     */
    const val FUC_CLOUD: Int = 0
    /**
     * 二维码配网是多设备还是单设备连续配网
     */
    const val FUC_QR_WITH_SMART_WIFI: Int = 1
    /**
     * 隐私政策地址
     */
    const val FUC_POLICY_URL: String = ""
    /**
     * 接入方服务地址
     */
    const val FUC_SERVER_API: String = "https://www.cloudvendor.example"
    /**
     * 设备接入方服务地址
     */
    const val FUC_SERVER_DEVICE_API: String = "https://www.cloudvendor.example"
    /**
     * 日志上传的 url
     */
    const val FUC_LOG_SERVER: String = "https://apis-eu-frankfurt.cloudvendor.example"
    /**
     * 是否只保留极光推送 0多家推送 1极光推送
     */
    const val FUC_JPUSH_ONLY: Int = 1

    /**
     * 是否开启休眠配网
     */
    const val FUC_SLEEP_WIFI: Int = 0

    /**
    * 是否开启移动侦测报警， 0 关闭， 1开启
    */
    const val FUC_MOTION_ALARM: Int = 1
}
