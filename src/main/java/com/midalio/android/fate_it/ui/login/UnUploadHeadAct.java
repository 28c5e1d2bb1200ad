/*
 * Avatar setup screen: the user picks a gallery image or takes a camera photo, the image is
 * cropped, and the cropped file is shown and uploaded as Base64 through ApiClient.uploadAvatar.
 * The pick and take buttons start activities for a result with request codes 1101 and 11.
 * onActivityResult turns either result into a URI and starts ICropActivity with it. The cropped
 * image comes back through the CropIwaResultReceiver, which is registered in onViewCreate and
 * unregistered in onDestroy, or through onImageCropped. Both paths preview the image and upload it
 * with the same fixed parameters. A successful upload saves the returned avatar URL under "avatar"
 * and closes the screen, and Back is ignored.
 */
package com.midalio.android.fate_it.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.steelkiwi.cropiwa.ICropActivity;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.midalio.android.fate_it.picker.ImagePicker;
import com.midalio.android.fate_it.picker.ImagePickerCallback;
import com.midalio.android.fate_it.bean.Avatar;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageUtil;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.io.File;
import java.util.HashMap;

public class UnUploadHeadAct extends BaseActivity implements CropIwaResultReceiver.Listener, ImagePickerCallback {
           /**
            * Points to the most recently created instance, set in onViewCreate and cleared in onDestroy.
            */
           public static UnUploadHeadAct instance;
           @Bind(R.id.mw)
           TextView ivTitle;
           @Bind(R.id.cj)
           TextView btnTopRightNohead;
           @Bind(R.id.hx)
           CircleImageView imgBtnNoheardHead;
           @Bind(R.id.hy)
           ImageButton imgBtnNoheardTs;
           @Bind(R.id.a53)
           TextView txtUsernoheadTs;
           @Bind(R.id.a52)
           TextView txtUsernoheadInfo;
           @Bind(R.id.c4)
           Button btnPickPhotoNohead;
           @Bind(R.id.cf)
           Button btnTakePhotoNohead;
           @Bind(R.id.a54)
           TextView txtUsernoheadTs2;
    /**
     * Created and registered in onViewCreate. onDestroy unregisters it.
     */
    private CropIwaResultReceiver cropReceiver;
    /**
     * File URI that the camera writes to. createImageUri returns null when external storage is not
     * mounted, and onActivityResult checks for that.
     */
    private Uri photoUri;
    /**
     * An ImagePicker set for single selection with cropping. getImagePicker hands it out.
     */
    private ImagePicker presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cropReceiver.unregister(this);
        // The static reference is cleared only if it still points to this instance, so a newer
        // screen's reference is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.fm;
    }

    @Override
    public void onBackPressed() { }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        cropReceiver = new CropIwaResultReceiver();
        // The receiver is set up with code 3, and onCropSuccess acts only when it is passed 3.
        cropReceiver.setListener(this,3);
        cropReceiver.register(this);
        presenter = new ImagePicker(mContext);
        presenter.allowCrop = true;
        presenter.multiSelect = false;
        instance = this;
        btnPickPhotoNohead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeadOption(1);
            }
        });
        btnTakePhotoNohead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeadOption(2);
            }
        });
        // When the saved "avatarState" is 2, a fixed drawable is shown in the head image. Other
        // values leave the image as the layout set it. RGB_565 decodes without alpha at two bytes
        // per pixel.
        int state = PrefsManager.getInstance().getIntOrNegative("avatarState");
        if(state == 2){
            Picasso.with(imgBtnNoheardHead.getContext()).load(R.drawable.qd).config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.o3).into(imgBtnNoheardHead);
        }
    }

    /**
     * 处理头像设置选项
     * */
    private void handleHeadOption(int selected) {
        // 1 opens the gallery picker. Any other value opens the camera.
        if (selected == 1) {
            pickPhoto();
        } else {
            takePhoto();
        }
    }
    /**
     * 拍照
     * */
    private void takePhoto(){
        Intent intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is built before launching, so onActivityResult can read the photo from photoUri
        // rather than from the result intent.
        photoUri = createImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        // Request code 11 is matched in onActivityResult.
        startActivityForResult(intent,11);
    }

    private void startCrop(Uri sourceUri){
        // The crop screen is started without a request code, so its result never reaches
        // onActivityResult. The crop is handled in onCropSuccess or onImageCropped.
        Intent cropIntent = ICropActivity.newIntent(this, sourceUri);
        startActivity(cropIntent);
    }
    /**
     * 选择照片
     * */
    private void pickPhoto() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        //使用Intent.createChooser打开软件选择界面
        startActivityForResult(Intent.createChooser(intent, "选择头像"), 1101);
    }
    @Override
    public void launchIntent(Intent cropIntent, int requestCode) {
        startActivityForResult(cropIntent,requestCode);
    }
    /**
     * 获取拍照path
     * */
    public Uri createImageUri(){
         Uri uri ;
        // Only when external storage is mounted: it makes the "tempHeap" folder under the storage
        // root if needed and names the file "<current millis>.jpg". Only the URI is built here.
        // The file itself is not created.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tempHeap";
            File head = new File(path);
            if(!head.exists()){
                head.mkdir();
            }
            String filename = path + "/" + System.currentTimeMillis()+".jpg";
            File file = new File(filename);
            Log.d("tag", head.getAbsolutePath());
            uri = Uri.fromFile(file);
        }else{
            // With no mounted storage, a toast is shown and null is returned.
            Toast.makeText(this,"sdcard不可用",Toast.LENGTH_LONG).show();
            return null;
        }
        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri imageUri = null;
        // A gallery result carries the chosen image's URI in the result intent.
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            imageUri = data.getData();
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
           // A camera result without a stored photoUri stops here.
           if(photoUri == null){
                        return;
           }
            imageUri = photoUri;
        } else {
            // Cancelled results and any other request codes go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Gallery and camera results both go to cropping.
        startCrop(imageUri);
    }
    @Override
    public void onCropSuccess(Uri uri, int requestCode) {
        if(requestCode == 3){
            // The cropped URI is resolved to a file path. The preview loads only when a path is
            // found.
            String path = FileUtils2.getPathFromUri(this,uri);
            if(!TextUtils.isEmpty(path)){
                Picasso.with(imgBtnNoheardHead.getContext())
                        .load(uri)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.o3)
                        .into(imgBtnNoheardHead);
            }
            DialogManager.getInstance().showProgress(this, "正在上传头像，请稍等...");
            HashMap<String, String> params = new HashMap<>();
            // The uid comes from UserManager's current user. The size values and types are fixed
            // strings, and "content" is the cropped file encoded as Base64.
            params.put("uid", UserManager.getInstance().getUser().getUid());
            params.put("fileType", "1");
            params.put("height", "100");
            params.put("width", "100");
            params.put("size", "4000");
            params.put("type", "1");
            params.put("content",ImageUtil.encodeFileToBase64(path));
            ApiClient.uploadAvatar(params, new ResponseListener() {
                public void onSuccess(Avatar avatarUrl) {

                    // A finishing screen ignores the reply.
                    if (isFinishing()) {
                        return;
                    }

                    // A null reply hides the dialog and keeps the screen open.
                    if (avatarUrl == null) {
                        DialogManager.getInstance().dismissProgress();
                        return;
                    }
                    // The returned URL is saved under "avatar" before the screen closes.
                    PrefsManager.getInstance().putString("avatar",avatarUrl.getAvatar());
                    DialogManager.getInstance().dismissProgress();
                    finish();
                }

                public void onAsyncSuccess(Avatar avatarUrl) {}

                @Override
                public void onAsyncResponse(Object response) {
                    onAsyncSuccess((Avatar) response);
                }

                @Override
                public void onFailure(String code, String msg) {
                    // Failure hides the dialog without showing a message, and the screen stays
                    // open so another photo can be chosen.
                    DialogManager.getInstance().dismissProgress();
                }

                @Override
                public void onResponse(Object response) {
                    onSuccess((Avatar) response);
                }
            });
        }
    }
    @Override
    public void onCropFailed(Throwable e, int requestCode) {}

    /**
     * ImagePickerCallback entry. It runs the same preview and upload as onCropSuccess(Uri, int) for request
     * code 3.
     */
    @Override
    public void onImageCropped(Uri avatarUri) {

          // Same path resolution, preview and upload parameters as onCropSuccess, with no
          // request-code check.
          String path = FileUtils2.getPathFromUri(this,avatarUri);
            if(!TextUtils.isEmpty(path)){
                Picasso.with(imgBtnNoheardHead.getContext())
                        .load(avatarUri)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.o3)
                        .into(imgBtnNoheardHead);
            }
            DialogManager.getInstance().showProgress(this, "正在上传头像，请稍等...");
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getInstance().getUser().getUid());
            params.put("fileType", "1");
            params.put("height", "100");
            params.put("width", "100");
            params.put("size", "4000");
            params.put("type", "1");
            params.put("content",ImageUtil.encodeFileToBase64(path));
            ApiClient.uploadAvatar(params, new ResponseListener() {
                public void onSuccess(Avatar avatarUrl) {

                    if (isFinishing()) {
                        return;
                    }

                    if (avatarUrl == null) {
                        DialogManager.getInstance().dismissProgress();
                        return;
                    }
                    PrefsManager.getInstance().putString("avatar",avatarUrl.getAvatar());
                    DialogManager.getInstance().dismissProgress();
                    finish();
                }

                public void onAsyncSuccess(Avatar avatarUrl) {}

                @Override
                public void onAsyncResponse(Object response) {
                    onAsyncSuccess((Avatar) response);
                }

                @Override
                public void onFailure(String code, String msg) {
                    // As in onCropSuccess, failure only hides the dialog.
                    DialogManager.getInstance().dismissProgress();
                }

                @Override
                public void onResponse(Object response) {
                    onSuccess((Avatar) response);
                }
            });
    }

    @Override
    public ImagePicker getImagePicker() {
        // Returns the picker configured in onViewCreate.
        return presenter;
    }

    @Override
    public void onUploadResult(String message) { }

    @Override
    public void onImagePicked(Uri uri) { }

    @Override
    public void onCancel() { }
}
