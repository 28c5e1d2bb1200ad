/*
 * Drives the profile registration screen: gets an avatar image from the camera or gallery and
 * opens a crop screen for it, shows an age picker, checks a nickname on the server and shows
 * confirm dialogs, reporting outcomes to the view. Photo selection spans two calls:
 * showAvatarDialog launches the camera or gallery with request code 11 or 1101, and the hosting
 * activity must forward its result to onActivityResult, which matches those codes and reads
 * photoUri for camera results.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jdd.zwb.R;
import com.steelkiwi.cropiwa.ICropActivity;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.custom.picker.OptionPicker;
import com.midalio.android.fate_it.utils.DialogManager;
import me.drakeet.materialdialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ProfilePresenterImpl implements ProfileContract.ProfilePresenter
{
    private Context context;
    private Activity activity;
    private ProfileContract.ProfileView view;
    /**
     * Kept as a field so the avatar dialog's button listeners can dismiss it; replaced each time
     * showAvatarDialog runs.
     */
    private MaterialDialog dialog;
    /**
     * Target file of the last camera capture, set by openCamera and read back when request code 11
     * returns; null if external storage was unavailable.
     */
    private Uri photoUri;

    public ProfilePresenterImpl(Context context, Activity activity, ProfileContract.ProfileView view)
    {
        this.context = context;
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
        view.initView();
    }

    /**
     * Casts context rather than using activity, so the context passed to the constructor must be
     * an Activity or this throws ClassCastException.
     */
    private void startCrop(Uri uri)
    {
        ((Activity) context).startActivity(ICropActivity.newIntent(context, uri));
    }

    /**
     * 年龄选择列表，18-60岁
     */
    private ArrayList<String> buildAgeList()
    {
        ArrayList<String> list = new ArrayList<String>();
        // Bounds 18 inclusive to 61 exclusive give 43 entries, from "18岁" to "60岁".
        for (int i = 18; i < 61; i++)
        {
            list.add(i + "岁");
        }
        return list;
    }


    //启动照相机
    private void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored before launching because onActivityResult takes the camera image location from
        // this field, not from the returned Intent.
        photoUri = createImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, 11);
    }

    private Uri createImageUri()
    {
        Uri mPicTorl = null;
        String status = Environment.getExternalStorageState();
        // Without mounted external storage a toast is shown and null is returned.
        if (status.equals(Environment.MEDIA_MOUNTED))
        { // 判断是否有SD卡
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempHeap";
            File fileDir = new File(dir);
            if (!fileDir.exists())
            {
                fileDir.mkdir();
            }
            String filename = dir + "/" + System.currentTimeMillis() + ".jpg";
            File imageFile = new File(filename);
            Log.d("tag", fileDir.getAbsolutePath());
            mPicTorl = Uri.fromFile(imageFile);
        }
        else
        {
            Toast.makeText(context, "sdcard不可用", Toast.LENGTH_LONG).show();
        }
        return mPicTorl;
    }

    /**
     * 从相册中获取
     */
    private void openGallery()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, "选择头像");
        // Request code 1101 marks a gallery result, whose chosen URI onActivityResult reads from
        // the returned Intent.
        activity.startActivityForResult(wrapperIntent, 1101);
    }

    /**
     * 修改头像的方法
     */
    @Override
    public void showAvatarDialog()
    {
        View inflate = View.inflate(context, R.layout.f1, null);
        //从照相机获取
        Button sCameraBt = (Button) inflate.findViewById(R.id.h9);
        //从相册获取
        Button sGalleryBt = (Button) inflate.findViewById(R.id.h5);
        sCameraBt.setOnClickListener(v -> {
            // The null check guards the field, which is assigned only after these listeners are
            // set.
            if (dialog != null) dialog.dismiss();
            openCamera();
        });
        sGalleryBt.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            openGallery();
        });
        dialog = new MaterialDialog(context).setTitle("选择照片").setContentView(inflate).setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("tag", "onActivityResult");
        Uri sourceUri = null;
        // Only OK results with one of the two request codes lead to cropping; cancellations and
        // other codes return without action. For example, a gallery pick arrives as 1101 with
        // RESULT_OK and crops data.getData().
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK)
        {
            sourceUri = data.getData();
        }
        else if (requestCode == 11 && resultCode == Activity.RESULT_OK)
        {
            // A camera result with no stored URI, as when storage was unavailable, is dropped.
            if (photoUri != null)
                sourceUri = photoUri;
            else
                return;
        }
        else
        {
            return;
        }
        startCrop(sourceUri);
    }

    @Override
    public void showAgePicker(Context context, final TextView ageView, final OnCompleteListener listener)
    {
        ArrayList<String> codeList = buildAgeList();
        // The picker needs an Activity, so the context argument must be one.
        OptionPicker picker = new OptionPicker<>((Activity) context, codeList);
        picker.setOffset(2);
        picker.setTitleText("年龄");
        picker.setTextSize(20);
        picker.setCycleDisable(true);
        picker.setOnOptionPickListener((OptionPicker.OnOptionPickListener<String>) (position, item) -> {
            ageView.setText(item);
            // Stores the age as the bare number under regKeys[2]: the item "25岁" is saved as "25"
            // once the suffix is removed.
            NRegActivity.regData.put(NRegActivity.regKeys[2], item.replaceAll("岁", ""));
            view.onAgeChosen();
            // The listener is optional; the view is notified first either way.
            if (listener != null) listener.onComplete();
        });
        picker.show();
    }

    @Override
    public void checkNickname(String nickname)
    {
        DialogManager.getInstance().showProgress(context, "匹配中,请稍等");
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        ApiClient.checkNickname(params, new ResponseListener()
        {
            @Override
            public void onResponse(Object s)
            {
                handleSuccess((String) s);
            }

            public void handleSuccess(String s)
            {
                DialogManager.getInstance().dismissProgress();
                // Any successful response counts as the nickname being available; its content is
                // not inspected.
                view.onNicknameAvailable();
            }

            @Override
            public void onAsyncResponse(Object response)
            {
                handleAsyncSuccess((String) response);
            }

            public void handleAsyncSuccess(String response)
            {

            }

            @Override
            public void onFailure(String error_code, String error)
            {
                DialogManager.getInstance().dismissProgress();
                view.showError(error_code, error);
            }
        });
    }

    @Override
    public void showMessageDialog(String title, String message, int type)
    {
        // The first listener only closes the dialog; the second closes it and calls
        // view.onConfirm.
        DialogManager.getInstance().showDialog(context, title, message, v -> DialogManager.getInstance().dismissDialog(), v -> {
            DialogManager.getInstance().dismissDialog();
            view.onConfirm();
        });
    }

    /**
     * Optional callback for showAgePicker, run after the chosen age is shown and saved.
     */
    public interface OnCompleteListener
    {
        void onComplete();
    }
}
