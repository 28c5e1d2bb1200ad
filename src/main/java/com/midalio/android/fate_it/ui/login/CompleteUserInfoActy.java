/*
 * Lets the user fill in job, education, income, height and marriage status through presenter
 * pickers, set an avatar from the camera or the gallery, and submit the profile through
 * ProfileContract.Presenter. Taps on the rows, the avatar and the submit button all go to one
 * shared click listener that dispatches by view id. The avatar path runs from a read-storage
 * permission check to a source dialog, then to a camera (request 11) or gallery (request 1101)
 * result in onActivityResult, then to ICropActivity, and finally to a crop callback that shows the
 * image, base64-encodes the file and calls updateAvatar. A successful save in onSaved opens
 * MainActivity and finishes; neither the back key nor the title bar's left image closes the
 * activity.
 */
package com.midalio.android.fate_it.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.steelkiwi.cropiwa.ICropActivity;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.midalio.android.fate_it.picker.ImagePicker;
import com.midalio.android.fate_it.picker.ImagePickerCallback;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageUtil;

import java.io.File;
import java.util.HashMap;

public class CompleteUserInfoActy extends BaseActivity implements CropIwaResultReceiver.Listener,ImagePickerCallback,ProfileContract.View2{

    @Bind(R.id.kb)
    CircleImageView imgRegInfoUploadPhoto;
    @Bind(R.id.a4g)
    TextView txtRegInfoEdu;
    @Bind(R.id.a4h)
    TextView txtRegInfoEduDesc;
    @Bind(R.id.ng)
    RelativeLayout layoutRegInfoEdu;
    @Bind(R.id.a4i)
    TextView txtRegInfoHeight;
    @Bind(R.id.a4j)
    TextView txtRegInfoHeightDesc;
    @Bind(R.id.nh)
    RelativeLayout layoutRegInfoHeight;
    @Bind(R.id.a4k)
    TextView txtRegInfoIncome;
    @Bind(R.id.a4l)
    TextView txtRegInfoIncomeDesc;
    @Bind(R.id.ni)
    RelativeLayout layoutRegInfoIncome;
    @Bind(R.id.a4m)
    TextView txtRegInfoJob;
    @Bind(R.id.nj)
    RelativeLayout layoutRegInfoJob;
    @Bind(R.id.a4o)
    TextView txtRegInfoMarry;
    @Bind(R.id.a4p)
    TextView txtRegInfoMarryDesc;
    @Bind(R.id.nk)
    RelativeLayout layoutRegInfoMarry;
    @Bind(R.id.a5n)
    Button userRegInfoCompleteSubmit;
    @Bind(R.id.xm)
    TitleBar titleBar;

    /**
     * Set only through setPresenter; it stays null until that call, and every picker, submit and
     * upload path uses it.
     */
    private ProfileContract.Presenter presenter;
    /**
     * Shared by the five rows, the submit button, the avatar and the two buttons inside the photo
     * dialog. Each row passes its own number and the TextView it fills to showPicker.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nj:
                    presenter.showPicker(mContext,"职业",1,txtRegInfoJob);
                    break;
                case R.id.ng:
                    presenter.showPicker(mContext,"学历",2,txtRegInfoEdu);
                    break;
                case R.id.nk:
                    presenter.showPicker(mContext,"婚姻状态",5,txtRegInfoMarry);
                    break;
                case R.id.ni:
                    presenter.showPicker(mContext,"收入",3,txtRegInfoIncome);
                    break;
                case R.id.nh:
                    presenter.showPicker(mContext,"身高",4,txtRegInfoHeight);
                    break;
                case R.id.a5n:
                    submitUserInfo();
                    break;
                case R.id.kb:
                    checkReadStoragePermission();
                    break;
                case R.id.h9:
                    // The source dialog is dismissed before the camera or gallery screen opens, so
                    // it does not stay open behind it.
                    if (pickerDialog!=null) pickerDialog.dismiss();
                    takePhoto();
                    break;
                case R.id.h5:
                    if (pickerDialog!=null) pickerDialog.dismiss();
                    pickPhotoFromGallery();
                    break;
            }
        }
    };

    /**
     * Holds the most recent source dialog so its buttons can dismiss it; a new one is built on
     * every avatar tap.
     */
    private me.drakeet.materialdialog.MaterialDialog  pickerDialog;
    private CropIwaResultReceiver cropResultReceiver;
    private ImagePicker uploadHelper;

    @Override
    public void onUploadResult(String imgPath) {

    }

    @Override
    public void onImagePicked(Uri uri) {

    }

