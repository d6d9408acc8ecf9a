package com.dormelin.weeye.http;

/**
 * 接口Url的所有方法名称
 */
public interface FieldConstants {

    /**
     * 用户登录
     */
    String API_USER_LOGIN2 = "login.action";
    /**
     * 注册
     */
    String API_DORMELIN_REGISTER = "register.action";
    /**
     * 退出
     */
    String API_DORMELIN_LOGOUT = "logOut.action";

    /**
     * 获取token
     */
    String API_DORMELIN_GETKOTEN = "getToken";
    /**
     * 添加设备UUID
     */
    String API_DORMELIN_ADDDEVICEBYUSERID = "addDeviceByUserID.action";
    /**
     * 修改昵称Or修改密码
     */
    String API_DORMELIN_UPDATE_PASSWORD2 = "updatePassword.action";
    /**
     * 获取设备列表
     */
    String API_DORMELIN_GETDEVICE = "getOwnerDeviceByUserID.action";
    /**
     * 选择信息
     */
    String API_DORMELIN_MESSAGEBYUSERID = "selectFriendMessageAndDeviceByUserID.action";
    /**
     * 根据UUID获取Message
     */
    String API_DORMELIN_DEVICEUUID = "selectMessageByDeviceUUID.action";
    /**
     * 删除消息（系统消息）
     */
    String API_DORMELIN_DELSYSMESSAGEBYUSERID = "deleteDeviceMsgByMsgID.action";
    //获取最新版本号
    String API_DORMELIN_UPDATEAPP = "versionLatest.action";
    //初始换好友列表
    String API_DORMELIN_INITFRIEND = "initFriend.action";
    //初始化好友详情
    String API_DORMELIN_ININT_DETAILFRIENDS = "initDetailFriend.action";
    //添加好友
    String API_DORMELIN_ADD_FRIEND = "insertFriend.action";
    //处理好友申请
    String API_DORMELIN_DEALFRIENDSHIP = "dealFriendShip.action";
    //删除好友
    String API_DORMELIN_DELETE_FRIEND = "deleteMoreFriend.action";
    //修改好友昵称
    String API_DORMELIN_UPDATE_NICKNAME = "updateFriendMark.action";
    //获取系统推送消息
    String API_DORMELIN_SYSMESSAGEBYUSERID = "selectSystemMessageByUserID.action";
    //获取设备的在离线状态
    String API_DORMELIN_SELECTDEVICESTATUS = "selectDeviceListStatusBySNS.action";
    //获取设备当前版本信息和最新版本信息
    String API_DORMELIN_SELECTVERSION = "selectDeviceVersion.action";
    /**
     * 系统消息忽略未读消息
     */
    String API_DORMELIN_SELECTMESSAGEALLFLAG = "selectMessageAllFlag.action";
    /**
     * 删除所有推送消息，包含系统和好友推送
     */
    String API_DORMELIN_DELETEMOREMESSAGE = "deleteMoreMessage.action";
    /**
     * 开启or禁止消息推送
     */
    String API_DORMELIN_CLOSEPUSH = "pushCtrl.action";

    /**
     * 分享好友设备添加
     */
    String API_DORMELIN_FRIDENDSHAREDEVICE = "friendshareDeviceBySN.action";

    /**
     * 修改分享设备名称
     */
    String API_DORMELIN_UPDATENAMEBYDEVICEID = "updateDeviceNameByDeviceID.action";

    /**
     * 删除设备
     */
    String API_DORMELIN_DELETEBYDEVICEID = "deleteDeviceByUUIDAndUserID.action";

    /**
     * 处理分享好友申请
     */
    String API_DORMELIN_DEALSAHREFRIENDSHIP = "dealShareFriend.action";

    /**
     * 获取验证码
     */
    String API_DORMELIN_VERIFACTION = "getEmailVerifaction.action";
    /**
     * wifi检测设备是否连接成功
     */
    String API_DORMELIN_GETDEVICEONLINE = "getDeviceOnLine.action";

