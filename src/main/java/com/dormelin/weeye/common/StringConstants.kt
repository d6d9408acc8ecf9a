/*
 * Gathers shared string key names, labels, format patterns and server base addresses into one
 * object of compile-time constants, with the IS_TEST flag at the top. Most entries are plain key
 * names. A value written under one of them is found again only if the writer and the reader both
 * use the same constant, since the strings are matched exactly. The format patterns are filled by
 * String.format-style substitution, and the language and country entries follow the ISO code
 * forms.
 */
package com.dormelin.weeye.common

/**
 * @desc 常量
 */
object StringConstants {
    /**
     * 是否测试环境
     */
    const val IS_TEST = true

    const val BUGLY_KEY: String = "YOUR_BUGLY_APP_ID"

    const val T: String = "t"
    const val FQ: String = "fq"
    const val TYPE: String = "type"

    const val FRENCH_LANGUAGE = "fr"

    const val WLAN_2G: String = "2.4G"

    const val WLAN_5G: String = "5G"

    const val SIGN: String = "sign"

    const val MIGRATE_FLAG = "migrate_flag"

    const val ENABLE: String = "enable"

    const val OFF: String = "off"

    /**
     * These keys spell ID with two capitals, e.g. "deviceTypeID". String keys match
     * case-sensitively, so a literal "deviceTypeId" would not find the same entry.
     */
    const val INSTALL_TYPE_ID: String = "installTypeID"

    const val BELL_TYPE_ID: String = "bellTypeID"

    const val DEVICE_TYPE_ID: String = "deviceTypeID"

    const val SERIES_TYPE_ID: String = "seriesTypeID"

    const val PARTNER_ID: String = "partnerId"

    const val DATA: String = "data"

    const val PHONE_CODE: String = "phoneCode"

    const val COUNTRY_CODE: String = "countryCode"

    /**************WiFi网络相关************/
    const val BSSID: String = "bssid"

    const val SSID: String = "ssid"

    const val WIFI_NAME: String = "wifi_name"

    const val WIFI_PWD: String = "wifi_pwd"

    const val WIFI_DESC: String = "wifidesc"

    const val SCAN_RESULT: String = "ScanResult"

    const val URL_LIST: String = "urlList"

    const val USER_INFO: String = "userInfo"

    const val CAMERAS: String = "cameras"

    const val REGION_INFO: String = "regionInfo"

    /**
     * Language entries use the lowercase two-letter ISO 639-1 form, the same form as
     * FRENCH_LANGUAGE above, so they can be compared directly with such codes.
     */
    const val CHINESE_LANGUAGE: String = "zh"

    const val ENGLISH_LANGUAGE: String = "en"

    const val JAPAN_LANGUAGE: String = "ja"

    const val KOREAN_LANGUAGE: String = "ko"

    const val GERMAN_LANGUAGE: String = "de"

    const val SPANISH_LANGUAGE: String = "es"

    /**
     * Three zero-padded two-digit fields separated by colons, e.g. hours 1, minutes 5, seconds 9
     * format to "01:05:09". A value of 100 or more is not cut and prints all its digits.
     */
    const val TIME_FORMAT: String = "%02d:%02d:%02d"

    /**
     * Year padded to four digits, then month and day to two each, with no separators. For example,
     * 5, 3, 7 gives "00050307", a fixed eight-character string when all parts fit their widths.
     */
    const val YEAR_MONTH_DAY: String = "%04d%02d%02d"

    /**
     * In Kotlin a "$" followed by "%" starts no string template, so the dollar sign stays literal;
     * formatting with "9.99" gives "$9.99".
     */
    const val PRICE_US_FORMAT: String = "$%s"

    /**
     * Same pattern as PRICE_US_FORMAT with the yuan sign, e.g. "9.99" becomes "￥9.99".
     */
    const val PRICE_RMB_FORMAT: String = "￥%s"

    /**
     * Uppercase two-letter ISO 3166-1 region code, unlike the lowercase language codes; US below
     * uses the same form.
     */
    const val COUNTRY_CODE_CHINA: String = "CN"

    const val CHANNEL_ID_UPDATE: String = "11111"

    const val OPPO_KEY: String = "com.oppo.push.api_key"

    const val OPPO_SECRET: String = "com.oppo.push.app_secret"

    const val API_SERVER: String = "apiServer"

    const val POINT_SERVER: String = "pointUrl"

