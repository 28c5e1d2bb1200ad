/*
 * Lets the user report another user by choosing one of seven reasons and attaching images, then
 * sends the report to the accuse API. onViewCreate reads the reported user's id from the intent,
 * builds a crop-enabled ImagePicker and fills the grid with three empty Report slots. Tapping a
 * slot saves its position in clickedPosition and starts the picker. Results come back through
 * onActivityResult into ImagePicker.handleActivityResult, and the picked or cropped callbacks
 * write the Uri into the slot at that saved position. The seven checkboxes act as a single choice
 * that sets reportType, and the submit button turns every filled slot into Base64 text and posts
 * it with that type.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.ReportAdapter;
import com.midalio.android.fate_it.picker.ImagePicker;
import com.midalio.android.fate_it.picker.ImagePickerCallback;
import com.midalio.android.fate_it.bean.Report;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.NestGridView;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 举报界面
 */

public class ReportActivity extends BaseActivity implements View.OnClickListener, ImagePickerCallback {

    @Bind(R.id.xp)
    TitleBar titleBar;
    @Bind(R.id.ue)
    CheckBox reportTxt1;
    @Bind(R.id.uf)
    CheckBox reportTxt2;
    @Bind(R.id.ug)
    CheckBox reportTxt3;
    @Bind(R.id.uh)
    CheckBox reportTxt4;
    @Bind(R.id.ui)
    CheckBox reportTxt5;
    @Bind(R.id.uj)
    CheckBox reportTxt6;
    @Bind(R.id.uk)
    CheckBox reportTxt7;
    @Bind(R.id.gk)
    NestGridView gridV;
    @Bind(R.id.ub)
    Button reportBt;
    /**
     * Id of the user being reported, taken from the "otherUid" intent extra and sent as otheruid;
     * it is null when the extra is missing.
     */
    private String otherUid;
    private ReportAdapter imageAdapter;
    /**
     * Fixed list of three image slots; a Report with a null Uri is an empty slot and is skipped on
     * submit.
     */
    private List<Report> reports;
    /**
     * Reason code 1 to 7 matching the checkbox last tapped; it stays 1 when the user submits
     * without tapping any.
     */
    private int reportType = 1;
    private ImagePicker imagePicker;
    /**
     * Grid position of the slot the picker is filling, set on grid click and read by the picker
     * callbacks; it starts at 0, so a result without a preceding tap lands in the first slot.
     */
    private int clickedPosition;

