/*
 * Identity and bank-card verification form where the user enters a name, ID number, bank card
 * number, bank and account region, and attaches three photos. An int extra "code" picks the mode:
 * 3 loads saved data read-only, 4 loads it for editing, and any other value starts with an empty
 * form. Each photo comes from the camera or a gallery chooser and is compressed. It is then stored
 * in the path field for the slot that onClick last recorded in the shared current* fields, which
 * onActivityResult and showSelectedImage read later. Submit validates the fields, Base64-encodes
 * the three photos and posts everything in one request.
 */
package com.midalio.android.fate_it.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.MemoryPolicy;
import com.google.gson.reflect.TypeToken;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Citys;
import com.midalio.android.fate_it.bean.IdBankInfo;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.locationlv.Bank;
import com.midalio.android.fate_it.ui.BankNameListActivity;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.picker.CityPicker;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.IdCardValidator;
import com.midalio.android.fate_it.utils.ImageUtil;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.PermissionUtils;
import com.midalio.android.fate_it.ui.custom.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.compress.CompressConfig;
import me.nereo.multi_image_selector.compress.CompressImage;
import me.nereo.multi_image_selector.compress.CompressImageImpl;
import me.nereo.multi_image_selector.compress.TImage;

/**
 * 认证申请
 */
public class AuthenticaionActivity extends BaseActivity {
    @Bind(R.id.xm)
    TitleBar titleBar;
    @Bind(R.id.fj)
    EditText etName;
    @Bind(R.id.yq)
    TextView tvBankName;
    @Bind(R.id.fh)
    TextView etCardAdd;
    @Bind(R.id.fm)
    EditText etIdCard;
    @Bind(R.id.fk)
    EditText etCardNum;
    @Bind(R.id.ut)
    RelativeLayout rlUploadFront;
    @Bind(R.id.uu)
    RelativeLayout rlUploadBack;
    @Bind(R.id.uv)
    RelativeLayout rlUploadHand;
    @Bind(R.id.a5b)
    TextView tvUploadFront;
    @Bind(R.id.a5c)
    TextView tvUploadBack;
    @Bind(R.id.a5d)
    TextView tvUploadHand;
    @Bind(R.id.g6)
    ImageView imgFront;
    @Bind(R.id.am)
    ImageView imgBack;
    @Bind(R.id.gn)
    ImageView imgHand;

    /**
     * Slot state set by onClick before a photo is taken or picked. showSelectedImage reads
     * currentImageView and currentUploadTip, and openCamera overwrites currentPhotoUri with the
     * camera's output file.
     */
    private Uri currentPhotoUri;
    private TextView currentUploadTip;
    private ImageView currentImageView;
    /**
     * Local files of the compressed photos. Each stays empty until a photo is chosen for its slot,
     * and submit refuses while any is empty.
     */
    private String frontPhotoPath = "";
    private String backPhotoPath = "";
    private String handPhotoPath = "";
    private Uri frontPhotoUri, backPhotoUri, handPhotoUri;
    private MaterialDialog photoDialog;