    const val IOTHUB: String = "iothub"

    /**
     * Each base address includes its scheme and has no trailing slash, so a path appended to it
     * must begin with "/".
     */
    const val SERVER_API_HZ: String = "http://apis-cn-hangzhou.cloudvendor.example"

    const val SERVER_API_HK_PRE: String = "http://pre-apis.cloudvendor.example"

    const val SERVER_API_HZ_PRE: String = "http://pre-apis-cn-hangzhou.cloudvendor.example"

    const val SERVER_API: String = "http://apis.cloudvendor.example"

    const val SERVER_API_MEARI: String = "http://apis.cloudvendor.example"

    const val SERVER_API_USA: String = "http://apis-us-west.cloudvendor.example"

    const val MOTION: String = "motion"

    const val SLEEP: String = "sleep"

    const val NVR: String = "NVR"

    const val NVR_INFO: String = "NVRInfo"

    const val VIDEO_TYPE_PREFERENCE = "videoType_Preference"

    const val VOICE_STATUS_PREFERENCE = "videoType_Preference"

    const val US: String = "US"

    const val UPLOAD_STATUS: String = "uploadStatus"

    const val UPLOAD: String = "upload"

    const val PIR_LEVEL: String = "PirLevel"

    const val ACTIVITY_TYPE: String = "activityType"

    const val ACCOUNT_PREFERENCES = "pps_account"

    const val PASSWORD: String = "password"

    /**
     * 推送信息
     */
    const val PUSH_MESSAGE: String = "push_message"

    const val DEVICE_VERSION: String = "device_version"

    /**
     * app升级地址
     */
    const val APP_UPDATE_URL: String = "apk_url"

    const val SOUCEAPP: String = "SOUCEAPP"

    const val SOUNDINFOS: String = "SOUNDINFOS"

    const val DURATION: String = "duration"

    const val NOISE_TYPE: String = "noise_type"

    const val SPEECH: String = "speed"

    const val JINGLE_VOLUME: String = "jingle_volume"

    const val SMART_CONFIG: String = "smartConfig"

    const val AP_MODE: String = "ApMode"

    const val WIFI_MODE: String = "wifi_mode"

    const val TIME: String = "time"

    const val DESIRED: String = "desired"

    const val IS_BINDING_TY: String = "isBindingTY"

    /**
     * The two %s slots are filled in order, e.g. "a" and "b" give "/point/set/a/b/+". In MQTT, "+"
     * is the single-level wildcard, so a subscription matches exactly one further topic level.
     */
    const val MQTT_TOPIC_FORMAT: String = "/point/set/%s/%s/+"

    const val REPORTED: String = "reported"

    const val BACK_HOME: String = "back_home"

    const val NICKNAME: String = "nickname"

    const val DEVICE_ID: String = "deviceID"

    const val USER_ACCOUNT: String = "userAccount"

    const val DEVICE_NAME: String = "deviceName"

    const val DEVICE_UUID: String = "deviceUUID"

    /**
     * 升级计划
     */
    const val UPGRADE_PLAN: String = "upgrade_plan"

    const val TOKEN: String = "token"

    const val VERIFICATION_CODE: String = "verificationCode"

    const val CAMERA_INFO: String = "cameraInfo"

    const val VERSION: String = "version"

    const val VERSION_IGNORE: String = "version_ignore"

    const val ALARM_TYPE: String = "alarmtype"

    const val SN_NUM: String = "snNum"

    const val ADVINFOS: String = "advInfos"

    const val VIDEO_PATH: String = "videoPath"

    /**
     * 自动截图
     */
    const val SCREEN_SHOT: String = "screenshot"

    const val DISTRIBUTION_TYPE: String = "DistributionType"

    const val MOTION_DETECT: String = "motion_detect"

    const val SLEEP_TIME: String = "sleep_time"

    const val SHOW_OTHER: String = "show_other"

    const val SENSITIVITY: String = "sensitivity"

    /**
     * 播放声音参数
     */
    const val SP_PLAY_SOUND: String = "com_preference"

    /**
     * SP_PLAY_SOUND and COMMON_PREFERENCES hold the same string "com_preference", so this key sits
     * under the same name as the common settings.
     */
    const val SP_PLAY_SOUND_ISPLAY: String = "isPlay"

    /**
     * 通用参数
     */
    const val COMMON_PREFERENCES: String = "com_preference"

    const val SEARCH_MODE: String = "search_mode"

}
