/*
 * Shows a two-column grid of the device series that can be added, built from flags in a bundled
 * raw JSON resource, and opens the next setup screen for the tapped series with a Bundle holding
 * the chosen item and type ids. onCreate binds the views, then initData fills mSeries, then
 * initView builds the grid from getData, which reads mSeries, so that order must hold. The four
 * static video link fields are filled by a network request whose response is read in callback.
 * Results that child screens return with RESULT_OK are handed on to this screen's caller, and the
 * screen then closes.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.SeriesTypeAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.SeriesTypeInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 选择设备类型列表
 */
public class AddSeriesTypeActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_titleBar)
    RelativeLayout rl_titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SeriesTypeAdapter seriesTypeAdapter;
    /**
     * getData appends to this same list and returns it to the adapter, so the position of a tapped
     * grid cell indexes it directly.
     */
    private ArrayList<SeriesTypeInfo> list_series = new ArrayList<>();
    /**
     * Maps each key of the resource's devicelist object to its int flag; getData hides a series
     * whose flag is 0.
     */
    private HashMap<String, Integer> mSeries;

    //====各类设备的视频链接键
    private final String CAMERA_URL_KEY = "camera";
    /**
     * These keys name the objects read from the network response in callback; each is paired with
     * one static link field below.
     */
    private final String DOORBELL_URL_KEY = "doorbell";
    private final String BATTERY_URL_KEY = "batteryCamera";
    private final String FLIGHT_URL_KEY = "flightCamera";

    /**
     * Static, so a value survives across instances of this screen; an empty string means the link
     * has not been received yet.
     */
    public static String cameraUrl = "";
    public static String doorbellUrl = "";
    public static String batteryUrl = "";

    public static String flightUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_series_type);
        ButterKnife.bind(this);
        initData();
        initView();
        // The negated OR is true only when all four links are non-empty; if just flightUrl is
        // still empty, the request runs again and refreshes all four.
        if (!(cameraUrl.isEmpty() || doorbellUrl.isEmpty() || batteryUrl.isEmpty() || flightUrl.isEmpty())){
            //已有链接
            return;
        }

        videoUrlRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a statistics event with no custom data each time the screen comes to the front.
        StatInterface.getInstance().addData(null, "020101");
    }

    private void initData() {
        mSeries = new HashMap<>();
        // Reads the raw device resource as a string and copies every key of its devicelist object
        // into mSeries; optInt with default 0 stores 0 for a value that is not a number.
        String ss = CommonUtils.getStringDataByResourceId(this, R.raw.device);
        BaseJSONObject devices = null;
        try {
            devices = new BaseJSONObject(ss);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseJSONObject led = devices.optBaseJSONObject("devicelist");
        Iterator keys = led.keys();
        while (keys.hasNext()) {
            Object objKey = keys.next();
            String key = (String) objKey;
            int value = led.optInt(key, 0);
            mSeries.put(key, value);
        }
    }

    /**获取各类设备的视频链接*/
    public void videoUrlRequest() {
        // Without a network connection nothing is requested, so the links stay empty until a later
        // onCreate tries again.
        if (!NetUtil.checkNet(this)) return;

        String netUrl = Preference.BASE_URL_DEFAULT + "/meari/distribute/network";
        // Passes this activity to the callback as the handler for the response.
        OkGo.get(netUrl)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData response, int requestID) {
        super.callback(response, requestID);
        // A link field changes only when the response holds an object under its key; otherwise it
        // keeps its earlier value.
        BaseJSONObject jResult = response.getJsonResult();
        if (jResult != null) {
            BaseJSONObject mCamera = jResult.optBaseJSONObject(CAMERA_URL_KEY);
            BaseJSONObject mDoorbell = jResult.optBaseJSONObject(DOORBELL_URL_KEY);
            BaseJSONObject mBattery = jResult.optBaseJSONObject(BATTERY_URL_KEY);
            BaseJSONObject mFlight = jResult.optBaseJSONObject(FLIGHT_URL_KEY);

            if (mCamera != null)
                AddSeriesTypeActivity.cameraUrl = mCamera.optString("default");
            if (mDoorbell != null)
                AddSeriesTypeActivity.doorbellUrl = mDoorbell.optString("default");
            if (mBattery != null)
                AddSeriesTypeActivity.batteryUrl = mBattery.optString("default");
            if (mFlight != null)
                AddSeriesTypeActivity.flightUrl = mFlight.optString("default");
        }
    }


    private void initView() {
        mCenter.setText(getString(R.string.add_select_device));
        seriesTypeAdapter = new SeriesTypeAdapter(AddSeriesTypeActivity.this);
        recyclerView.setAdapter(seriesTypeAdapter);
        // Two columns; both divider decorations are added so lines are drawn between rows and
        // between columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        //设置Item 分割线是水平还是垂直
        DividerItemDecoration dividerItemDecorationHorizontal = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        dividerItemDecorationHorizontal.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_horizontal));
        DividerItemDecoration dividerItemDecorationVertical = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecorationVertical.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_vertical));
        recyclerView.addItemDecoration(dividerItemDecorationHorizontal);
        recyclerView.addItemDecoration(dividerItemDecorationVertical);
        // getData reads mSeries, so initData must already have run.
        seriesTypeAdapter.setNewData(getData());
        seriesTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<SeriesTypeInfo>() {
            @Override
            public void onItemClick(BaseQuickAdapter<SeriesTypeInfo, ? extends BaseViewHolder> adapter, View view, int position) {
                Bundle data = new Bundle();
                // The whole SeriesTypeInfo goes to the next screen under the seriesTypeID key.
                data.putSerializable("seriesTypeID", list_series.get(position));

                //统计点击数据
                int seriesId = list_series.get(position).getSeriesId();
                Map<String, String> customMap = new HashMap<>();
                customMap.put("selectdevicetype", String.valueOf(seriesId));
                StatInterface.getInstance().addData(customMap, "020102");

                // The series id was set in getData from the slot index plus one. For example, id 2
                // sends deviceTypeID 4 to SelectBellTypeActivity with request code 58. Ids 1, 3, 4
                // and any unlisted id go to PowerOnActivity with request code 59.
                switch (seriesId) {

                    case 2:
                        data.putInt("deviceTypeID", 4);
                        data.putInt("DistributionType", 1);
                        start2ActivityForResult(SelectBellTypeActivity.class, data, 58);
                        break;
                    case 3:
                        data.putInt("deviceTypeID", 5);
                        data.putInt("DistributionType", 1);
                        start2ActivityForResult(PowerOnActivity.class, data, 59);
                        break;
                    case 1:
                        data.putInt("deviceTypeID", 2);
                        data.putInt("DistributionType", 1);
                        start2ActivityForResult(PowerOnActivity.class, data, 59);
                        break;
                    case 4:
                        data.putInt("deviceTypeID", 8);
                        data.putInt("DistributionType", 1);
                        start2ActivityForResult(PowerOnActivity.class, data, 59);
                        break;

                    // Tapping this series starts nothing.
                    case 5:
                        break;


                    // Unlike the other branches, this one puts no DistributionType into the
                    // Bundle.
                    case 7:
                        data.putInt("deviceTypeID", 1);
                        start2ActivityForResult(PowerOnActivity.class, data, 59);
                        break;
                    default:
                        data.putInt("deviceTypeID", 2);
                        data.putInt("DistributionType", 1);
                        start2ActivityForResult(PowerOnActivity.class, data, 59);
                        break;

                }
            }
        });
    }


    /**
     * Checks slots i from 0 to mSeries.size() minus 1, each slot tied to one fixed key, and skips
     * the slot when that key's flag is 0. The number of slots checked equals the number of keys,
     * so with three keys only the first three cases are looked at. The id is always i plus 1, even
     * when earlier slots were skipped. For example, if the camera flag is 0 and the bell flag is
     * 1, the first item in the grid has id 2.
     */
    private ArrayList<SeriesTypeInfo> getData() {
        for (int i = 0; i < mSeries.size(); i++) {
            SeriesTypeInfo info = new SeriesTypeInfo();
            info.setSeriesId(i + 1);
            switch (i) {
                case 0:
                    if (mSeries.get("camera") == 0) {
                        // continue skips list_series.add, so a series with flag 0 never appears in
                        // the grid.
                        continue;
                    } else {
                        info.setSeriesName(getString(R.string.com_camera));
                        info.setDeviceNumber(12);
                    }
                    break;
                case 1:
                    if (mSeries.get("bell") == 0) {
                        continue;
                    } else {
                        info.setSeriesName(getString(R.string.com_doorbell));
                        info.setDeviceNumber(2);
                    }
                    break;
                case 2:
                    if (mSeries.get("batterycamera") == 0) {
                        continue;
                    } else {
                        info.setSeriesName(getString(R.string.com_battery_camera));
                        info.setDeviceNumber(1);
                    }
                    break;


                case 3:
                    if (mSeries.get("flightcamera") == 0) {
                        continue;
                    } else {
                        info.setSeriesName(getString(R.string.com_flight_camera));
                        info.setDeviceNumber(1);
                    }
                    break;


                case 4:
                    if (mSeries.get("4g_camera") == 0) {
                        continue;
                    } else {
                        info.setSeriesName("4gCamera");
                        info.setDeviceNumber(1);
                    }
                    break;
                case 5:
                    if (mSeries.get("voicebell") == 0){
                        continue;
                    }else {
                        info.setSeriesName("voicebell");
                        info.setDeviceNumber(1);
                    }
                    break;
                case 6:
                    if (mSeries.get("NVR") == 0) {
                        continue;
                    } else {
                        info.setSeriesName(getString(R.string.com_nvr));
                        info.setDeviceNumber(1);
                    }
					break;
            }
            list_series.add(info);
        }

        return list_series;
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 43 to 45, 59 and any code not listed here, including 58 from the bell
        // screen, pass a RESULT_OK result to the caller and close. Code 26 does so only when the
        // extras carry back_home equal to 1.
        switch (requestCode) {
            case 43:
            case 44:
            case 45:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case 59:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            case 26:
                if (resultCode == RESULT_OK) {
                    if (data!=null && data.getExtras()!=null && data.getExtras().getInt("back_home") ==1){
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
        }
    }


}