    /**
     * When the system reports that a rationale should be shown, the request waits behind an alert
     * whose positive button makes it and whose negative button does nothing. Otherwise the
     * permission is requested at once with the same request code.
     */
    private void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog aler=new AlertDialog.Builder(mContext)
                    .setTitle(R.string.c1)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.c0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CompleteUserInfoActy.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.bz, null)
                    .create();
            aler.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Set by takePhoto before the camera starts and read back when request 11 returns; it is null
     * when external storage is not mounted.
     */
    private Uri photoUri;
    /**
     * Started with startActivity rather than for a result, so nothing reaches onActivityResult;
     * crop outcomes are handled in the receiver listener callbacks below.
     */
    private void startCrop(Uri uri) {
        startActivity(ICropActivity.newIntent(this, uri));
    }


    /**
     * Height comes from the visible text, while the job, education, income and marriage ids come
     * from each TextView's tag. An unset tag puts null into the map, and a tag that is not a
     * String throws ClassCastException.
     */
    private void submitUserInfo(){
        String height=txtRegInfoHeight.getText().toString();
        String job=(String)txtRegInfoJob.getTag();
        String edu=(String)txtRegInfoEdu.getTag();
        String income =(String) txtRegInfoIncome.getTag();
        String marry=(String)txtRegInfoMarry.getTag();


        HashMap<String,String> map=new HashMap<>();
        // getUser() must return a user here; a null user throws NullPointerException before
        // anything is submitted.
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("jobId",job);
        map.put("educationId",edu);
        map.put("incomeId",income);
        map.put("height",height);
        map.put("marriageId",marry);
        presenter.submitProfile(map);
    }
    /**
     * finish() removes this screen from the back stack, so leaving MainActivity does not return to
     * the form.
     */
    private void goToMain(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * A fresh layout is inflated on each call, and its camera and gallery buttons are routed
     * through clickListener by their ids.
     */
    private void showPhotoPickerDialog(){
        View view=View.inflate(mContext, R.layout.f1, null);
        Button btnCarme=(Button)view.findViewById(R.id.h9);
        Button btnGallery=(Button)view.findViewById(R.id.h5);
        btnCarme.setOnClickListener(clickListener);
        btnGallery.setOnClickListener(clickListener);
        pickerDialog=new me.drakeet.materialdialog.MaterialDialog(mContext)
                .setTitle("选择照片")
                .setContentView(view)
                .setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }



    /**
     * READ_EXTERNAL_STORAGE is checked only from Jelly Bean on; below that the dialog opens
     * directly. When the permission is missing, only the request (code 101) is made, and this
     * method does not open the dialog.
     */
    private void checkReadStoragePermission(){
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN&&ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,getString(R.string.c2),101);
        } else{
           showPhotoPickerDialog();
        }
    }

    /**
     * With EXTRA_OUTPUT set, the capture is written to photoUri, so the result path crops that Uri
     * rather than reading the returned intent.
     */
    private void takePhoto(){
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        photoUri=createTempImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        startActivityForResult(intent,11);
    }

    /**
     * CATEGORY_OPENABLE limits choices to content that can be opened as a stream, which the crop
     * step needs to read.
     */
    private void pickPhotoFromGallery(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择头像"),1101);
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.ft;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // The new presenter is not stored here; the field is filled only when setPresenter is
        // called.
        new ProfilePresenter(this,mContext);
    }

    @Override
    public void initView() {

        titleBar.setLeftImgClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("请先完善资料");

            }
        });
        // Request code 2 given here is the one onCropSuccess checks; changing one requires
        // changing the other.
        cropResultReceiver = new CropIwaResultReceiver();
        cropResultReceiver.setListener(this,2);
        cropResultReceiver.register(this);

        uploadHelper=new ImagePicker(mContext);
        // A single image, with cropping enabled. Exposed to the presenter through getImagePicker.
        uploadHelper.allowCrop=true;
        uploadHelper.multiSelect=false;

        // Taps on the rows, the submit button and the avatar all go to the shared clickListener.
        layoutRegInfoJob.setOnClickListener(clickListener);
        layoutRegInfoEdu.setOnClickListener(clickListener);
        layoutRegInfoIncome.setOnClickListener(clickListener);
        layoutRegInfoHeight.setOnClickListener(clickListener);
        layoutRegInfoMarry.setOnClickListener(clickListener);
        userRegInfoCompleteSubmit.setOnClickListener(clickListener);
        imgRegInfoUploadPhoto.setOnClickListener(clickListener);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initView, so no crop callbacks reach a
        // destroyed activity.
        cropResultReceiver.unregister(this);
    }

    @Override
    public void launchIntent(Intent intent, int reqCode) {
        startActivityForResult(intent, reqCode);
    }

    @Override
    public void onImageCropped(Uri resultUri) {
        // An empty path means the crop result could not be resolved to a file; the method shows a
        // toast and returns before the progress dialog opens.
        String path=FileUtils2.getPathFromUri(this,resultUri);
        if (TextUtils.isEmpty(path)){
            ToastUtils.show("裁剪图片失败，请重试");
            return;
        }
        if (!TextUtils.isEmpty(path)){
            // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory used for the
            // preview.
            Picasso.with(imgRegInfoUploadPhoto.getContext()).load(resultUri).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3).into(imgRegInfoUploadPhoto);
        }

        DialogManager.getInstance().showProgress(this,"正在上传头像，请稍等...");
        HashMap<String,String> headMap=new HashMap<>();
        headMap.put("uid", UserManager.getInstance().getUser().getUid());
        headMap.put("fileType","1");//type 头像为1
        // Height, width and size are sent as fixed strings whatever the cropped image's real
        // dimensions; only content changes, holding the whole file encoded as base64.
        headMap.put("height","100");
        headMap.put("width","100");
        headMap.put("size","4000");
        headMap.put("type","1");//type 头像为1
        headMap.put("content", ImageUtil.encodeFileToBase64(path));
        presenter.updateAvatar(headMap);

    }

    @Override
    public void setPresenter(ProfileContract.Presenter presenter) {
        // The only place the presenter field is assigned.
        this.presenter=presenter;
    }

    /**
     * Crop results are handled only for request code 2, the same code passed to cropResultReceiver
     * in initView. Other codes are ignored. The body repeats onImageCropped, so edits to the
     * upload map must be made in both places.
     */
    @Override
    public void onCropSuccess(Uri resultUri, int requestCode) {
        if (requestCode == 2) {
            String path=FileUtils2.getPathFromUri(this,resultUri);
            if (TextUtils.isEmpty(path)){
                ToastUtils.show("裁剪图片失败，请重试");
                return;
            }
            if (!TextUtils.isEmpty(path)){
                Picasso.with(imgRegInfoUploadPhoto.getContext()).load(resultUri).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3).into(imgRegInfoUploadPhoto);
            }

            DialogManager.getInstance().showProgress(this,"正在上传头像，请稍等...");
            HashMap<String,String> headMap=new HashMap<>();
            headMap.put("uid", UserManager.getInstance().getUser().getUid());
            headMap.put("fileType","1");//type 头像为1
            headMap.put("height","100");
            headMap.put("width","100");
            headMap.put("size","4000");
            headMap.put("type","1");//type 头像为1
            headMap.put("content", ImageUtil.encodeFileToBase64(path));
            presenter.updateAvatar(headMap);
        }
    }

    public void b(Uri resultUri) {

    }

    @Override
    public void onCropFailed(Throwable error, int requestCode) {
        // The same toast is shown for every request code and error.
        ToastUtils.show("裁剪图片失败，请重试");
    }

    @Override
    public ImagePicker getImagePicker() {
        // Returns the single-image, crop-enabled picker built in initView; it is null before
        // initView runs.
        return uploadHelper;
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onSaved() {
        // Called on a successful save, and the only exit this class gives from the form.
        goToMain();
    }

    /**
     * Builds a file Uri under the external storage root in a tempHeap directory, which mkdir
     * creates one level deep if it is missing. Only the Uri is built; the file is left for the
     * camera to write.
     */
    public Uri createTempImageUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/tempHeap";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            // For example, a capture at millisecond time 1700000000000 maps to
            // <root>/tempHeap/1700000000000.jpg.
            String path = dir + "/" + System.currentTimeMillis() + ".jpg";
            File f = new File(path);
            Log.d("tag",dirFile.getAbsolutePath());
            return Uri.fromFile(f);
        } else {
            // Returns null after the toast; takePhoto still launches the camera, and the null
            // photoUri is caught when request 11 returns.
            Toast.makeText(this,"sdcard不可用",Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK is handled for the camera and gallery codes; cancellations and every
        // other code go to super.
        if(requestCode==11&&resultCode==Activity.RESULT_OK){
            if (photoUri==null) return;
           startCrop(photoUri);
        }else if(requestCode==1101&&resultCode==Activity.RESULT_OK){
            // Relies on the gallery returning an intent whose data is the picked image.
            Uri imgUri=data.getData();
            startCrop(imgUri);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the back key only shows a toast and the activity stays open.
        ToastUtils.show("请先完善资料");
    }

    @Override
    public void onCancel() {

    }
}
