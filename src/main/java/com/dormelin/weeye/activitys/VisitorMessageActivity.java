/*
 * Shows one device's visitor voice messages in a pull-to-refresh list, and lets the user delete,
 * play and mark them. It also opens that camera's settings screen. Every server request goes
 * through one StringCallback and is told apart in callback by its id: 0 loads a list page, 1
 * deletes, 2 fetches storage credentials, 3 updates a message's status. To play a message, the
 * code first looks for a cached file under files/voices named after the last segment of voiceUrl.
 * If that file is missing, it requests credentials, and callback then downloads the object, saves
 * it, plays it and marks the message. voiceUrl and clickPosition carry the chosen message across
 * those asynchronous steps.
 */
package com.dormelin.weeye.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.settings.CameraSettingActivity;
import com.dormelin.weeye.adapter.VisitorAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.objects.VisitorMessage;
import com.dormelin.weeye.utils.AudioUtil;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisitorMessageActivity extends BaseActivity implements HttpRequestCallback{

    /**
     * When null, requestVisitorMessage returns without sending anything.
     */
    private UserInfo mUserInfo;
    private CameraInfo cameraInfo;
    private AudioUtil audioUtil;
    private VisitorAdapter visitorAdapter;
    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    private List<VisitorMessage> messageList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts at 1. It goes up by one after each successful list response and is reset to 1 when
     * settings report cleared messages.
     */
    private int pageNum = 1;
    /**
     * URL of the message last tapped. Callback id 2 uses it as the storage object key.
     */
    private String voiceUrl = "";
    /**
     * Stays -1 until a message is played. It decides whether a different playing message must be
     * stopped and which message updateMsg marks after a download.
     */
    private int clickPosition = -1; //点击位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_message);
        // init must come first because the request reads mUserInfo and cameraInfo.
        init();
        requestVisitorMessage();
    }

    private void init() {
        // The camera's device id goes into every request URL below.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("cameraInfo");
        mUserInfo = CommonUtils.getUserInfo(this);
        mCenter.setText(R.string.device_visitor_message);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.mipmap.img_setting);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main, R.color.color_main);
        // A pull requests pageNum as it stands, which is already the next page after each
        // successful load, rather than reloading page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestVisitorMessage();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        visitorAdapter = new VisitorAdapter(messageList, this);
        recyclerView.setAdapter(visitorAdapter);
    }

    /**
     * 获取访客留言列表
     */
    private void requestVisitorMessage() {
        // Neither this check nor the one below starts the progress dialog before returning.
        if (!NetUtil.checkNet(this)) {
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }
        if (this.isFinishing() || mUserInfo == null) {
            return;
        }
        startProgressDialog();
        // Path is the device id then the page number, e.g. /doorbell/voice/msg/list/<deviceID>/2
        // on the second load.
        GetRequest requestGetDevices = OkGo.<String>get(Preference.BASE_URL_DEFAULT +
                String.format("/doorbell/voice/msg/list/%s/%s",cameraInfo.getDeviceID(), pageNum));
        // id(0) routes the reply to case 0 in callback.
        requestGetDevices.headers(
                CommonUtils.getOKHttpHeaderParams(
                        new OKHttpRequestParams(2).getParams(),
                        mUserInfo.getUserToken()))
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    /**
     * 删除消息
     * @param position 点击位置
     */
    public void deleteMsg(int position) {
        // The message is removed locally right after the request is sent, without waiting for the
        // reply; case 1 only closes the dialog. position must be a valid index into messageList.
        startProgressDialog();
        GetRequest request = OkGo.<String>get(Preference.BASE_URL_DEFAULT +
                String.format("/doorbell/voice/msg/remove/%s",messageList.get(position).getMsgID()));
        request.headers(
                CommonUtils.getOKHttpHeaderParams(
                        new OKHttpRequestParams(2).getParams(),
                        mUserInfo.getUserToken()))
                .id(1)
                .tag(this)
                .execute(new StringCallback(this));
        // Removal comes after the URL is built, because the URL reads the msgID at this position.
        messageList.remove(position);
        visitorAdapter.notifyDataSetChanged();
    }

    /**
     * 获取oss 密钥
     */
    private void getOssToken() {
        // Sent without a progress dialog; the reply (id 2) triggers the download in callback.
        OkGo.<String>get(Preference.BASE_URL_DEFAULT + String.format("/cloud/app/voice/token/get?deviceID=%s",cameraInfo.getDeviceID()))
                .headers(
                        CommonUtils.getOKHttpHeaderParams(
                                new OKHttpRequestParams(2).getParams(),
                                mUserInfo.getUserToken()))
                .id(2)
                .tag(this)
                .execute(new StringCallback(this));
    }

    /**
     * 更新消息状态
     * @param position 点击位置
     */
    public void updateMsg(int position) {
        // Sent silently after a successful download; case 3 shows a toast when it succeeds.
        GetRequest request = OkGo.<String>get(Preference.BASE_URL_DEFAULT +
                String.format("/doorbell/voice/msg/status/update/%s",messageList.get(position).getMsgID()));
        request.headers(
                CommonUtils.getOKHttpHeaderParams(
                        new OKHttpRequestParams(2).getParams(),
                        mUserInfo.getUserToken()))
                .id(3)
                .tag(this)
                .execute(new StringCallback(this));
    }

    /**
     * Opens camera settings with request code 8, which onActivityResult checks below.
     */
    @OnClick(R.id.submitRegisterBtn)
    public void onVideoPlayTabClick(View view) {
        Intent intent = new Intent(this, CameraSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo",cameraInfo);
        // The camera is passed as an extra under the same key this screen reads in init.
        intent.putExtra("cameraInfo",cameraInfo);
        startActivityForResult(intent, 8);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from settings with isClearMessage set empties the list and reloads from
        // page 1.
        if (requestCode == 8) {
            Bundle bundle = data.getExtras();
            //返回清除时，清空列表，并重新请求第一页数据
            if (bundle.getBoolean("isClearMessage",false)) {
                messageList.clear();
                pageNum = 1;
                requestVisitorMessage();
            }
        }
    }

    /**
     * 播放留言消息
     * @param position 点击位置
     */
    public void playVisitorMessage(int position) {
        //若正在播放其他留言，先停止播放
        if (audioUtil != null && audioUtil.isPlaying() && clickPosition != position) {
            // Setting audioUtil to null makes playPcm fetch the instance again before starting the
            // new message.
            audioUtil.stopPlayPCM();
            audioUtil = null;
        }
        // Both values are stored because the download path finishes asynchronously and reads them
        // later.
        clickPosition = position;
        voiceUrl = messageList.get(position).getVoiceUrl();
        Log.i("tag","---url:" + voiceUrl);
        // The local name is the last '/' segment, e.g. "dir/sub/abc.g711" gives "abc.g711", stored
        // under files/voices.
        String name[] = voiceUrl.split("/");
        String fileName = name[name.length - 1];
        File file = new File(this.getFilesDir().getPath() + "/voices",fileName);
        if(file.exists()) {
            Log.i("tag","---文件存在:");
            //播放本地g711u文件
            playG711u(file.getPath());
        } else {
            Log.i("tag","---文件不存在:");
            // With no cached file, playback continues only after the credentials reply reaches
            // case 2 of callback.
            getOssToken();
        }
    }

    /**
     * 播放g711u文件
     * @param filePath
     */
    private void playG711u(String filePath) {
        // The converted copy sits beside the source with ".pcm" appended, e.g. abc.g711.pcm.
        // Reusing an existing copy means conversion runs once per file.
        String pcmPath = filePath + ".pcm";
        File file = new File(filePath + ".pcm");
        //判断同名pcm文件是否存在
        if (!file.exists()) {
            //转换成pcm格式并保存同名文件
            CameraPlayer player = new CameraPlayer();
            // Playback starts only from the success handler; a failed conversion plays nothing.
            player.changeG711u2Pcm(filePath, pcmPath, new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String msg) {
                    playPcm(pcmPath);
                }

                @Override
                public void PPFailureError(String msg) {

                }
            });
        } else {
            //若存在直接播放
            playPcm(pcmPath);
        }
    }

    /**
     * 播放pcm音频
     * @param pcmPath
     */
    private void playPcm(String pcmPath) {
        // The shared instance is fetched lazily, and again after playVisitorMessage clears it.
        if (audioUtil == null) {
            audioUtil = AudioUtil.getInstance();
        }

        // Acts as a toggle: tapping the message that is playing stops it. A different message was
        // already stopped in playVisitorMessage, so it starts playing here.
        if (audioUtil.isPlaying()) {
            audioUtil.stopPlayPCM();
        } else {
            audioUtil.playPCM(pcmPath);
        }
    }


    @Override
    public void callback(ResponseData responseData, int id) {
        super.callback(responseData, id);
        //oss 密钥不写入日志
        if (id != 2) {
            Log.i("tag","---" + responseData.getJsonResult().toString());
        }
        // Replies that arrive while the activity is closing are dropped.
        if (this.isFinishing()) {
            return;
        }

        // An error on any request id closes the dialog and refresh spinner and shows the message.
        if(responseData.isErrorCaught()) {
            stopProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            showToast(responseData.getErrorMessage());
            return;
        }

        switch (id) {
            case 0:
                stopProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                // Advanced only on success, so a failed load retries the same page.
                pageNum ++;
                List<VisitorMessage> data = getMessage(responseData.getJsonResult());
                // The parsed page is inserted at index 0, above the messages already shown.
                messageList.addAll(0,data);
                // Time flags are computed within the new page only, so its first item always shows
                // its time.
                isShowTime(data);
                visitorAdapter.notifyDataSetChanged();
                // Scrolls to the new page's last item, just above the messages that were already
                // there.
                recyclerView.scrollToPosition(data.size() - 1);
                break;
            case 1:
                stopProgressDialog();
                break;
            case 2:
                // The result carries the credentials, endpoint and bucket; voiceUrl, saved when
                // the message was tapped, is the object key.
                BaseJSONObject jsonObject = responseData.getJsonResult().optBaseJSONObject("result");
                //下载留言音频文件
                downLoadVoice(jsonObject.optString("ak"),jsonObject.optString("sk"),jsonObject.optString("token"),jsonObject.optString("endpoint"),jsonObject.optString("bucket"),voiceUrl);
                break;
            case 3:
                CommonUtils.showToast("更新成功");
                break;
        }
    }

    /**
     * 解析留言数据
     * @param json json数据
     * @return
     */
    private List<VisitorMessage> getMessage(BaseJSONObject json) {
        // Builds one VisitorMessage per entry of voiceBellMsgList, copying its id, device, type,
        // URL, duration and creation time.
        List<VisitorMessage> messageDataLists = new ArrayList<>();
        BaseJSONArray jsonArray =  json.optBaseJSONArray("voiceBellMsgList");
        for (int i = 0; i < jsonArray.length(); i ++) {
            BaseJSONObject dataJsonObject = jsonArray.getJSONObject(i);
            VisitorMessage messageData = new VisitorMessage();
            messageData.setMsgID(dataJsonObject.optLong("msgID"));
            messageData.setDeviceID(dataJsonObject.optLong("deviceID"));
            messageData.setMsgType(dataJsonObject.optString("msgType"));
            messageData.setVoiceUrl(dataJsonObject.optString("voiceUrl"));
            messageData.setVoiceDuration(dataJsonObject.optLong("voiceDuration"));
            messageData.setCreateDate(dataJsonObject.optLong("createDate"));
            messageDataLists.add(messageData);
        }
        // Entries already in messageList are dropped, then the order is reversed from the server's
        // order.
        removeRepeatMessage(messageDataLists);
        Collections.reverse(messageDataLists);
        return messageDataLists;
    }

    /**
     * 过滤重复消息
     * @param messageData 获取到的留言消息
     */
    private void removeRepeatMessage(List<VisitorMessage> messageData) {
        // Each new message is compared against every listed one. After a removal, i-- makes the
        // loop revisit index i, which now holds the next element; e.g. after removing index 2, the
        // following item shifts to 2 and is checked next.
        for (int i = 0; i < messageData.size(); i ++) {
            for (int j = 0; j < messageList.size(); j ++) {
                if (messageData.get(i).getMsgID() == messageList.get(j).getMsgID()) {
                    messageData.remove(i);
                    i --;
                    break;
                }
            }
        }
    }

    /**
     * 根据留言时间，判断是否显示时间
     * @param list 留言数据
     */
    private void isShowTime(List<VisitorMessage> list) {
        // The first item always shows its time; a later item shows it only if created more than
        // 180000 ms (3 minutes) after the one before. E.g. dates 0, 100000, 300000 give true,
        // false, true. A zero or negative gap gives false.
        int listSize = list.size();
        for (int i = 0; i < listSize; i ++) {
            if (i == 0) {
                list.get(0).setShowTime(true);
            } else {
                long currentTime = list.get(i).getCreateDate() - list.get(i - 1).getCreateDate();
                list.get(i).setShowTime(currentTime > 3 * 60 * 1000 ? true : false);
            }
        }
    }

    /**
     * Downloads one voice object using temporary STS credentials. On success, the whole object is
     * read into memory, written to files/voices under the key's last segment, played, and the
     * message at clickPosition is marked. A failure leaves nothing played.
     */
    private void downLoadVoice(String ak, String sk, String token, String endpoint, String bucket, final String key) {

        /**
         * STS鉴权类，传入三个参数AK，SK，token
         */
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, sk, token);
        /**
         * 客户端配置
         */
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时15秒
        conf.setConnectionTimeout(15 * 1000);
        // socket超时15秒
        conf.setSocketTimeout(15 * 1000);
        // 最大并发请求数5个
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数2次
        conf.setMaxErrorRetry(2);
        // A new client is built for each download from the credentials just received.
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

        OSSLog.enableLog();

        GetObjectRequest get = new GetObjectRequest(bucket, key);
        //异步流式下载
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
            }
        });
        // Both outcomes arrive through this callback; the request itself returns without waiting.
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                Log.i("tag","---请求成功：" + result.getContentLength());
                InputStream inputStream = result.getObjectContent();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // Copies in 2048-byte chunks until read returns -1, so the entire file is held in
                // memory before it is written.
                byte[] buffer = new byte[2048];
                int len;
                try {
                    while( (len = inputStream.read(buffer)) != -1){
                        outStream.write(buffer, 0, len); //将读取的内容写到输出
                    }
                    // 将outStream转成字节数组data，就可以保存操作了
                    byte[] data = outStream.toByteArray();

                    // This is the directory playVisitorMessage checks, so the next tap on this
                    // message plays the cached copy.
                    File dir = new File(VisitorMessageActivity.this.getFilesDir().getPath() + "/voices");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    //获取音频文件本地存储名称
                    String name[] = key.split("/");
                    // The name comes from the same last-segment rule playVisitorMessage uses, so
                    // the cache lookup finds this file.
                    String fileName = name[name.length - 1];
                    File file = new File(dir.getPath(),fileName);
                    if(!file.exists()) {
                        file.createNewFile();
                    }
                    Log.i("down","---文件路径" + file.getAbsolutePath());
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The file is written before playback starts, because playG711u reads it from
                    // this path.
                    fileOutputStream.write(data);
                    //播放下载到手机的文件
                    playG711u(file.getPath());
                    //更新消息状态
                    updateMsg(clickPosition);
                } catch (IOException e) {
                    // On an I/O error the message is neither played nor marked.
                    e.printStackTrace();
                }
            }

            // A failed download does nothing: nothing is played and nothing is shown.
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
            }
        });

    }

    @Override
    public void finish() {
        //关闭音频播放
        if (audioUtil != null) {
            // Stops playback so audio does not keep running after the screen closes.
            audioUtil.stopPlayPCM();
        }
        super.finish();
    }
}