    //////////////////////////YT 方法名
    /**
     * 反馈YT 相关信息
     */
    String API_METHOD_FEEDBACK = "feedBack.action";
    /**
     * 绑定过的NVR
     */
    String API_METHOD_GET_NVR = "getNvrListStatus.action";
    /**
     * 绑定新的NVR
     */
    String API_METHOD__NVR = "putNVR.action";
    /**
     * 提交添加自定义名称NVR
     */
    String API_METHOD_POST_NVR = "postNVRName.action";
    /**
     * 获取广告详情 接口
     */
    String API_METHOD_POST_ADV = "adv";
    /**
     * 删除NVR 接口
     */
    String API_METHOD_DELETE_NVR = "deleteNVR.action";
    /**
     * 修改/添加/昵称  接口
     */
    String API_METHOD_EDIT_NAME = "updateNickName.action";

    /**
     * 摄像机指令 开启or关闭 声音
     */
    String API_METHOD_SOUND = "updateSoundFlag.action";
    /**
     * YT厂商 添加设备UUID 接口
     */
    String API_METHOD_BINDINGDEV = "registerAndBindingDev.action";
    /**
     * 上传头像 接口
     */
    String API_METHOD_UPPHOTO = "updateImgUrl.action";
    /**
     * YT厂商 绑定UUID 列表 接口
     */
    String API_METHOD_BINDINGDEVLIST = "getNVRDeviceList.action";
    /**
     * 一套实例
     * 获取设备视频时间 接口
     */
    String API_METHOD_GETVIDEOS = "getVedio.action";
    /**
     * 一套实例
     * 获取设备的所有时间点 接口
     */
    String API_METHOD_GETMINS = "getVedioMins.action";
    /**
     * 标记报警消息
     */
    String API_METHOD_MARKALARMSG = "markAlarmMsg.action";
    /**
     * 判断当前时间是否可以播放，如果设备当前是非智联，则播放智联
     */
    String API_METHOD_TUYAFRISTMIN = "tuYaGetFirstMinutes.action";
    /**
     * 获取分享相关信息
     */
    String API_METHOD_GETSHAREINFO= "getDeviceShareInfo.action";
    //获取报警当前日期的所有报警时间点
    String API_METHOD_GETALERTDATEPOINT = "getAlertDatePoint.action";
    //获取设备当前日期，那些天的视频记录
    String API_METHOD_GET_VIDEO_DAYS = "getVedioDays.action";
    //根据设备Uuid 获取绑定该设备的用户ShareId NVR列表
    String API_METHOD_NVRSHARELIST = "getNvrShareList.action";
    //解绑NVR
    String API_METHOD_POSTUNBIND = "postUnbindingNVR.action";

    //设置休眠模式
    String API_DORMELIN_SLEEP_MODE="sleepMode.action";
    //添加设备分享好友
    String API_DORMELIN_DEVICE_SHARE_FRIEND="shareFriendDevice.action";
    //删除设备分享好友
    String API_DORMELIN_DEVICE_CANCEL_SHARE_FRIEND="cancelFriendDevice.action";
    //绑定NVR
    String API_DORMELIN_BINDNVR="bindNVR.action";
    //获取摇篮曲
    String API_DORMELIN_MUSIC_LIST="musicPlayList";


    //宝宝监控
    String API_DORMELIN_HOME_BABY="babyMonitorList.action";

    //共享NVR
    String API_DORMELIN_NVR_SHARE_FRIEND="putShareNvr.action";
    //NVR共享好友列表
    String API_DORMELIN_HOME_NVR="getNVRList.action";

    //相机
    String API_DORMELIN_HOME_CAMERA="selectDeviceByUserID.action";

    //删除NVR共享好友
    String API_DORMELIN_DELETE_NVR_SHARE_FRIEND="deleteShareNvr.action";

    /**
     * Uses the same action name as API_DORMELIN_DELSYSMESSAGEBYUSERID, so both constants address
     * one server method. Like the other entries, this is only a method name. Requests built from
     * either constant reach the same endpoint, and renaming the value here does not change the
     * other constant.
     */
    String API_DORMELIN_MESSAGE_DELETE="deleteDeviceMsgByMsgID.action";

}
