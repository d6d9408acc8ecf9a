/*
 * Collects a device feedback report and uploads it as a multipart POST. The report holds the
 * selected issue types, the text, a contact email, the SN, the chosen indicator-light state, a
 * device-info JSON and the attached photos. The question popup writes the issue selections into
 * questionInfos. Photo picks and captures come back through takeSuccess, which routes them to the
 * single SN slot or the photo strip depending on isSnImage. The light rows keep their selection in
 * view tags. uploadFeedback reads all of this state, validates it, sends it with request id 1, and
 * callback finishes the screen when that id comes back.
 */
package com.dormelin.weeye.activitys.user;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.PhotoAdapter;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.QuestionInfo;
import com.dormelin.weeye.pop.SelectPhotoPop;
import com.dormelin.weeye.pop.SelectQuestionPop;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.LoginFormatUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends TakePhotoActivity {
    private TakePhoto mTakePhoto;
    @BindView(R.id.title) TextView mCenter;

    @BindView(R.id.edt_sn)
    EditText edt_sn;
    @BindView(R.id.iv_select_sn)
    ImageView ivSelectSn;
    @BindView(R.id.edt_contact)
    EditText edt_contact;
    @BindView(R.id.edt_feedback)
    EditText edt_feedback;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sdv_sn)
    SimpleDraweeView sdv_sn;
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;

    /**
     * Set by showSelectPhotoPop before the photo popup opens, and read in takeSuccess to decide
     * where the returned image goes.
     */
    private boolean isSnImage = true; // true代表sn的图片, false代表相册的图片
    /**
     * When true, a tap on iv_select_sn asks to delete the current SN image instead of opening the
     * photo popup.
     */
    private boolean isDeleteSnImage = false;
    /**
     * An empty value means no SN photo is attached, and uploadFeedback then skips it.
     */
    private String snImgPath = "";
    /**
     * The pick limit handed to selectPhoto when the user chooses the gallery in the photo popup.
     */
    private int imgNumber = 1;
    /**
     * Indexes match list_iv_light. Each row's tag is "1" when selected and "0" otherwise, and at
     * most one row is "1" at a time.
     */
    @BindViews({R.id.layout_light_1, R.id.layout_light_2, R.id.layout_light_3, R.id.layout_light_4,
            R.id.layout_light_5, R.id.layout_light_6, R.id.layout_light_7})
    List<LinearLayout> list_layout_light;
    @BindViews({R.id.iv_light_1, R.id.iv_light_2, R.id.iv_light_3, R.id.iv_light_4,
            R.id.iv_light_5, R.id.iv_light_6, R.id.iv_light_7})
    List<ImageView> list_iv_light;

    @BindView(R.id.iv_test)
    SimpleDraweeView iv_test;
    @BindView(R.id.sdv_1) SimpleDraweeView sdv_1;
    @BindView(R.id.sdv_2) SimpleDraweeView sdv_2;
    @BindView(R.id.sdv_3) SimpleDraweeView sdv_3;
    @BindView(R.id.sdv_4) SimpleDraweeView sdv_4;
    @BindView(R.id.sdv_5) SimpleDraweeView sdv_5;
    @BindView(R.id.sdv_6) SimpleDraweeView sdv_6;
    @BindView(R.id.sdv_7) SimpleDraweeView sdv_7;

    private SelectPhotoPop selectPhotoPop;
    private SelectQuestionPop selectQuestionPop;
    private LayoutInflater mInflater;
    private List<QuestionInfo> questionInfos;
    /**
     * Always ends with a TImage.of("") placeholder entry, which uploadFeedback leaves out when
     * collecting files.
     */
    private List<TImage> imageList;
    private PhotoAdapter adapter;

    /**
     * Closes the popup first, then starts a gallery pick limited to imgNumber or a camera capture;
     * the result arrives in takeSuccess.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPhotoPop.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    selectPhoto(imgNumber);
                    break;
                case R.id.btn_take_photo:
                    takePhoto();
                    break;
            }
        }
    };

    private View.OnClickListener QuestionOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Reset clears the popup's selections and reads them back, but the tag strip only
                // refreshes on OK.
                case R.id.tv_reset:
                    selectQuestionPop.resetItem();
                    questionInfos = selectQuestionPop.getQuestionInfos();
                    break;
                // Copies the popup's list back before updateSelect so the tags show the confirmed
                // selections.
                case R.id.tv_ok:
                    questionInfos = selectQuestionPop.getQuestionInfos();
                    selectQuestionPop.dismiss();
                    // 刷新标签数据
                    updateSelect();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        mInflater = LayoutInflater.from(this);

        mCenter.setText(R.string.user_feedback);

        initView();

        mTakePhoto = getTakePhoto();
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(1048576)
                .create();

        // The list starts with only the placeholder, so an empty strip shows just that entry.
        imageList = new ArrayList<>();
        imageList.add(TImage.of(""));
        adapter = new PhotoAdapter(this, imageList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        StatInterface.getInstance().reportData();
    }

    private void initView() {
        // SN 示例图片
        Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_sn_sample);
        this.sdv_sn.setImageURI(uri);

        // All six issues start unchecked (0); uploadFeedback sends a checked issue's 1-based
        // position as its type code.
        this.questionInfos = new ArrayList<>();
        questionInfos.add(new QuestionInfo(getString(R.string.user_feedback_issue_1), 0));
        questionInfos.add(new QuestionInfo(getString(R.string.user_feedback_issue_2), 0));
        questionInfos.add(new QuestionInfo(getString(R.string.user_feedback_issue_3), 0));
        questionInfos.add(new QuestionInfo(getString(R.string.user_feedback_issue_4), 0));
        questionInfos.add(new QuestionInfo(getString(R.string.user_feedback_issue_5), 0));
        questionInfos.add(new QuestionInfo(getString(R.string.user_feedback_issue_6), 0));

        // Rows 1, 2, 4 and 5 use controllers with auto-play so animated images run; rows 3, 6 and
        // 7 load as plain images.
        AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_light_1))
                .build();
        sdv_1.setController(controller1);
        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_light_2))
                .build();
        sdv_2.setController(controller2);
        this.sdv_3.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_light_3));
        AbstractDraweeController controller4 = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_light_4))
                .build();
        sdv_4.setController(controller4);
        AbstractDraweeController controller5 = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_light_5))
                .build();
        sdv_5.setController(controller5);
        this.sdv_6.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_light_6));
        this.sdv_7.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_feedback_light_7));
    }

    @Override
    public void callback(ResponseData bean, int requestCode) {
        // The progress dialog is stopped for any request code, but only id 1, the feedback upload,
        // shows success and closes the screen.
        stopProgressDialog();
        if (requestCode == 1) {
            CommonUtils.showToast(getString(R.string.toast_feedback_success));
            finish();
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // Logs the failure message after the base class handles it.
        Log.i("tag", "-----" + msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // SN branch: shows the image from its file path, stores the path for upload, and swaps the
        // icon so the next tap offers deletion.
        if (isSnImage) {
            this.sdv_sn.setImageURI(Uri.parse("file://" + result.getImage().getPath()));
            this.snImgPath = result.getImage().getPath();
            this.isDeleteSnImage = true;
            this.ivSelectSn.setImageResource(R.mipmap.img_feedback_delete);
        } else {
            super.takeSuccess(result);
            // Removes the trailing placeholder, appends the new images and re-adds the placeholder
            // so it stays last; for example [a,""] plus b,c becomes [a,b,c,""].
            imageList.remove(imageList.size() - 1);
            imageList.addAll(result.getImages());
            imageList.add(TImage.of(""));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Position is an index into imageList, refreshed through the adapter right after removal.
     */
    public void deletePhoto(int position) {
        imageList.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Gallery pick of up to max images with compression capped at 512000, and results delivered to
     * takeSuccess.
     */
    public void selectPhoto(int max) {
        mTakePhoto = getTakePhoto();
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(512000)
                .create();
        mTakePhoto.onEnableCompress(config, false);
        mTakePhoto.onPickMultiple(max);
    }

    public void takePhoto() {
        // The file name comes from the current time in milliseconds, and the parent folder is
        // created if missing so the capture has somewhere to write.
        File file = new File(Constant.DOCUMENT_CACHE_PATH + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        Log.i("tag", "-----file" + file.getPath());
        configCompress(getTakePhoto());
        configTakePhotoOpthion(getTakePhoto());
        mTakePhoto.onPickFromCapture(imageUri);
    }

    /**
     * Sets a size cap of 512000 and an 800-pixel cap for captured photos.
     */
    private void configCompress(TakePhoto takePhoto) {
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(512000)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(config, false);

    }

    /**
     * Makes TakePhoto use its own gallery screen rather than the system one.
     */
    private void configTakePhotoOpthion(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(false);
        builder.setAspectX(200);
        builder.setAspectY(200);
        return builder.create();
    }

    @OnClick({R.id.tv_submit, R.id.iv_select_sn, R.id.ll_select_question,
            R.id.layout_light_1, R.id.layout_light_2, R.id.layout_light_3,
            R.id.layout_light_4, R.id.layout_light_5, R.id.layout_light_6, R.id.layout_light_7})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                uploadFeedback();
                break;
            case R.id.iv_select_sn:
                // The same icon acts as add or delete, switched by isDeleteSnImage, which
                // takeSuccess and deleteSnImage keep in step.
                if (!this.isDeleteSnImage)
                    showSelectPhotoPop(true, 1);
                else
                    deleteSnImage();
                break;
            case R.id.ll_select_question:
                showSelectQuestionPop();
                break;
            case R.id.layout_light_1:
                checkLight(view, 0);
                break;
            case R.id.layout_light_2:
                checkLight(view, 1);
                break;
            case R.id.layout_light_3:
                checkLight(view, 2);
                break;
            case R.id.layout_light_4:
                checkLight(view, 3);
                break;
            case R.id.layout_light_5:
                checkLight(view, 4);
                break;
            case R.id.layout_light_6:
                checkLight(view, 5);
                break;
            case R.id.layout_light_7:
                checkLight(view, 6);
                break;
        }
    }

    private void checkLight(View view, int position) {
        // Expects every light row's tag to already be the String "0" or "1"; a null tag would
        // throw here.
        boolean isCheck = ((String) view.getTag()).equals("0");
        // Tapping an unselected row selects it and clears all the others. For example, with row 2
        // selected, tapping row 4 leaves only row 4 marked.
        if (isCheck) {
            for (int i = 0; i < list_layout_light.size(); i++)
                if (i == position) {
                    list_layout_light.get(i).setTag("1");
                    list_iv_light.get(i).setImageResource(R.mipmap.ic_checkbox_circle_mid_p);
                } else {
                    list_iv_light.get(i).setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
                    list_layout_light.get(i).setTag("0");
                }
        } else {
            // Tapping the selected row again clears every row, so no light is chosen.
            for (int j = 0; j < list_layout_light.size(); j++) {
                list_iv_light.get(j).setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
                list_layout_light.get(j).setTag("0");
            }
        }
    }

    /**
     * 显示提交问题对话框
     */
    private void showSelectQuestionPop() {
        // Passes the current questionInfos so earlier selections reappear when the popup reopens.
        this.selectQuestionPop = new SelectQuestionPop(this, this.questionInfos, QuestionOnClick);
        this.selectQuestionPop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 删除sn的图片
     */
    private void deleteSnImage() {
        CommonUtils.showDlg(this, getString(R.string.app_name),
                getString(R.string.alert_delete_image), getString(R.string.com_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Puts the sample image back, clears the stored path and restores the add
                        // icon, so the next tap opens the photo popup again.
                        sdv_sn.setImageURI(Uri.parse("res://abc/" + R.mipmap.img_feedback_sn_sample));
                        snImgPath = "";
                        isDeleteSnImage = false;
                        ivSelectSn.setImageResource(R.mipmap.img_feedback_photo);
                    }
                }, getString(R.string.com_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, false);
    }

    /**
     * 显示弹出拍照获取图片对话框
     */
    public void showSelectPhotoPop(boolean isSnImg, int number) {
        // The flag and limit are stored after the popup is shown; they are read only once the user
        // taps a button in it.
        selectPhotoPop = new SelectPhotoPop(this, itemsOnClick);
        selectPhotoPop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.isSnImage = isSnImg;// true代表sn的图片
        this.imgNumber = number;
    }

    /**
     * Rebuilds the tag strip from the checked questions (isCheck == 1), keeping list order; a new
     * adapter replaces the old one each time.
     */
    private void updateSelect() {
        List<String> selectQuestion = new ArrayList<>();
        for (int i = 0; i < questionInfos.size(); i++) {
            if (questionInfos.get(i).getIsCheck() == 1)
                selectQuestion.add(questionInfos.get(i).getQuestion());
        }
        tagFlowLayout.setAdapter(new TagAdapter<String>(selectQuestion) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_layout,
                        tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    /**
     * Replaces the question list outright; the tags are not refreshed until updateSelect runs.
     */
    public void update(List<QuestionInfo> list) {
        this.questionInfos = list;
    }

    /**
     * Validation stops at the first failure with a toast, before the progress dialog starts. The
     * order is issue, content, then email.
     */
    private void uploadFeedback() {
        StringBuilder sb = new StringBuilder();
        //设备问题
        for (int i = 0; i < questionInfos.size(); i++) {
            if (questionInfos.get(i).getIsCheck() == 1) {
                // Builds comma-terminated 1-based positions; for example, checked indices 0 and 3
                // give "1,4,".
                sb.append(i + 1 + ",");
            }
        }
        String type = sb.toString();
        if (TextUtils.isEmpty(type)) {
            CommonUtils.showToast(R.string.toast_null_issue);
            return;
        }
        // Drops the trailing comma, so "1,4," becomes "1,4"; the earlier empty check makes this
        // substring safe to take.
        type = type.substring(0, type.length() - 1);
        //反馈内容
        String content = edt_feedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(R.string.toast_null_content);
            return;
        }
        //联系方式
        String contactInfo = edt_contact.getText().toString().trim();
        // The contact must be non-empty and pass LoginFormatUtils.isEmail.
        if (TextUtils.isEmpty(contactInfo)) {
            CommonUtils.showToast(R.string.toast_email_not_null);
            return;
        } else if (!LoginFormatUtils.isEmail(contactInfo)) {
            CommonUtils.showToast(R.string.toast_email_not_correct);
            return;
        }
        // The SN photo goes first if present, followed by every strip image except the trailing
        // placeholder; for example, [a,b,""] adds a and b.
        List<File> files = new ArrayList<>();
        if (!TextUtils.isEmpty(this.snImgPath))
            files.add(new File(this.snImgPath));
        if (imageList.size() > 1) {
            for (int i = 0; i < imageList.size() - 1; i++)
                files.add(new File(imageList.get(i).getPath()));
        }
        String sn = edt_sn.getEditableText().toString().trim();
        // 指示灯
        String lightStatus = "";
        // The first row tagged "1" wins. If no row is selected, selected stays -1, no case
        // matches, and lightStatus is sent empty.
        int selected = -1;
        for (int i = 0; i < list_layout_light.size(); i++) {
            if (((String) list_layout_light.get(i).getTag()).equals("1")) {
                selected = i;
                break;
            }
        }
        switch (selected) { // 0:红灯慢闪、1:红灯快闪、2:红灯常亮、3:蓝灯慢闪、4:蓝灯快闪、5:蓝灯常亮、6:无灯
            case 0:
                lightStatus = "\u7ea2\u706f\u6162\u95ea";
                break;
            case 1:
                lightStatus = "\u7ea2\u706f\u5feb\u95ea";
                break;
            case 2:
                lightStatus = "\u7ea2\u706f\u5e38\u4eae";
                break;
            case 3:
                lightStatus = "\u84dd\u706f\u6162\u95ea";
                break;
            case 4:
                lightStatus = "\u84dd\u706f\u5feb\u95ea";
                break;
            case 5:
                lightStatus = "\u84dd\u706f\u5e38\u4eae";
                break;
            case 6:
                lightStatus = "\u65e0\u706f";
                break;
        }
        String brand = Build.BRAND;//手机品牌
        String model = Build.MODEL;// 手机型号
        String release = Build.VERSION.RELEASE;  //系统版本

        String host = Build.HOST;
        // Device brand, model, OS release and build host are sent as one JSON string in the mark
        // field.
        BaseJSONObject bjsonMark = new BaseJSONObject();
        bjsonMark.put("brand", brand);
        bjsonMark.put("model", model);
        bjsonMark.put("version", release);
        bjsonMark.put("host", host);
        String mark = bjsonMark.toString();
        // The dialog is started only after all checks pass; callback stops it when the response
        // arrives.
        startProgressDialog();

        // These form fields travel with the files under "files". The request id 1 matches the
        // requestCode that callback treats as success, and tagging the request with this Activity
        // ties it to this screen.
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("type", type);
        params.put("sn", sn);
        params.put("content", content);
        params.put("contactInfo", contactInfo);
        params.put("lightStatus", lightStatus);
        params.put("mark", mark);

        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/feedBack.action")
                .id(1))
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/feedBack.action")))
                .addFileParams("files", files)
                .params(params.getParams())
                .tag(this))
                .execute(new StringCallback(this));
    }
}
