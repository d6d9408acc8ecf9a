/*
 * Reads server JSON into the app's beans, with one reader for each type. The list readers treat a
 * null array as empty and skip entries that are not objects. A missing key falls back to an opt
 * default chosen for each field, such as -1 for capabilities, "N" for flags and 200 for
 * coordinates. Camera records are the most involved: their capability values sit at the top level
 * or inside a nested "capability" JSON string, and getCameraInfo decides which one applies.
 */
package com.dormelin.weeye.utils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.objects.AdvInfo;
import com.dormelin.weeye.objects.AlarmMessageInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.CloudInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;
import com.dormelin.weeye.objects.MqttInfo;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.objects.OrderInfo;
import com.dormelin.weeye.objects.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the server's JSON into the app's objects. The keys are the bean property names of the
 * objects (getSnNum -> "snNum"), except where other code of the app reads the same data under
 * another key.
 */
public class JsonUtil {

    public static ArrayList<AdvInfo> getAdvInfos(BaseJSONArray array) {
        ArrayList<AdvInfo> list = new ArrayList<>();
        // The loop test handles a null array, so the result is then an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries that are not objects give null here and are skipped.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                AdvInfo info = new AdvInfo();
                info.setImgUrl(object.optString("imgUrl"));
                info.setOpenUrl(object.optString("openUrl"));
                list.add(info);
            }
        }
        return list;
    }

    public static ArrayList<CameraInfo> getCameraInfos(BaseJSONArray array) {
        ArrayList<CameraInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(getCameraInfo(object));
            }
        }
        return list;
    }

    /**
     * Fills one CameraInfo from a record, with per-field defaults and the capability lookup
     * described below.
     */
    private static CameraInfo getCameraInfo(JSONObject o) {
        CameraInfo info = new CameraInfo();
        info.setUserID(o.optLong("userID"));
        info.setDeviceID(o.optString("deviceID"));
        info.setSnNum(o.optString("snNum"));
        info.setDeviceName(o.optString("deviceName"));
        info.setDeviceUUID(o.optString("deviceUUID"));
        info.setTp(o.optString("tp"));
        info.setHostKey(o.optString("hostKey"));
        info.setHostKey1(o.optString("hostKey1"));
        info.setNvrUUID(o.optString("nvrUUID"));
        info.setNvrKey(o.optString("nvrKey"));
        info.setUserAccount(o.optString("userAccount"));
        info.setDeviceTypeName(o.optString("deviceTypeName"));
        info.setSleep(o.optString("sleep"));
        info.setWifiName(o.optString("wifiName"));
        info.setWifiMac(o.optString("wifiMac"));
        // bindingTy and updatePersion read "N" when absent.
        info.setBindingTy(o.optString("bindingTy", "N"));
        info.setUpdatePersion(o.optString("updatePersion", "N"));
        // Same keys and defaults as the device reply read in MessageDeviceFragment.
        info.setInitstring(o.optString("p2pInit"));
        info.setDeviceP2P(o.optString("deviceP2P"));
        // The factory value follows from the P2P kind: "ppcs" gives 9, and any other value, an
        // empty one included, gives 3.
        info.setFactory("ppcs".equals(info.getDeviceP2P()) ? 9 : 3);
        info.setBellVoiceURL(o.optString("bellVoiceURL"));
        info.setDeviceVersionID(o.optString("deviceVersionID"));
        // devTypeID defaults to 2 and protocolVersion to 1, while nvrPort and radius default to
        // -1.
        info.setDevTypeID(o.optInt("devTypeID", 2));
        info.setAddStatus(o.optInt("addStatus"));
        info.setCloudstatus(o.optInt("cloudstatus"));
        info.setClosePush(o.optInt("closePush"));
        info.setProtocolVersion(o.optInt("protocolVersion", 1));
        info.setNvrID(o.optInt("nvrID"));
        info.setNvrPort(o.optInt("nvrPort", -1));
        info.setRadius(o.optInt("radius", -1));
        info.setPirEnable(o.optBoolean("pirEnable"));
        info.setPirLevel(o.optInt("pirLevel"));
        info.setAsFriend(o.optBoolean("asFriend"));
        info.setUpdateVersion(o.optBoolean("updateVersion"));
        // 200 lies outside every valid latitude and longitude, so a missing coordinate reads as a
        // value no real position has.
        info.setLatitude(o.optDouble("latitude", 200));
        info.setLongitude(o.optDouble("longitude", 200));
        // Capabilities: top-level keys, or "ver" and "caps" inside the "capability" JSON text.
        JSONObject caps = o;
        // caps starts as the record itself, so when there is no capability string the capability
        // keys are read at the top level.
        String capability = o.optString("capability");
        if (!capability.isEmpty()) {
            try {
                // The capability text is parsed as JSON of its own; "ver" comes from it, and
                // "caps" may be a nested object or a string holding one.
                JSONObject capObject = new JSONObject(capability);
                info.setVer(capObject.optInt("ver", -1));
                // For capability text {"ver":2,"caps":"{\"ptz\":1}"}, ver becomes 2, ptz 1 and
                // every other capability -1; a missing caps gives an empty object, so all
                // capabilities read -1.
                caps = capObject.optJSONObject("caps") != null ? capObject.optJSONObject("caps")
                        : new JSONObject(capObject.optString("caps", "{}"));
            } catch (JSONException e) {
                // When the capability text does not parse, ver falls back to the top-level key and
                // caps stays the record itself.
                info.setVer(o.optInt("ver", -1));
            }
        } else {
            info.setVer(o.optInt("ver", -1));
        }
        // Each capability reads -1 when absent, which keeps an absent capability apart from a
        // reported 0.
        info.setVtk(caps.optInt("vtk", -1));
        info.setFcr(caps.optInt("fcr", -1));
        info.setDcb(caps.optInt("dcb", -1));
        info.setPtz(caps.optInt("ptz", -1));
        info.setPir(caps.optInt("pir", -1));
        info.setTmpr(caps.optInt("tmpr", -1));
        info.setMd(caps.optInt("md", -1));
        info.setCst(caps.optInt("cst", -1));
        info.setNst(caps.optInt("nst", -1));
        info.setHms(caps.optInt("hms", -1));
        info.setDnm(caps.optInt("dnm", -1));
        info.setEvs(caps.optInt("evs", -1));
        info.setFlp(caps.optInt("flp", -1));
        info.setFlt(caps.optInt("flt", -1));
        info.setLed(caps.optInt("led", -1));
        info.setSd(caps.optInt("sd", -1));
        info.setSvc(caps.optInt("svc", -1));
        info.setRng(caps.optInt("rng", -1));
        info.setBtl(caps.optInt("btl", -1));
        info.setBps(caps.optInt("bps", -1));
        info.setPwm(caps.optInt("pwm", -1));
        info.setDor(caps.optInt("dor", -1));
        info.setHmd(caps.optInt("hmd", -1));
        info.setVst(caps.optInt("vst", -1));
        info.setCs2(caps.optInt("cs2", -1));
        info.setCse(caps.optInt("cse", -1));
        info.setChe(caps.optInt("che", -1));
        info.setDlk(caps.optInt("dlk", -1));
        info.setLcd(caps.optInt("lcd", -1));
        info.setLgt(caps.optInt("lgt", -1));
        info.setOta(caps.optInt("ota", -1));
        info.setShd(caps.optInt("shd", -1));
        info.setWfs(caps.optInt("wfs", -1));
        return info;
    }

    public static UserInfo getUserInfo(BaseJSONObject object) {
        UserInfo info = new UserInfo();
        // A null object gives an empty UserInfo; soundFlag defaults to "0".
        if (object != null) {
            info.setUserID(object.optLong("userID"));
            info.setUserToken(object.optString("userToken"));
            info.setUserAccount(object.optString("userAccount"));
            info.setNickName(object.optString("nickName"));
            info.setImageUrl(object.optString("imageUrl"));
            info.setCountryCode(object.optString("countryCode"));
            info.setPhoneCode(object.optString("phoneCode"));
            info.setJpushAlias(object.optString("jpushAlias"));
            info.setSoundFlag(object.optString("soundFlag", "0"));
        }
        return info;
    }

    public static MqttInfo getMqttInfo(BaseJSONObject object) {
        MqttInfo info = new MqttInfo();
        if (object != null) {
            info.setProductKey(object.optString("productKey"));
            info.setDeviceName(object.optString("deviceName"));
            info.setIotSecret(object.optString("iotSecret"));
        }
        return info;
    }

    public static CloudInfo getCloudInfo(BaseJSONObject object) {
        CloudInfo info = new CloudInfo();
        if (object != null) {
            // A missing price reads as 0.
            info.setThreeM(object.optDouble("threeM", 0));
            info.setThreeY(object.optDouble("threeY", 0));
            info.setSevenM(object.optDouble("sevenM", 0));
            info.setSevenY(object.optDouble("sevenY", 0));
            info.setThirtyM(object.optDouble("thirtyM", 0));
            info.setThirtyY(object.optDouble("thirtyY", 0));
        }
        return info;
    }

    public static ArrayList<OrderInfo> getOrderInfos(BaseJSONArray array) {
        ArrayList<OrderInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            BaseJSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(getOrderInfo(object));
            }
        }
        return list;
    }

    public static OrderInfo getOrderInfo(BaseJSONObject object) {
        OrderInfo info = new OrderInfo();
        if (object != null) {
            info.setOrderNum(object.optString("orderNum"));
            info.setPayMoney(object.optDouble("payMoney", 0));
            info.setPayUrl(object.optString("payUrl"));
            info.setPayStatus(object.optInt("payStatus"));
        }
        return info;
    }

    public static ArrayList<NVRInfo> getNvrLists(BaseJSONArray array) {
        ArrayList<NVRInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                NVRInfo info = new NVRInfo();
                info.setDeviceID(o.optString("deviceID"));
                info.setUserID(o.optLong("userID"));
                info.setUserAccount(o.optString("userAccount"));
                info.setSnNum(o.optString("snNum"));
                info.setDeviceName(o.optString("deviceName"));
                info.setDeviceUUID(o.optString("deviceUUID"));
                info.setHostKey(o.optString("hostKey"));
                info.setNvrTypeName(o.optString("nvrTypeName"));
                info.setNvrTypeNameGray(o.optString("nvrTypeNameGray"));
                info.setNvrVersionID(o.optString("nvrVersionID"));
                info.setAddStatus(o.optInt("addStatus"));
                info.setUpdateVersion(o.optBoolean("updateVersion"));
                list.add(info);
            }
        }
        return list;
    }

    public static LightScheduleInfo getLightScheduleInfo(BaseJSONObject object) {
        LightScheduleInfo info = new LightScheduleInfo();
        if (object != null) {
            info.setEnable(object.optInt("enable"));
            info.setFrom(object.optString("from"));
            info.setTo(object.optString("to"));
        }
        return info;
    }

    /**
     * The day's alarm events: "result" holds objects with "startTime" and "endTime" as "HHmmss" and
     * "recordType" (VideoTimeRecord.TYPE_*).
     */
    public static List<VideoTimeRecord> getEventList(BaseJSONObject object) {
        List<VideoTimeRecord> list = new ArrayList<>();
        // A null object, or one without a "result" array, gives an empty list.
        JSONArray array = object == null ? null : object.optJSONArray("result");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            String start = o == null ? "" : o.optString("startTime");
            // Entries without a six-character start time are skipped; "093015" gives 9:30:15.
            if (start.length() != 6) {
                continue;
            }
            String end = o.optString("endTime", start);
            // A missing or wrongly sized end time falls back to the start, so the event has zero
            // length.
            if (end.length() != 6) {
                end = start;
            }
            VideoTimeRecord record = new VideoTimeRecord();
            // Two characters each for the hour, the minute and the second.
            record.StartHour = Integer.parseInt(start.substring(0, 2));
            record.StartMinute = Integer.parseInt(start.substring(2, 4));
            record.StartSecond = Integer.parseInt(start.substring(4, 6));
            record.EndHour = Integer.parseInt(end.substring(0, 2));
            record.EndMinute = Integer.parseInt(end.substring(2, 4));
            record.EndSecond = Integer.parseInt(end.substring(4, 6));
            // Every event read here is marked as having video.
            record.bHasVideo = 1;
            // A missing recordType is taken as a motion event.
            record.recordType = o.optInt("recordType", VideoTimeRecord.TYPE_MOVE);
            list.add(record);
        }
        return list;
    }

    /** Country code (ISO, e.g. "DE") to phone code (e.g. "49"), from R.raw.country. */
    public static HashMap<String, String> getPhoneCode(BaseJSONArray array) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                // A later entry with the same countryCode replaces an earlier one.
                map.put(object.optString("countryCode"), object.optString("phoneCode"));
            }
        }
        return map;
    }

    /** Seconds until the add-device token runs out. */
    public static int getTimeExpire(BaseJSONObject object) {
        // Defaults to 300 seconds when absent; the object must not be null.
        return object.optInt("timeExpire", 300);
    }

    /** Seconds until another verification code may be asked for. */
    public static int getTimeLeft(BaseJSONObject object) {
        // Defaults to 60 seconds when absent; the object must not be null.
        return object.optInt("timeLeft", 60);
    }

    /** The alarm messages of the device with this UUID. */
    public static ArrayList<AlarmMessageInfo> getAlarmMessageInfos(BaseJSONArray array, String uuid, OSSClient oss,
                                                                   String bucket, int state) {
        ArrayList<AlarmMessageInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            AlarmMessageInfo info = new AlarmMessageInfo();
            info.setMsgID(o.optLong("msgID"));
            info.setDeviceID(o.optLong("deviceID"));
            info.setUserID(o.optLong("userID"));
            // The UUID comes from the caller, not from the JSON, so every message in the list
            // carries the same one.
            info.setDeviceUUID(uuid);
            info.setCreateDate(o.optString("createDate"));
            info.setIsRead(o.optString("isRead", "N"));
            info.setImageUrl1(o.optString("imageUrl1"));
            info.setImageUrl2(o.optString("imageUrl2"));
            ArrayList<String> urls = new ArrayList<>();
            // Each urList entry is copied as a string; a missing list leaves an empty one.
            JSONArray urList = o.optJSONArray("urList");
            for (int j = 0; urList != null && j < urList.length(); j++) {
                urls.add(urList.optString(j));
            }
            info.setUrList(urls);
            // Every message read here has delMsgFlag set to 1.
            info.setDelMsgFlag(1);
            list.add(info);
        }
        return list;
    }
}