    /**
     * Result code handed back to the caller after a successful submit.
     */
    private int RESULT_SUBMITTED = 111;
    private int RESULT_FAILED = 222;
    /**
     * Compression limits passed to CompressConfig: 100 * 1024 = 102400 for the size cap and 1080
     * for the pixel cap.
     */
    public static int MAX_FILE_SIZE = 100 * 1024;
    public static int MAX_IMAGE_SIDE = 1080;
    /**
     * Province/city tree, re-parsed from a raw JSON resource each time the picker opens.
     */
    private ArrayList<Citys> cityList=new ArrayList<>();
    int selectedProvinceIndex;
    /**
     * Last city index reported by the picker. The area listener uses it to pick the city name, and
     * it keeps its value between picker sessions (0 before any pick).
     */
    int selectedCityIndex;
    private Bank selectedBank;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.ao;
    }


    public void initViews() {
        setupTitleBar();
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        initViews();
        // A missing extra yields 0 and falls to default, which behaves like case 1: an empty form.
        int code = getIntent().getIntExtra("code", 0);
        switch (code) {
            case 1://初始申请
                break;
            case 3://只读
                // Read-only mode disables every input and upload slot, then fills them from the
                // server.
                disableInputs();
                loadAuthInfo();
                break;
            case 4://编辑
                loadAuthInfo();
                break;
            default:
                break;
        }

    }

    private void loadAuthInfo() {
        // The progress dialog stays up until the callback dismisses it, on a null result, after
        // filling, or on failure.
        DialogManager.getInstance().showProgress(this, "努力加载中，请稍等...");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // The fetch sends type "2", while submit sends "1" along with the form fields.
        params.put("type", "2");
        ApiClient.requestIdBankInfo(params, new ResponseListener() {
            public void showAuthInfo(IdBankInfo info) {
                // A null record just closes the progress dialog and leaves the form as it was.
                if (info == null) {
                    DialogManager.getInstance().dismissProgress();
                    return;
                }
                etName.setText(info.getName());
                tvBankName.setText(info.getBankName());
                etCardNum.setText(info.getBankCardno());
                etCardAdd.setText(info.getBankAddress());
                etIdCard.setText(info.getCardno());
                // Remote photo URLs are loaded only when non-empty. RGB_565 drops alpha and uses
                // half the memory of ARGB_8888.
                if (!TextUtils.isEmpty(info.getPositivePhoto())) {
                    com.squareup.picasso.Picasso.with(mContext)
                            .load(info.getPositivePhoto())
                    .config(Bitmap.Config.RGB_565)
                    .into(imgFront);
                }
                if (!TextUtils.isEmpty(info.getReversePhoto())) {
                    com.squareup.picasso.Picasso.with(mContext)
                            .load(info.getReversePhoto())
                            .config(Bitmap.Config.RGB_565)
                            .into(imgBack);
                }
                if (!TextUtils.isEmpty(info.getHandheldPhoto())) {
                    com.squareup.picasso.Picasso.with(mContext)
                            .load(info.getHandheldPhoto())
                            .config(Bitmap.Config.RGB_565)
                            .into(imgHand);
                }
                // The tips are hidden even for slots whose URL was empty.
                tvUploadFront.setVisibility(View.GONE);
                tvUploadBack.setVisibility(View.GONE);
                tvUploadHand.setVisibility(View.GONE);
                DialogManager.getInstance().dismissProgress();
            }

            public void showAuthInfoAsync(IdBankInfo info) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                showAuthInfoAsync((IdBankInfo) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                showAuthInfo((IdBankInfo) response);
            }
        });
    }

    private void disableInputs() {
        // Disabled views don't deliver clicks, so the bank, region and upload views also stop
        // reaching onClick.
        etName.setEnabled(false);
        etIdCard.setEnabled(false);
        tvBankName.setEnabled(false);
        etCardAdd.setEnabled(false);
        etCardNum.setEnabled(false);
        rlUploadFront.setEnabled(false);
        rlUploadBack.setEnabled(false);
        rlUploadHand.setEnabled(false);
    }

    private void setupTitleBar() {
        titleBar.setRightBtText("提交");
        titleBar.setRightBtClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: name, card number,
     * region, ID number present, ID format, bank, then all three photos.
     */
    private void submit() {
        String name = etName.getText().toString().trim();
        String bankName = tvBankName.getText().toString().trim();
        String bankCardno = etCardNum.getText().toString().trim();
        String bankAdd = etCardAdd.getText().toString().trim();
        String cardNo = etIdCard.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(bankCardno)) {
            ToastUtils.show("卡号不能为空");
            return;
        }
        if (TextUtils.isEmpty(bankAdd)) {
            ToastUtils.show("开户地不能为空");
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.show("身份证号不能为空");
            return;
        }
        // validate returns "" for a valid number and an error message otherwise. It is called a
        // second time to get that message for the toast.
        if (!"".equals(IdCardValidator.validate(cardNo))){
            ToastUtils.show(IdCardValidator.validate(cardNo));
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.show("开户银行不能为空");
            return;
        }
        // Only locally chosen photos count here. Images shown from a loaded record leave these
        // paths empty, so edit mode still needs all three photos chosen again.
        if ("".equals(frontPhotoPath) || "".equals(backPhotoPath) || "".equals(handPhotoPath)) {
            ToastUtils.show("照片不能为空");
            return;
        }

        DialogManager.getInstance().showProgress(this, "正在提交，请稍等...");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // Each compressed photo file is read and sent as a Base64 string inside the parameter map.
        params.put("positivePhoto", ImageUtil.encodeFileToBase64(frontPhotoPath));//身份证正面
        params.put("reversePhoto", ImageUtil.encodeFileToBase64(backPhotoPath));//身份证反面
        params.put("handhelPhoto", ImageUtil.encodeFileToBase64(handPhotoPath));//手持照
        params.put("bankName", bankName);
        params.put("bankAddress", bankAdd);
        params.put("name", name);
        params.put("cardno", cardNo);
        params.put("bankCardno", bankCardno);
        params.put("type", "1");
        // The progress dialog shown above is dismissed by submitAuthentication's success or
        // failure callback.
        submitAuthentication(params);
    }

    /**
     * Each upload slot first records which image view, tip and Uri the next photo belongs to, then
     * opens the source dialog. This state must be set before the camera or gallery returns.
     */
    @OnClick({R.id.ut, R.id.uu, R.id.uv, R.id.yq,R.id.fh})
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.ut: {
                currentPhotoUri = frontPhotoUri;
                currentImageView = imgFront;
                currentUploadTip = tvUploadFront;
                showPhotoDialog();
            }
            break;
            case R.id.uu: {
                currentPhotoUri = backPhotoUri;
                currentImageView = imgBack;
                currentUploadTip = tvUploadBack;
                showPhotoDialog();
            }
            break;
            case R.id.uv: {
                currentPhotoUri = handPhotoUri;
                currentImageView = imgHand;
                currentUploadTip = tvUploadHand;
                showPhotoDialog();
            }
            break;
            case R.id.yq:
                Intent intent=new Intent();
                intent.setClass(mContext, BankNameListActivity.class);
                // Request code 101 is matched in onActivityResult to read the chosen bank.
                startActivityForResult(intent, 101);
                break;
            case R.id.fh:
                showCityPicker("开户地");
                break;
            default:
                break;
        }
    }


    private void showPhotoDialog() {

        // A new dialog is built on each call and kept in photoDialog, so the button handlers can
        // close it before launching the camera or gallery.
        final View contentView = View.inflate(this, R.layout.f1, null);
        Button btnTakePhoto = (Button) contentView.findViewById(R.id.h9);


        Button btnChooseFromGallery = (Button) contentView.findViewById(R.id.h5);

        btnTakePhoto.setOnClickListener(v -> {

                if (photoDialog != null)
                    photoDialog.dismiss();
                openCamera();

        });
        btnChooseFromGallery.setOnClickListener(v -> {
                if (photoDialog != null)
                    photoDialog.dismiss();
                openGallery();


        });
        photoDialog = new MaterialDialog(this).setTitle("选择照片").setContentView(contentView).setCanceledOnTouchOutside(true);

        photoDialog.show();

    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {

        // Without the storage permission nothing is launched; only the permission request goes
        // out.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the image to this file Uri instead of returning data, so
            // currentPhotoUri is the only record of the photo's location when request 11 comes
            // back.
            currentPhotoUri = createImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
            startActivityForResult(intent, 11);
        } else {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.c2), 101);
        }

    }

    /**
     * 从相册获取照片
     */
    private void openGallery() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

                /* 取得相片后返回本画面 */
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1101);

        } else {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.c2), 101);
        }

    }

    private void requestPermission(String permission, String rationale, int requestCode) {
        // This returns true after an earlier denial, so the user first sees an explanation and the
        // request is sent only from the positive button. Otherwise the system prompt appears
        // directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.c1)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.c0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AuthenticaionActivity.this, new String[]{permission}, requestCode);

                        }
                    })
                    .setNegativeButton(R.string.bz, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    private void submitAuthentication(HashMap<String, String> params) {
        ApiClient.submitIdBankInfo(params, new ResponseListener() {
            public void handleSubmitted(String response) {
                ToastUtils.show("提交成功");
                DialogManager.getInstance().dismissProgress();
                // The caller receives 111 rather than RESULT_OK, and onBackPressed then closes the
                // screen.
                setResult(RESULT_SUBMITTED);
                onBackPressed();

            }

            public void handleSubmittedAsync(String response) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                handleSubmittedAsync((String) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The server message is shown and the form keeps its contents, so the user can
                // submit again.
                ToastUtils.show(msg);
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                handleSubmitted((String) response);
            }
        });
    }

    private void chooseImage(String picPath) {
        // Caps the file size at MAX_FILE_SIZE and the pixels at MAX_IMAGE_SIDE. The result arrives
        // later through the listener.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(MAX_FILE_SIZE)
                .setMaxPixel(MAX_IMAGE_SIDE).create();
        ArrayList<TImage> list = new ArrayList<>();
        TImage item = TImage.of(picPath);
        list.add(item);
        CompressImageImpl compressTask = new CompressImageImpl(config, list, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> compressedImagePaths) {
                // Only the first compressed entry is used, since the input list holds a single
                // image.
                if (compressedImagePaths == null || compressedImagePaths.size() == 0) {
                    return;
                }
                showSelectedImage(compressedImagePaths.get(0).getCompressPath());
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> rawPaths, String errorMsg) {

                ToastUtils.show("图片压缩失败，请重新选择相册图片");
                DialogManager.getInstance().dismissProgress();
            }
        });
        compressTask.compress();
    }

    private void showSelectedImage(String path) {
        // An empty path changes nothing. Otherwise the identity of currentImageView picks the path
        // field, and anything other than imgFront or imgBack counts as the hand-held photo.
        if (!TextUtils.isEmpty(path)) {
            //绑定图片地址，区分正反手持照片
            if (currentImageView == imgFront) {
                frontPhotoPath = path;
            } else if (currentImageView == imgBack) {
                backPhotoPath = path;
            } else {
                handPhotoPath = path;
            }
            // currentPhotoUri now points at the compressed file. NO_CACHE and NO_STORE make
            // Picasso skip its memory cache and not keep the bitmap there.
            currentPhotoUri = Uri.fromFile(new File(path));


            //显示图片


            com.squareup.picasso.Picasso.with(this).load(currentPhotoUri)
                    .config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.o3).into(currentImageView);

            //去掉上传提示文字
            currentUploadTip.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a region picker titled with tag and writes "province-city" into etCardAdd.
     */
    public void showCityPicker(final String tag) {
        // The raw JSON is read and parsed on every call, replacing cityList.
        cityList = (ArrayList) JsonUtils.fromJson(FileUtils2.readRawFile(mContext, R.raw.s),
                new TypeToken<ArrayList<Citys>>() {
                }.getType());
        final CityPicker<Citys> cityPicker = new CityPicker<>((Activity) mContext, cityList);
        // With linkage off, the province listener below swaps in that province's cities itself.
        cityPicker.setLinkage(false);
        cityPicker.setItemWidth(17);
        cityPicker.setTitleBackgroundColor(0);
        cityPicker.setTitle(tag);
        cityPicker.setTextSize(18);
        cityPicker.setDividerVisible(true);
        //省份选择监听
        cityPicker.setOnProvinceSelectedListener((provinceIndex, province) -> {
                selectedProvinceIndex = provinceIndex;
                cityPicker.setCityList(cityList.get(provinceIndex).getCities());
        });
        //城市选择监听
        cityPicker.setOnCitySelectedListener((cityIndex, city) -> {
                selectedCityIndex = cityIndex;
        });
        //地区选择监听
        cityPicker.setOnAreaSelectedListener((areaIndex, citys) -> {
                // The text comes from the area callback's entry plus selectedCityIndex. For
                // example, province "A" with city index 1 among ["X","Y"] gives "A-Y".
                etCardAdd.setText(citys.getProvince()+"-"+citys.getCities().get(selectedCityIndex).getCity());

        });

        //显示选择界面
        cityPicker.show();
    }
    /**
     * Returns a file Uri for a new <millis>.jpg in a tempHeap folder on external storage, or shows
     * a toast and returns null when storage isn't mounted. Only the folder is created here, by a
     * single-level mkdir; the image file itself is left for the camera to write.
     */
    public Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String st = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/tempHeap";
            File file = new File(st);
            if (!file.exists()) {
                file.mkdir();
            }
            st += "/" + System.currentTimeMillis() + ".jpg";
            File f = new File(st);
            Log.d("tag", file.getAbsolutePath());
            return Uri.fromFile(f);
        } else {
            ToastUtils.show("sdcard不可用");

        }
        return null;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            // Gallery result: the returned content Uri is turned into a file path before
            // compression.
            Uri uri = data.getData();

            String path = FileUtils2.getPathFromUri(this, uri);
            chooseImage(path);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // The camera result carries no data, so the Uri saved by openCamera is used. A null
            // Uri (storage unavailable) stops here.
            if (currentPhotoUri == null) {
                return;
            }
            //设置图片路径
            String path = FileUtils2.getPathFromUri(this, currentPhotoUri);
            //压缩选择图片
            chooseImage(path);
        } else if (requestCode == 101) {
            // The bank result is read whenever an Intent is present, whatever the resultCode. A
            // null Intent leaves the bank name unchanged.
            if (data != null) {
                selectedBank = ((Bank) (data.getSerializableExtra("bankItem")));
                tvBankName.setText(selectedBank.getName());
            }
        } else {
            // Cancelled camera or gallery results also end up here, since their branches require
            // RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
