// Stand-in for the camera SDK (com.dormelin.ppsplayer): simulated devices read from the file in the system property weeye.devices (default stubs/devices.json); no network and no video decoding.
package com.dormelin.ppsplayer;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dormelin.weeye.objects.CameraInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One device link. Settings sent to a device are kept in memory (shared by all players) and come back
 * on the next read; playback walks the device's recordings; snapshots and recordings write small files.
 * Listeners are called on the SDK's own background thread.
 */
public class CameraPlayer {
    public static String mSearchUrl;
    /** 0x01 connecting, 0x02 connected. */
    public int mstatus;

    private static final ExecutorService SDK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ppsplayer");
        t.setDaemon(true);
        return t;
    });
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final byte[] MP4_HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    private static List<JSONObject> sDevices;
    private static boolean sP2PFree;

    private CameraInfo mCameraInfo;
    private JSONObject mDevice;
    private PPSGLSurfaceView mView;
    private boolean mLive;
    private int mStream;
    private JSONObject mPbSource;
    private String mPbDay;
    private int mPbPos;
    private long mPbAt;
    private boolean mPbOn;
    private boolean mPbPaused;
    private String mRecordPath;
    private UtilRecord mTalk;
    private volatile boolean mSearching;

    // ---- connection ----

    public void initP2P() {
        sP2PFree = false;
    }

    public void freeP2P() {
        sP2PFree = true;
    }

    public void setCameraInfo(CameraInfo info) {
        mCameraInfo = info;
    }

    public CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /** conn: {"deviceUUID","snNum","hostKey"}; failure {"code":-5} unknown/unreachable, -15 offline, -2 wrong key. */
    public synchronized void connectIPC2(String conn, CameraPlayerListener l) {
        mstatus = 0x01;
        JSONObject c = parse(conn);
        JSONObject dev = c == null ? null : find(c.getString("deviceUUID"), c.getString("snNum"));
        int code = 0;
        if (sP2PFree || dev == null) {
            code = -5;
        } else if (!dev.getBooleanValue("online")) {
            code = -15;
        } else if (!dev.getString("hostKey").equals(c.getString("hostKey"))) {
            code = -2;
        }
        mstatus = code == 0 ? 0x02 : 0;
        mDevice = code == 0 ? dev : null;
        answer(l, code == 0, "{\"code\":" + code + "}");
    }

    public synchronized void disconnectIPC(CameraPlayerListener l) {
        stopAll();
        mDevice = null;
        mstatus = 0;
        answer(l, true, "{}");
    }

    public boolean IsLogined() {
        return (mstatus & 0x02) != 0;
    }

    public boolean isLogining() {
        return (mstatus & 0x01) != 0;
    }

    // Stream selection, audio output and noise filtering belong to the decoder this stand-in has not.
    public void setPlayMode(int mode) {
    }

    public void setStreamType(int type) {
    }

    public void enableMute(boolean mute, int mode) {
    }

    public void setVolume(int volume) {
    }

    public void setNoiseSuppression(int level) {
    }

    // ---- live ----

    public synchronized void startPreview3(PPSGLSurfaceView view, int streamId, CameraPlayerListener l,
                                           CameraPlayerVideoStopListener stop) {
        if (!IsLogined()) {
            answer(l, false, "{\"code\":-5}");
            return;
        }
        mView = view;
        if (settings(mDevice).getIntValue("sleep") == 1) {
            label("sleeping");
            SDK.execute(() -> stop.onVideoStop(0x06));
            return;
        }
        mLive = true;
        mStream = streamId;
        label((streamId == 0 ? "HD" : "SD") + " live");
        answer(l, true, "{}");
        SDK.execute(() -> stop.onVideoStop(0x0A));
    }

    public void changePreview3(PPSGLSurfaceView view, int streamId, CameraPlayerListener l,
                               CameraPlayerVideoStopListener stop) {
        startPreview3(view, streamId, l, stop);
    }

    public synchronized void stopPeview3(CameraPlayerListener l) {
        mLive = false;
        label("");
        answer(l, true, "{}");
    }

    /** Current bit rate in bytes per second. */
    public synchronized long getBts(int channel) {
        return mLive ? (mStream == 0 ? 160 : 60) * 1024 : IsPlaybacking() && !mPbPaused ? 160 * 1024 : 0;
    }

    // ---- playback ----

    /** time: yyyyMMddHHmmss; starts at that time or at the next recording of that day. */
    public synchronized void startPlaybackSd3(PPSGLSurfaceView view, String time, CameraPlayerListener l,
                                              CameraPlayerVideoStopListener stop, int channel) {
        mView = view;
        mPbSource = IsLogined() ? source(mDevice, channel) : null;
        if (mPbSource == null || !seek(time)) {
            answer(l, false, "{\"errorcode\":-1}");
            return;
        }
        answer(l, true, "{}");
        SDK.execute(() -> stop.onVideoStop(0x0A));
    }

    public synchronized void stopPlaybackSd3(CameraPlayerListener l) {
        mPbOn = false;
        mPbSource = null;
        label("");
        answer(l, true, "{}");
    }

    /** cmd 0 seek to time (yyyyMMddHHmmss), 1 pause, 2 resume; seekDone runs once a seek has landed. */
    public synchronized void sendPlaybackCmd(int cmd, String time, CameraPlayerListener l, Runnable seekDone,
                                             boolean wait) {
        boolean ok = mPbSource != null;
        if (ok && cmd == 0) {
            ok = seek(time);
        } else if (ok) {
            mPbPos = position();
            mPbAt = System.currentTimeMillis();
            mPbPaused = cmd == 1;
        }
        answer(l, ok, ok ? "{}" : "{\"errorcode\":-1}");
        if (ok && cmd == 0 && seekDone != null) {
            SDK.execute(seekDone);
        }
    }

    public int getSeekVersion(int type) {
        return 0;
    }

    public synchronized boolean IsPlaybacking() {
        position();
        return mPbOn;
    }

    /** Playback position in seconds since 1970, the device's wall-clock time read as GMT. */
    public synchronized int getPlaybackTime() {
        if (mPbDay == null) {
            return 0;
        }
        int pos = position();
        return (int) (LocalDate.parse(mPbDay, DAY).atStartOfDay().toEpochSecond(ZoneOffset.UTC) + pos);
    }

    /** Success: JSON array of the days of that month that hold recordings. */
    public synchronized void searchPlaybackListOnMonth(int year, int month, CameraPlayerListener l, int channel) {
        JSONObject src = IsLogined() ? source(mDevice, channel) : null;
        if (src == null) {
            answer(l, false, "{\"code\":-5}");
            return;
        }
        String prefix = String.format("%04d%02d", year, month);
        TreeSet<Integer> days = new TreeSet<>();
        for (String day : records(src).keySet()) {
            if (day.startsWith(prefix) && !records(src).getJSONArray(day).isEmpty()) {
                days.add(Integer.parseInt(day.substring(6)));
            }
        }
        answer(l, true, JSON.toJSONString(days));
    }

    /** Success: JSON array of "HHMMSS-HHMMSS". */
    public synchronized void searchPlaybackListOnday(int year, int month, int day, CameraPlayerListener l, int channel) {
        JSONObject src = IsLogined() ? source(mDevice, channel) : null;
        answer(l, src != null, src == null ? "{\"code\":-5}" : dayList(src, String.format("%04d%02d%02d", year, month, day)));
    }

    // ---- device commands ----

    /** json: {"action":"GET"|"POST","deviceurl":"http://127.0.0.1/devices/...", ...body}. */
    public synchronized void commondeviceparams2(String json, CameraPlayerListener l) {
        JSONObject req = parse(json);
        String reply = IsLogined() && req != null ? request(mDevice, req) : null;
        answer(l, reply != null, reply != null ? reply : IsLogined() ? "{\"http_code\":500}" : "{\"code\":-5}");
    }

    public void commondeviceparams(String json, CameraPlayerListener l) {
        commondeviceparams2(json, l);
    }

    /** kind 0 firmware, 1 mirror, 2 motion detection. */
    public synchronized void getdeviceparams(int kind, CameraPlayerListener l) {
        if (!IsLogined() || kind < 0 || kind > 2) {
            answer(l, false, "{\"code\":-5}");
            return;
        }
        synchronized (CameraPlayer.class) {
            JSONObject s = settings(mDevice);
            JSONObject r = kind == 2 ? s.getJSONObject("motion_detect") : new JSONObject();
            if (kind == 0) {
                r.put("firmwareversion", mDevice.getString("firmware"));
            } else if (kind == 1) {
                r.put("mirror", s.getIntValue("video_mirror"));
            }
            answer(l, r != null, r == null ? "{\"http_code\":404}" : r.toJSONString());
        }
    }

    /** kind 0 {"mirror":"n"}, 1 motion detection {"enable","alarmtype","sensitivity"}. */
    public synchronized void setdeviceparams(int kind, String json, CameraPlayerListener l) {
        JSONObject body = parse(json);
        if (!IsLogined() || body == null || kind < 0 || kind > 1) {
            answer(l, false, "{\"code\":-5}");
            return;
        }
        synchronized (CameraPlayer.class) {
            JSONObject s = settings(mDevice);
            if (kind == 0) {
                s.put("video_mirror", body.getIntValue("mirror"));
            } else {
                merge(child(s, "motion_detect"), body);
            }
        }
        answer(l, true, json);
    }

    /** Each start turns the camera one step by the speeds given; the settings' ptz node keeps pan and tilt. */
    public synchronized void startptz(int pan, int tilt, int zoom, CameraPlayerListener l) {
        boolean ok = IsLogined() && capability(mDevice, "ptz") == 1;
        if (ok) {
            synchronized (CameraPlayer.class) {
                JSONObject p = child(settings(mDevice), "ptz");
                p.put("pan", p.getIntValue("pan") + pan);
                p.put("tilt", p.getIntValue("tilt") + tilt);
            }
        }
        answer(l, ok, ok ? "{}" : "{\"code\":-1}");
    }

    public void stopptz(CameraPlayerListener l) {
        startptz(0, 0, 0, l);
    }

    /** Digital zoom of the picture; the settings' ptz node keeps it too. */
    public synchronized void zoom2(float scale, int channel) {
        if (IsLogined()) {
            synchronized (CameraPlayer.class) {
                child(settings(mDevice), "ptz").put("zoom", scale);
            }
        }
        if (mView != null) {
            mView.zoom(scale);
        }
    }

    public synchronized void move2(float dx, float dy, int channel) {
        if (mView != null) {
            mView.move(dx, dy);
        }
    }

    // ---- snapshot, recording, talk ----

    public synchronized void Playsnapshot(String path, CameraPlayerListener l) {
        snapshot(mLive, path, l);
    }

    public synchronized void Playbacksnapshot(String path, CameraPlayerListener l) {
        snapshot(IsPlaybacking(), path, l);
    }

    public synchronized void startPlayrecordmp4(String path, CameraPlayerListener l) {
        record(mLive, path, l);
    }

    public synchronized void stopPlayrecordmp4(CameraPlayerListener l) {
        answer(l, mRecordPath != null, mRecordPath);
        mRecordPath = null;
    }

    public synchronized void startPlaybackrecordmp4(String path, CameraPlayerListener l) {
        record(IsPlaybacking(), path, l);
    }

    public void stopPlaybackrecordmp4(CameraPlayerListener l) {
        stopPlayrecordmp4(l);
    }

    public void startvoicetalk(CameraPlayerListener l, CameraPlayerRecordVolumeListener volume) {
        startVoiceTalkForVQE(l, volume);
    }

    /** The microphone is read with UtilRecord; its level goes to the volume listener about five times a second. */
    public synchronized void startVoiceTalkForVQE(CameraPlayerListener l, CameraPlayerRecordVolumeListener volume) {
        if (!IsLogined() || capability(mDevice, "vtk") == 0) {
            answer(l, false, "{\"code\":-1}");
            return;
        }
        stopTalk();
        mTalk = new UtilRecord();
        mTalk.setOnRecordListener(new UtilRecord.OnRecordListener() {
            private long mLast;

            @Override
            public void error(String error) {
                volume.error(error);
            }

            @Override
            public void showWarning() {
            }

            @Override
            public void sound(short[] data, int length) {
            }

            @Override
            public void volume(int v) {
                long now = System.currentTimeMillis();
                if (now - mLast >= 200) {
                    mLast = now;
                    volume.onCameraPlayerRecordvolume(v);
                }
            }
        });
        mTalk.startRecord();
        answer(l, true, "{}");
    }

    public synchronized void stopvoicetalk(CameraPlayerListener l) {
        stopTalk();
        answer(l, true, "{}");
    }

    /** Decodes a G.711 mu-law file into 16-bit little-endian PCM; success gives dst. */
    public void changeG711u2Pcm(String src, String dst, CameraPlayerListener l) {
        SDK.execute(() -> {
            try {
                byte[] in = Files.readAllBytes(Paths.get(src));
                byte[] out = new byte[in.length * 2];
                for (int i = 0; i < in.length; i++) {
                    int u = ~in[i] & 0xff;
                    int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
                    int pcm = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
                    out[2 * i] = (byte) pcm;
                    out[2 * i + 1] = (byte) (pcm >> 8);
                }
                Files.write(Paths.get(dst), out);
                l.PPSuccessHandler(dst);
            } catch (IOException e) {
                l.PPFailureError(e.getMessage());
            }
        });
    }

    // ---- LAN search and Wi-Fi provisioning ----

    /** Wireless devices that have no Wi-Fi yet join ssid. */
    public void startSmartConfig(String ssid, String pwd, String token) {
        synchronized (CameraPlayer.class) {
            for (JSONObject dev : devices()) {
                if (empty(dev.getString("wifiName")) && !settings(dev).containsKey("eth")) {
                    dev.put("wifiName", ssid);
                    child(settings(dev), "wlan").put("ssid", ssid);
                }
            }
        }
    }

    /** Each device on the LAN answers once: {sn, uuid, tp, deviceName, licenseId, version, mac, produceAuth, capability}. */
    public void searchDevice(CameraPlayerListener l) {
        mSearching = true;
        SDK.execute(() -> {
            List<String> found = new ArrayList<>();
            synchronized (CameraPlayer.class) {
                for (JSONObject dev : devices()) {
                    if (dev.getBooleanValue("online") && empty(dev.getString("nvrUUID"))) {
                        JSONObject info = new JSONObject();
                        info.put("sn", dev.getString("snNum"));
                        info.put("uuid", dev.getString("deviceUUID"));
                        info.put("tp", dev.getString("tp"));
                        info.put("deviceName", dev.getString("deviceName"));
                        info.put("licenseId", empty(dev.getString("licenseId")) ? "" : dev.getString("licenseId"));
                        info.put("version", dev.getString("firmware"));
                        info.put("mac", dev.getString("mac"));
                        info.put("produceAuth", empty(dev.getString("produceAuth")) ? "" : dev.getString("produceAuth"));
                        info.put("capability", JSON.toJSONString(dev.getJSONObject("capability")));
                        found.add(info.toJSONString());
                    }
                }
            }
            for (String info : found) {
                if (mSearching) {
                    l.PPSuccessHandler(info);
                }
            }
        });
    }

    public void stopSearchDevice() {
        mSearching = false;
    }

    // ---- internals ----

    private static void answer(CameraPlayerListener l, boolean ok, String s) {
        if (l != null) {
            SDK.execute(() -> {
                if (ok) {
                    l.PPSuccessHandler(s);
                } else {
                    l.PPFailureError(s);
                }
            });
        }
    }

    private static JSONObject parse(String json) {
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static synchronized List<JSONObject> devices() {
        if (sDevices == null) {
            sDevices = new ArrayList<>();
            Path path = Paths.get(System.getProperty("weeye.devices", "stubs/devices.json"));
            try {
                JSONArray list = JSON.parseObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8))
                        .getJSONArray("devices");
                for (int i = 0; i < list.size(); i++) {
                    JSONObject dev = list.getJSONObject(i);
                    JSONObject s = child(dev, "settings");
                    child(s, "device").put("firmware_version", dev.getString("firmware"));
                    if (!s.containsKey("eth")) {
                        child(s, "wlan").put("ssid", dev.getString("wifiName"));
                        child(s, "wlan").put("mac", dev.getString("mac"));
                    }
                    JSONObject days = new JSONObject();
                    JSONObject recs = child(dev, "records");
                    for (String key : recs.keySet()) {
                        // "0", "-1", ...: days counted back from today; otherwise yyyyMMdd.
                        days.put(key.length() <= 4 ? LocalDate.now().plusDays(Integer.parseInt(key)).format(DAY) : key,
                                recs.getJSONArray(key));
                    }
                    dev.put("records", days);
                    if (!dev.containsKey("online")) {
                        dev.put("online", true);
                    }
                    sDevices.add(dev);
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("ppsplayer: cannot read " + path.toAbsolutePath() + ": " + e);
            }
        }
        return sDevices;
    }

    private static synchronized JSONObject find(String uuid, String sn) {
        for (JSONObject dev : devices()) {
            if (!empty(uuid) && uuid.equals(dev.getString("deviceUUID"))) {
                return dev;
            }
        }
        for (JSONObject dev : devices()) {
            if (!empty(sn) && sn.equals(dev.getString("snNum"))) {
                return dev;
            }
        }
        return null;
    }

    /** The device whose recordings a channel shows: for an NVR, the camera of that channel. */
    private static synchronized JSONObject source(JSONObject dev, int channel) {
        if (dev.getIntValue("devTypeID") != 1 || channel == 0) {
            return dev;
        }
        for (JSONObject cam : devices()) {
            if (dev.getString("deviceUUID").equals(cam.getString("nvrUUID"))
                    && String.valueOf(channel).equals(cam.getString("snNum"))) {
                return cam;
            }
        }
        return null;
    }

    private static JSONObject child(JSONObject parent, String key) {
        JSONObject c = parent.getJSONObject(key);
        if (c == null) {
            c = new JSONObject();
            parent.put(key, c);
        }
        return c;
    }

    private static JSONObject settings(JSONObject dev) {
        return child(dev, "settings");
    }

    private static int capability(JSONObject dev, String key) {
        return child(dev, "capability").getIntValue(key);
    }

    private static JSONObject records(JSONObject dev) {
        return child(dev, "records");
    }

    private static void merge(JSONObject dst, JSONObject src) {
        for (String key : src.keySet()) {
            Object v = src.get(key);
            if (v instanceof JSONObject && dst.get(key) instanceof JSONObject) {
                merge(dst.getJSONObject(key), (JSONObject) v);
            } else {
                dst.put(key, v);
            }
        }
    }

    /** Recordings of one day as [start, end] seconds of the day, in order. */
    private static synchronized List<int[]> spans(JSONObject dev, String day) {
        List<int[]> spans = new ArrayList<>();
        JSONArray list = records(dev).getJSONArray(day);
        for (int i = 0; list != null && i < list.size(); i++) {
            VideoTimeRecord r = new VideoTimeRecord();
            String from = list.getJSONArray(i).getString(0);
            String to = list.getJSONArray(i).getString(1);
            r.StartHour = Integer.parseInt(from.substring(0, 2));
            r.StartMinute = Integer.parseInt(from.substring(2, 4));
            r.StartSecond = Integer.parseInt(from.substring(4, 6));
            r.EndHour = Integer.parseInt(to.substring(0, 2));
            r.EndMinute = Integer.parseInt(to.substring(2, 4));
            r.EndSecond = Integer.parseInt(to.substring(4, 6));
            spans.add(new int[]{r.StartHour * 3600 + r.StartMinute * 60 + r.StartSecond,
                    r.EndHour * 3600 + r.EndMinute * 60 + r.EndSecond});
        }
        spans.sort((a, b) -> a[0] - b[0]);
        return spans;
    }

    private static String dayList(JSONObject dev, String day) {
        JSONArray out = new JSONArray();
        for (int[] s : spans(dev, day)) {
            out.add(String.format("%02d%02d%02d-%02d%02d%02d", s[0] / 3600, s[0] / 60 % 60, s[0] % 60,
                    s[1] / 3600, s[1] / 60 % 60, s[1] % 60));
        }
        return out.toJSONString();
    }

    private boolean seek(String time) {
        if (time == null || time.length() < 14) {
            return false;
        }
        String day = time.substring(0, 8);
        int sec = Integer.parseInt(time.substring(8, 10)) * 3600 + Integer.parseInt(time.substring(10, 12)) * 60
                + Integer.parseInt(time.substring(12, 14));
        for (int[] s : spans(mPbSource, day)) {
            if (sec < s[1]) {
                mPbDay = day;
                mPbPos = Math.max(sec, s[0]);
                mPbAt = System.currentTimeMillis();
                mPbOn = true;
                mPbPaused = false;
                label("playback " + day);
                return true;
            }
        }
        return false;
    }

    /** Moves the playback on by the time passed, over the gaps between recordings; stops after the last. */
    private int position() {
        if (!mPbOn || mPbPaused) {
            return mPbPos;
        }
        long now = System.currentTimeMillis();
        long left = (now - mPbAt) / 1000;
        int pos = mPbPos;
        for (int[] s : spans(mPbSource, mPbDay)) {
            if (s[1] <= pos) {
                continue;
            }
            pos = Math.max(pos, s[0]);
            if (pos + left < s[1]) {
                return (int) (pos + left);
            }
            left -= s[1] - pos;
            pos = s[1];
        }
        mPbPos = pos;
        mPbAt = now;
        mPbOn = false;
        return pos;
    }

    /** A device "REST" request; null when the device has no such resource. */
    private static synchronized String request(JSONObject dev, JSONObject req) {
        String url = req.getString("deviceurl");
        int at = url == null ? -1 : url.indexOf("/devices/");
        if (at < 0) {
            return null;
        }
        String path = url.substring(at + 9).trim();
        boolean get = "GET".equalsIgnoreCase(req.getString("action"));
        JSONObject body = new JSONObject(req);
        body.remove("action");
        body.remove("deviceurl");
        JSONObject s = settings(dev);
        switch (path) {
            case "settings":
                if (get) {
                    return s.toJSONString();
                }
                JSONObject wifi = (JSONObject) body.remove("wifi_config");
                if (wifi != null) {
                    // wifi_list names are Base64, as the app sends them back; the device joins the plain name.
                    String ssid = new String(java.util.Base64.getDecoder().decode(wifi.getString("ssid")), StandardCharsets.UTF_8);
                    dev.put("wifiName", ssid);
                    child(s, "wlan").put("ssid", ssid);
                }
                merge(s, body);
                JSONObject flight = body.getJSONObject("flight");
                if (flight != null && flight.containsKey("always_on")) {
                    child(s, "flight").put("light_state", flight.getIntValue("always_on"));
                }
                return "{}";
            case "network":
                int mode = s.containsKey("cur_network_mode") ? s.getIntValue("cur_network_mode") : 1;
                JSONObject net = child(s, mode == 2 ? "4G" : mode == 3 ? "eth" : "wlan");
                JSONObject r = new JSONObject();
                r.put("cur_network_mode", mode);
                r.put("signal", net.containsKey("signal") ? net.getIntValue("signal") : 100);
                return r.toJSONString();
            case "storage":
                JSONObject sd = dev.getJSONObject("sd");
                if (get) {
                    JSONArray cards = new JSONArray();
                    if (sd != null) {
                        cards.add(sd);
                    }
                    return cards.toJSONString();
                }
                if (sd == null) {
                    return null;
                }
                // Formatting: the card is empty and usable again.
                sd.put("status", 0);
                sd.put("free", sd.get("total"));
                dev.put("records", new JSONObject());
                return "{}";
            case "record/search_by_day":
                JSONObject src = source(dev, body.getIntValue("videoid"));
                return src == null ? null : dayList(src, body.getString("day"));
            case "temp_humidity/value":
                JSONObject th = new JSONObject();
                for (String key : new String[]{"temperature_c", "temperature_error", "humidity", "humidity_error"}) {
                    if (s.containsKey(key)) {
                        th.put(key, s.get(key));
                    }
                }
                return th.isEmpty() ? null : th.toJSONString();
            case "reboot":
                return "{}";
            case "upgrade":
                if (get || body.getString("version") == null) {
                    return null;
                }
                dev.put("firmware", body.getString("version"));
                child(s, "device").put("firmware_version", body.getString("version"));
                return "{}";
            default:
                // Other resources (led/all, sd_event ...) are the settings node of that path.
                JSONObject node = s;
                for (String part : path.split("/")) {
                    node = get ? node.getJSONObject(part) : child(node, part);
                    if (node == null) {
                        return null;
                    }
                }
                if (get) {
                    return node.toJSONString();
                }
                merge(node, body);
                return "{}";
        }
    }

    private void label(String state) {
        if (mView != null) {
            mView.setText(mDevice == null || state.isEmpty() ? state : mDevice.getString("deviceName") + "  " + state);
        }
    }

    private void snapshot(boolean playing, String path, CameraPlayerListener l) {
        if (!playing || mView == null) {
            answer(l, false, "no video");
            return;
        }
        PPSGLSurfaceView view = mView;
        SDK.execute(() -> {
            try (OutputStream out = open(path)) {
                view.frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
                l.PPSuccessHandler(path);
            } catch (IOException e) {
                l.PPFailureError("storage permission denied");
            }
        });
    }

    private void record(boolean playing, String path, CameraPlayerListener l) {
        if (!playing) {
            answer(l, false, "no video");
            return;
        }
        try (OutputStream out = open(path)) {
            out.write(MP4_HEADER);
            mRecordPath = path;
            answer(l, true, path);
        } catch (IOException e) {
            answer(l, false, "-1");
        }
    }

    private static OutputStream open(String path) throws IOException {
        Path p = Paths.get(path);
        if (p.getParent() != null) {
            Files.createDirectories(p.getParent());
        }
        return new FileOutputStream(p.toFile());
    }

    private void stopTalk() {
        if (mTalk != null) {
            mTalk.stopRecord();
            mTalk = null;
        }
    }

    private void stopAll() {
        mLive = false;
        mPbOn = false;
        mPbSource = null;
        mRecordPath = null;
        stopTalk();
        label("");
    }
}
