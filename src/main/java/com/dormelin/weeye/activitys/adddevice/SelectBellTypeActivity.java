/*
 * Shows a two-column grid of bell types built from a string array, plus an animated preview image
 * that opens a video player when a video path is available. Picking a grid item adds a bellTypeID
 * to the launching extras and starts the next screen by re-targeting the launching intent itself.
 * An OK result from either next screen is forwarded to this screen's caller and closes it.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.VideoPlayerActivity;
import com.dormelin.weeye.adapter.BellTypeAdapter;
import com.dormelin.weeye.objects.DeviceTypeInfo;

import java.util.ArrayList;

public class SelectBellTypeActivity extends BaseActivity {
    @BindView(R.id.frameRateList)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_doorbell_view)
    SimpleDraweeView ivDoorbellView;

    /**
     * Must be built by initBellList before initView hands it to the adapter.
     */
    private ArrayList<DeviceTypeInfo> mBellList;
    private String path;
    /**
     * The launching extras are added to and forwarded, so earlier values travel on to the next
     * screen.
     */
    private Bundle bundle;
    /**
     * The intent that started this screen, reused as the outgoing one.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bell_type);
        // initData must run first so bundle and intent are set before the click handler uses them.
        initData();
        initBellList();
        initView();
    }

    private void initData(){
        intent = getIntent();
        bundle = intent.getExtras();
    }

    private void initView(){
        getTopTitleView();
        Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_select_bell);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build();
        ivDoorbellView.setController(controller);
        mCenter.setText(getString(R.string.add_select_device));
        BellTypeAdapter mAdapter = new BellTypeAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Two columns; the two decorations then draw the horizontal and vertical divider lines
        // between cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(this,DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration1.setDrawable(ContextCompat.getDrawable(this,R.drawable.shape_divider_horizontal));
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration2.setDrawable(ContextCompat.getDrawable(this,R.drawable.shape_divider_vertical));
        mRecyclerView.addItemDecoration(dividerItemDecoration1);
        mRecyclerView.addItemDecoration(dividerItemDecoration2);
        mAdapter.setNewData(mBellList);


        // Only positions 0 and 1 act: 0 sets bellTypeID 1 and opens PowerOnActivity (request 59),
        // and 1 sets bellTypeID 2 and opens SelectVisualBellTypeActivity (request 62). Any other
        // position does nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (position){
                case 0:
                    bundle.putInt("bellTypeID", 1);
                    // setClass points the reused intent at a new screen, and putExtras merges the
                    // updated bundle into its existing extras.
                    intent.setClass(this, PowerOnActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 59);
                    break;

                case 1:
                    bundle.putInt("bellTypeID", 2);
                    intent.setClass(this, SelectVisualBellTypeActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,62);
                    break;
            }
        });
        initPlayView();
    }

    private void initPlayView(){
        // Read from a static field of AddSeriesTypeActivity; a null or empty value hides the
        // preview, so its click handler cannot be reached.
        path = AddSeriesTypeActivity.doorbellUrl;
        if(TextUtils.isEmpty(path)){
            ivDoorbellView.setVisibility(View.GONE);
        }
    }

    private void initBellList(){
        String[] devices = getResources().getStringArray(R.array.add_bell_list);
        mBellList = new ArrayList<>();
        // Only indices 0 and 1 get an image id, so any further array entries keep no image set.
        for(int i=0;i<devices.length;i++){
            DeviceTypeInfo info = new DeviceTypeInfo();
            info.setDeviceName(devices[i]);
            switch (i){
                case 0:
                    info.setDeviceImageId(R.mipmap.ic_smart_vision_bell);
                    break;
                case 1:
                    info.setDeviceImageId(R.mipmap.ic_vision_bell);
                    break;
            }
            mBellList.add(info);
        }
    }

    /**
     * Any OK result, whichever request it answers, is passed up with its data and ends this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Passes the path from initPlayView, which is non-empty whenever the view is visible.
     */
    @OnClick(R.id.iv_doorbell_view)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("videoPath",path);
        Intent intent = new Intent(this,VideoPlayerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