    private List<Report> initReports() {
        reports = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Report report = new Report();
            reports.add(report);
        }
        return reports;
    }

    /**
     * Stores the Uri in the slot at position and hands the whole list back to the adapter so the
     * grid redraws; position must be 0 to 2 because only three slots exist.
     */
    private void setReportUri(int position, Uri uri) {
        Report report = reports.get(position);
        report.setUri(uri);

        reports.remove(position);
        reports.add(position, report);

        imageAdapter.setItems(reports);
    }

    /**
     * Unchecks all seven boxes and gives each the unselected background, so that onClick can then
     * mark exactly one.
     */
    private void resetCheckBoxes() {
        reportTxt1.setChecked(false);
        reportTxt2.setChecked(false);
        reportTxt3.setChecked(false);
        reportTxt4.setChecked(false);
        reportTxt5.setChecked(false);
        reportTxt6.setChecked(false);
        reportTxt7.setChecked(false);

        reportTxt1.setBackgroundResource(R.color.e_);
        reportTxt2.setBackgroundResource(R.color.e_);
        reportTxt3.setBackgroundResource(R.color.e_);
        reportTxt4.setBackgroundResource(R.color.e_);
        reportTxt5.setBackgroundResource(R.color.e_);
        reportTxt6.setBackgroundResource(R.color.e_);
        reportTxt7.setBackgroundResource(R.color.e_);
    }

    @Override
    public void launchIntent(Intent intent, int request) {
        startActivityForResult(intent, request);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onImagePicked(Uri uri) {
        setReportUri(clickedPosition, uri);
    }

    @Override
    public void onUploadResult(String url) {

    }

    @Override
    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    @Override
    public void onImageCropped(Uri uri) {
        setReportUri(clickedPosition, uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is passed to ImagePicker.handleActivityResult
        // together with this callback object.
        ImagePicker.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Because the reset runs first and the tapped box is checked afterwards, the tapped box
        // ends checked even if the tap itself toggled it off, and all others end unchecked; an id
        // outside the seven boxes leaves all unchecked and reportType unchanged.
        resetCheckBoxes();

        switch (v.getId()) {
            case R.id.ue:
                reportTxt1.setChecked(true);
                reportTxt1.setBackgroundResource(R.drawable.ri);
                reportType = 1;
                break;

            case R.id.uf:
                reportTxt2.setChecked(true);
                reportTxt2.setBackgroundResource(R.drawable.ri);
                reportType = 2;
                break;

            case R.id.ug:
                reportTxt3.setChecked(true);
                reportTxt3.setBackgroundResource(R.drawable.ri);
                reportType = 3;
                break;

            case R.id.uh:
                reportTxt4.setChecked(true);
                reportTxt4.setBackgroundResource(R.drawable.ri);
                reportType = 4;
                break;

            case R.id.ui:
                reportTxt5.setChecked(true);
                reportTxt5.setBackgroundResource(R.drawable.ri);
                reportType = 5;
                break;

            case R.id.uj:
                reportTxt6.setChecked(true);
                reportTxt6.setBackgroundResource(R.drawable.ri);
                reportType = 6;
                break;

            case R.id.uk:
                reportTxt7.setChecked(true);
                reportTxt7.setBackgroundResource(R.drawable.ri);
                reportType = 7;
                break;
        }
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        otherUid = getIntent().getStringExtra("otherUid");

        imagePicker = new ImagePicker(this);
        // Camera and gallery are switched off while cropping is on; the grid click still launches
        // the picker intent with the gallery request code.
        imagePicker.showCamera = false;
        imagePicker.allowCrop = true;
        imagePicker.allowGallery = false;
        imageAdapter = new ReportAdapter();
        imageAdapter.setItems(initReports());
        gridV.setAdapter(imageAdapter);
        gridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must be saved before the picker starts, because the result callbacks carry no
                // position of their own.
                clickedPosition = position;

                imagePicker.open();
                Intent intent = ImagePicker.createIntent(imagePicker);
                startActivityForResult(intent, ImagePicker.REQUEST_GALLERY);
            }
        });
        reportBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将已选图片编码后用逗号拼接成一个参数
                List<Report> reports = imageAdapter.getItems();
                StringBuilder builder = new StringBuilder();
                // Example: images in slots 0 and 2 give "A,B," where A and B are the Base64
                // strings; the trailing comma is kept.
                for (Report report : reports) {
                    Uri uri = report.getUri();
                    if (uri != null) {
                        String path = FileUtils2.getPathFromUri(ReportActivity.this, uri);
                        String code = ImageUtil.encodeFileToBase64(path);
                        builder.append(code).append(",");
                    }
                }

                // The text is empty only when no slot has a Uri, since every filled slot adds at
                // least a comma.
                if (TextUtils.isEmpty(builder.toString())) {
                    ToastUtils.show("请上传相应图片");
                    return;
                }

                DialogManager.getInstance().showProgress(mContext, "正在提交，请稍等...");
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", UserManager.getInstance().getUser().getUid());
                params.put("otheruid", otherUid);
                params.put("fileType", "1");
                params.put("type", String.valueOf(reportType));
                params.put("pics", builder.toString());
                ApiClient.accuse(params, new ResponseListener<String>() {
                    @Override
                    public void onAsyncResponse(String s) {

                    }

                    @Override
                    public void onResponse(String s) {
                        // Both outcomes close the progress dialog and finish the activity, so
                        // after a failure the user must open the screen again to resubmit.
                        DialogManager.getInstance().dismissProgress();
                        ToastUtils.show("官方已经收到您的举报信息，我们会尽快处理");

                        ReportActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        DialogManager.getInstance().dismissProgress();
                        ToastUtils.show("网络发生错误了，请尝试重新提交");
                        ReportActivity.this.finish();
                    }
                });
            }
        });

        reportTxt1.setOnClickListener(this);
        reportTxt2.setOnClickListener(this);
        reportTxt3.setOnClickListener(this);
        reportTxt4.setOnClickListener(this);
        reportTxt5.setOnClickListener(this);
        reportTxt6.setOnClickListener(this);
        reportTxt7.setOnClickListener(this);
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.ex;
    }
}
