/*
 * Screen where the user fills a profile with three photos, a voice clip, a short selfie video and
 * an intro text, then submits it. setupViews wires the clicks and asks the presenter for an
 * existing record (type 1), which onSkilledLoaded shows in the views. Each photo, clip or video
 * goes through a confirm dialog (showOptionDialog) and is then Base64-encoded and uploaded on its
 * own through handleFile, whose reply stores the matching remote URL. checkAndSubmit requires all
 * of those URLs plus the intro before submitSkilled sends them with type 2. selectedImage decides
 * which photo slot a pick affects, and compressing and uploadPending let a confirmed upload wait
 * for an image compression still in progress.
 */
package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Skilled;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.AudioButton;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageUtil;
import com.midalio.android.fate_it.utils.PermissionUtils;
import com.midalio.android.fate_it.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkilledActivity extends BaseActivity implements SkilledContract.View2 {

    /**
     * Output target that openCamera gives the camera; setPhoto later overwrites it with the URI of
     * the compressed file.
     */
    private Uri captureUri;
    private String recordedAudioPath;
    private String intro;
    /**
     * Latest option dialog; its confirm and cancel buttons dismiss whatever this field holds at
     * click time.
     */
    private Dialog dialog;
    /**
     * Assigned only in setPresenter, and setupViews already calls loadSkilled on it, so it must be
     * set before setupViews runs.
     */
    private SkilledContract.Presenter presenter;
    /**
     * Photo slot that the current pick targets. uploadPhoto and setPhoto treat any value other
     * than imgOne or imgTwo, null included, as the third slot.
     */
    ImageView selectedImage;
    /**
     * Kept only when the loaded record has an mp3; submitSkilled sends its id so the save refers
     * to that record.
     */
    private Skilled skilled;
    /**
     * Local thumbnail path after a recording, or the server thumbnail URL after a load.
     */
    private String videoThumbPath;

    @Bind(R.id.xm)
    TitleBar titleBar;
    @Bind(R.id.a63)
    ImageView videoPic;
    @Bind(R.id.a62)
    ImageView videoIcon;
    @Bind(R.id.u1)
    TextView reVideoBt;
    @Bind(R.id.ak)
    AudioButton audioLayoutView;
    @Bind(R.id.vo)
    EditText desEt;
    @Bind(R.id.k1)
    ImageView imgOne;
    @Bind(R.id.ku)
    ImageView imgTwo;
    @Bind(R.id.ks)
    ImageView imgThree;

    /**
     * Local paths of the compressed images, written by setPhoto and read by uploadPhoto for the
     * matching slot.
     */
    String photoOnePath;
    String photoTwoPath;
    String photoThreePath;
    /**
     * Remote URLs set only from upload replies in handleFile. Loading an existing record does not
     * fill them, so checkAndSubmit passes only after the photos, clip and video are uploaded again
     * in this session.
     */
    String photoOneUrl = "";
    String photoTwoUrl = "";
    String photoThreeUrl = "";
    String mp3Url = "";
    String videoUrl = "";
    String videoPicUrl = "";
    String extraText = "";

    private List<String> selectedPaths = new ArrayList<>();
    /**
     * True once a video is recorded or loaded; it switches the videoIcon click from recording to
     * playback.
     */
    private boolean hasVideo = false;
    /**
     * Taken from the capture result's extra, or parsed from the loaded record's duration string.
     */
    private long videoDuration;
    private String videoPath;
    /**
     * Created anew each time the audio confirm dialog opens and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Stays true from the start of compressImage until a success or failure callback arrives.
     */
    private boolean compressing = false;
    /**
     * Set when the user confirms a photo while compression is still running; the compression
     * callback then uploads the photo or drops the request.
     */
    private boolean uploadPending = false;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // The presenter is not stored here; the presenter field is filled only through
        // setPresenter.
        new SkilledPresenter(this, this);
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.a7;
    }

    @Override
    public void setupViews() {
        reVideoBt.setOnClickListener(v -> {
            recordVideo();
        });
        imgOne.setOnClickListener(v -> {
            selectedImage = imgOne;
            showPhotoPicker();
        });
        imgTwo.setOnClickListener(v -> {
            selectedImage = imgTwo;
            showPhotoPicker();
        });
        imgThree.setOnClickListener(v -> {
            selectedImage = imgThree;
            showPhotoPicker();
        });
        // Without a video, tapping the icon starts a recording instead of playback. When a video
        // exists, the player gets the local path or the server URL, whichever videoPath holds.
        videoIcon.setOnClickListener(v -> {
            if (hasVideo) {
                Intent intent = new Intent(mContext, PlayerActivity.class);
                intent.putExtra("VIDEO_URL", videoPath);
                intent.putExtra("VIDEO_THUMBNAIL", videoThumbPath);
                intent.putExtra("VIDEO_DURATION", videoDuration);
                startActivity(intent);
            } else {
                hasVideo = false;
                recordVideo();
            }
        });
        // Each finished recording opens the audio confirm dialog. Confirm uploads that path, play
        // replays it, and cancel clears mp3Url, so an earlier uploaded clip is also discarded and
        // submit needs a new one.
        audioLayoutView.setOnVoiceCompleteListener((path) -> showOptionDialog(OPTION_TYPE_AUDIO, "是否使用这段语音？", new ActionCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().showProgress(mContext, "上传中...");
                uploadAudio(path);
            }

            @Override
            public void onPlay(ImageView ivImage) {
                playAudio(path, ivImage);
            }

            @Override
            public void onCancel() {
                mp3Url = "";
            }
        }));
        setupTitleBar();
        initImageConfig();
        // Type "1" marks this as a load; submitSkilled sends type "2" for a save.
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("uid", UserManager.getInstance().getUser().getUid());
        paraMap.put("type", "1");
        presenter.loadSkilled(paraMap);
    }

    private void recordVideo() {
        // The capture result returns to onActivityResult under request code 5, carrying the
        // duration, thumbnail path and video URI.
        Intent intent = new Intent("pjc.action.VIDEO_CAPTURE");
        intent.putExtra("USE_CAMERA_FACING_FRONT", true);
        intent.putExtra("MIN_DURATION", 1);
        intent.putExtra("DURATION_LIMIT", 5);
        intent.putExtra("VIDEO_OUTPUT_DIR", StoragePaths.getVideoPath());
        intent.putExtra("VIDEO_THUMBNAIL_OUTPUT_DIR", StoragePaths.getVideoThumbnailPath());
        startActivityForResult(intent, 5);
    }

    private void setupTitleBar() {
        // The right title button is the only path to checkAndSubmit.
        titleBar.setRightBtText("提交");
        titleBar.setRightBtClick(v -> {
            checkAndSubmit();
        });
    }

    private void uploadAudio(String audioPath) {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("uid", UserManager.getInstance().getUser().getUid());
        // The whole file is sent inline as Base64, and the duration is read from the audio view,
        // not from the file.
        paraMap.put("mp3", ImageUtil.encodeFileToBase64(audioPath));
        paraMap.put("mp3duration", String.valueOf(audioLayoutView.getRecordTime()));
        handleFile(paraMap);
    }

    /**
     * Uploads the current slot's compressed image under a key named after that slot; for example,
     * with imgTwo selected it sends "photoTwo" with photoTwoPath. It must run only after setPhoto
     * has stored that path, which the compressing check in the photo dialog provides.
     */
    private void uploadPhoto() {
        String photoPath = "";
        String filename = "";
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("uid", UserManager.getInstance().getUser().getUid());
        if (selectedImage == imgOne) {
            filename = "photoOne";
            photoPath = photoOnePath;
        } else if (selectedImage == imgTwo) {
            filename = "photoTwo";
            photoPath = photoTwoPath;
        } else {
            filename = "photoThree";
            photoPath = photoThreePath;
        }
        paraMap.put(filename, ImageUtil.encodeFileToBase64(photoPath));
        handleFile(paraMap);
    }

    private void uploadVideo() {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("uid", UserManager.getInstance().getUser().getUid());
        // Video and thumbnail go up in one request together with the duration, so one reply can
        // carry both video and videoPic.
        paraMap.put("video", ImageUtil.encodeFileToBase64(videoPath));
        paraMap.put("videoPic", ImageUtil.encodeFileToBase64(videoThumbPath));
        paraMap.put("videoDuration", videoDuration + "");
        handleFile(paraMap);
    }

    /**
     * Shared by the photo, audio and video uploads, each of which shows a progress dialog first.
     * Success and failure both end by dismissing that dialog.
     */
    private void handleFile(HashMap<String, String> paraMap){
        ApiClient.handleFile(paraMap, new ResponseListener<Skilled>() {
            @Override
            public void onResponse(Skilled response) {
                onSkilledLoaded(response);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                // On failure no URL field changes, so the item stays unsubmittable until it is
                // uploaded again.
                Log.d("111", strMsg);
                ToastUtils.show("上传失败");
                DialogManager.getInstance().dismissProgress();
            }

            // This handles upload responses only, not the activity's onSkilledLoaded. Just the
            // first non-empty field, in the order photoOne, photoTwo, photoThree, mp3, video, is
            // stored per response. videoPicUrl is copied whenever it is non-empty.
            public void onSkilledLoaded(final Skilled skill) {
                if (skill != null) {
                    if (!"".equals(skill.getPhotoOne())) {
                        photoOneUrl = skill.getPhotoOne();
                    } else if (!"".equals(skill.getPhotoTwo())) {
                        photoTwoUrl = skill.getPhotoTwo();
                    } else if (!"".equals(skill.getPhotoThree())) {
                        photoThreeUrl = skill.getPhotoThree();
                    } else if (!"".equals(skill.getMp3())) {
                        mp3Url = skill.getMp3();
                    } else if (!"".equals(skill.getVideo())) {
                        videoUrl = skill.getVideo();
                    }
                    if (!TextUtils.isEmpty(skill.getVideoPic())) {
                        videoPicUrl = skill.getVideoPic();
                    }
                }
                // Dismissed even when the reply is null, so the progress dialog never outlives the
                // request.
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onAsyncResponse(Skilled response) {
            }
        });

    }

    private void showPhotoPicker() {
        // Sheet that lets the user choose between camera and gallery for the slot already held in
        // selectedImage.
        View sheetView = View.inflate(this, R.layout.f1, null);
        Button btnTakePhoto = (Button) sheetView.findViewById(R.id.h9);
        Button btnFromAlbum = (Button) sheetView.findViewById(R.id.h5);
        btnTakePhoto.setOnClickListener((v) -> {
            // The sheet closes before the picker starts, so returning to the screen shows no stale
            // sheet.
            if (materialDialog != null) {
                materialDialog.dismiss();
            }
            openCamera();
        });
        btnFromAlbum.setOnClickListener((v) -> {
            if (materialDialog != null) {
                materialDialog.dismiss();
            }
            openGallery();
        });
        // Kept in a field so the two button handlers above can dismiss it.
        materialDialog = new me.drakeet.materialdialog.MaterialDialog(SkilledActivity.this)
                .setTitle("选择照片").setContentView(sheetView).setCanceledOnTouchOutside(true);
        materialDialog.show();
    }

    private me.drakeet.materialdialog.MaterialDialog materialDialog;

    private void openCamera() {
        // The camera writes to external storage, so the permission is checked before building the
        // output URI.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // May be null when external storage is not mounted; onActivityResult then returns at
            // its captureUri check.
            captureUri = createTempImageUri();
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(getImageByCamera, 11);
        } else {
            // Request code 101 is shared with the gallery path, so both cases ask for the same
            // storage permission.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.c2), 101);
        }
    }

    private void openGallery() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The chooser returns under 1101, where the picked URI is turned into a file path.
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1101);
        } else {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.c2), 101);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The explanation dialog appears only when the system reports that a rationale is due;
        // otherwise the permission is requested directly. Its negative button does nothing beyond
        // closing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.c1)
                    .setMessage(rationale).setPositiveButton(R.string.c0, (dialog, which) -> ActivityCompat.requestPermissions(SkilledActivity.this, new String[]{permission}, requestCode))
                    .setNegativeButton(R.string.bz, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    private void checkAndSubmit() {
        // Photos are checked first; if any of the three URLs is empty, only the photo-count toast
        // at the end is shown.
        if (!TextUtils.isEmpty(photoOneUrl) && !TextUtils.isEmpty(photoTwoUrl) && !TextUtils.isEmpty(photoThreeUrl)) {
            recordedAudioPath = audioLayoutView.getAudioPath();
            intro = desEt.getText().toString();
            if (TextUtils.isEmpty(intro)) {
                ToastUtils.show("认证说明不能为空");
                return;
            }
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtils.show("自拍视频不能为空");
                return;
            }
            // A videoPath containing "http" means the video came from the loaded record, so the
            // user must record a new one before submitting.
            if (videoPath.contains("http")) {
                ToastUtils.show("重新自拍视频");
                return;
            }
            // A recorded but unconfirmed or failed video has a local path but no URL and stops
            // here.
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtils.show("自拍视频不能为空");
                return;
            }
            if (TextUtils.isEmpty(mp3Url)) {
                ToastUtils.show("语音不能为空");
                return;
            }
            DialogManager.getInstance().showProgress(mContext, "提交中...");
            submitSkilled();
            return;
        }
        ToastUtils.show("相册数不够3张，重新添加");
    }

    private void submitSkilled() {
        HashMap<String, String> paraMap = new HashMap<>();
        // The id is sent only when an existing record with an id was loaded; otherwise the save
        // carries no id.
        if (skilled != null && !TextUtils.isEmpty(skilled.getId())) {
            paraMap.put("id", skilled.getId());
        }
        paraMap.put("uid", UserManager.getInstance().getUser().getUid());
        paraMap.put("mp3", mp3Url);
        paraMap.put("mp3duration", String.valueOf(audioLayoutView.getRecordTime()));
        // The duration comes from the audio view's current record time, not from the loaded
        // record.
        paraMap.put("type", "2");
        paraMap.put("intro", intro);
        paraMap.put("video", videoUrl);
        paraMap.put("videoPic", videoPicUrl);
        paraMap.put("videoDuration", videoDuration + "");
        paraMap.put("photoOne", photoOneUrl);
        paraMap.put("photoTwo", photoTwoUrl);
        paraMap.put("photoThree", photoThreeUrl);
        presenter.loadSkillTags(paraMap);
    }

    @Override
    public void onSkilledLoaded(Skilled skill) {
        // Nothing is shown when the activity is closing or the reply is null.
        if (isFinishing() || skill == null) {
            return;
        }
        // A record without an mp3 is ignored entirely, leaving the form empty and skilled unset.
        if (TextUtils.isEmpty(skill.getMp3())) {
            return;
        }
        this.skilled = skill;
        if (!TextUtils.isEmpty(skill.getPhotoOne())) {
            // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory for these
            // previews.
            Picasso.with(this)
                    .load(skill.getPhotoOne())
                    .config(Bitmap.Config.RGB_565)
                    .into(imgOne);
        }
        if (!TextUtils.isEmpty(skill.getPhotoTwo())) {
            Picasso.with(this)
                    .load(skill.getPhotoTwo())
                    .config(Bitmap.Config.RGB_565)
                    .into(imgTwo);
        }
        if (!TextUtils.isEmpty(skill.getPhotoThree())) {
            Picasso.with(this)
                    .load(skill.getPhotoThree())
                    .config(Bitmap.Config.RGB_565)
                    .into(imgThree);
        }
        if (!TextUtils.isEmpty(skill.getMp3())) {
            audioLayoutView.setPlayIconVisible(true);
            audioLayoutView.setPath(skill.getMp3());
        }
        // All video state depends on the thumbnail being present; a record with a video but no
        // thumbnail leaves hasVideo false.
        if (!TextUtils.isEmpty(skill.getVideoPic())) {
            Picasso.with(this)
                    .load(skill.getVideoPic())
                    .config(Bitmap.Config.RGB_565)
                    .into(videoPic);
            videoIcon.setImageResource(R.drawable.ss);
            reVideoBt.setVisibility(View.VISIBLE);
            hasVideo = true;
            videoPath = skill.getVideo();
            videoThumbPath = skill.getVideoPic();
            // The duration string must hold a decimal number, or parseLong throws
            // NumberFormatException here.
            videoDuration = Long.parseLong(skill.getVideoDuration());
        }
        desEt.setText(skill.getIntro());
    }

    @Override
    public void setPresenter(SkilledContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSaveSuccess(String id) {
        if (isFinishing()) {
            return;
        }
        ToastUtils.show("已提交");
        // Result code 111 tells the calling screen that the save succeeded before this screen
        // closes.
        setResult(111);
        finish();
    }

    public void playAudio(String audioPath, ImageView ivVideo) {
        // The play icon animates only if its drawable is an AnimationDrawable; showOptionDialog
        // sets that drawable for audio.
        if (ivVideo.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) ivVideo.getDrawable()).start();
        }
        try {
            // mediaPlayer is non-null here because showOptionDialog creates it before the play row
            // can be clicked; reset lets one dialog replay the clip more than once.
            mediaPlayer.reset();
            // When playback ends, the animation stops and the icon goes back to the static audio
            // drawable.
            mediaPlayer.setOnCompletionListener(mp -> {
                ((AnimationDrawable) ivVideo.getDrawable()).stop();
                ivVideo.setImageResource(R.drawable.gv);
            });
            // Paths that are empty or contain "http:" go in as plain strings, and anything else is
            // parsed as a URI and opened through this context.
            if (TextUtils.isEmpty(audioPath) || audioPath.contains("http:")) {
                mediaPlayer.setDataSource(audioPath);
            } else {
                mediaPlayer.setDataSource(this, Uri.parse(audioPath));
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            ToastUtils.show("播放出错");
            mediaPlayer.stop();
        }
    }

    @Override
    public void onError(String code, String message) {

    }

    public Uri createTempImageUri() {
        // Returns a URI for a file that does not exist yet, named from the current time in
        // milliseconds (for example tempHeap/<millis>.jpg); the camera creates the file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempHeap";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            String fileName = path + "/" + System.currentTimeMillis() + ".jpg";
            File imageFile = new File(fileName);
            Log.d("tag", file.getAbsolutePath());
            return Uri.fromFile(imageFile);
        } else {
            ToastUtils.show("sdcard不可用");
            // The null return makes openCamera pass a null output extra.
            return null;
        }
    }

    @Override
    public void onSaveError(String code, String info) {
        ToastUtils.show(code + ":" + info);
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after release keeps a later check from using a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                // A null intent means no recording came back, so the video state stays as it was.
                if (data == null) {
                    return;
                }
                // Without the extra the duration becomes 0.
                videoDuration = data.getLongExtra("VIDEO_DURATION", 0);
                videoThumbPath = data.getStringExtra("VIDEO_THUMBNAIL_PATH");
                File file = null;
                videoPath = data.getData().toString();
                if (!TextUtils.isEmpty(videoThumbPath)) {
                    file = new File(videoThumbPath);
                    Picasso.with(this)
                            .load(file)
                            .config(Bitmap.Config.RGB_565)
                            .into(videoPic);
                }
                videoIcon.setImageResource(R.drawable.ss);
                reVideoBt.setVisibility(View.VISIBLE);
                // The video counts as present before the user confirms; cancelling only shows a
                // toast, so the local path stays but videoUrl stays empty and submit is blocked.
                hasVideo = true;

                showOptionDialog(OPTION_TYPE_VIDEO, "是否使用这段视频？", new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        DialogManager.getInstance().showProgress(mContext, "上传中...");
                        uploadVideo();
                    }

                    @Override
                    public void onPlay(ImageView ivImage) {
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        intent.putExtra("VIDEO_URL", videoPath);
                        intent.putExtra("VIDEO_THUMBNAIL", videoThumbPath);
                        intent.putExtra("VIDEO_DURATION", videoDuration);
                        startActivity(intent);
                        ToastUtils.show("播放");
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.show("放弃");
                    }
                });
                return;
            case 1101:
                String picPath = null;
                if (data == null) {
                    ToastUtils.show("请选择图片！");
                    return;
                }
                if (data.getData() == null) {
                    ToastUtils.show("图片路径错误,请重新选择图片！");
                    // Returning here skips the photo confirm dialog below.
                    return;
                }
                // Compression starts before the confirm dialog opens, so it can run while the user
                // decides.
                picPath = FileUtils2.getPathFromUri(this, data.getData());
                compressImage(picPath);
                break;
            case 11:
                picPath = null;
                // A null URI means the camera had no output target, so nothing is shown.
                if (captureUri == null) {
                    return;
                }
                picPath = FileUtils2.getPathFromUri(this, captureUri);
                File file2 = new File(picPath);
                // A missing file means the camera wrote nothing, for example after a cancelled
                // capture, and no dialog appears.
                if (!file2.exists()) {
                    return;
                }
                compressImage(picPath);
        }
        // Reached after case 1101 or 11 has started compression. Confirming during compression
        // only sets uploadPending; for example, confirm, then compression succeeds, setPhoto
        // stores the path, and uploadPhoto sends it.
        showOptionDialog(OPTION_TYPE_IMAGE, "是否使用这张照片？", new ActionCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().showProgress(mContext, "上传中...");
                // The progress dialog is already showing, so a pending upload, or a compression
                // callback that drops it, is what dismisses it later.
                if (compressing) {
                    uploadPending = true;
                } else {
                    uploadPhoto();
                }
            }

            @Override
            public void onPlay(ImageView ivImage) {

            }

            @Override
            public void onCancel() {
                // Cancel only restores the slot's default image; the stored path and any URL from
                // an earlier upload stay as they are.
                if (selectedImage != null) {
                    Picasso.with(mContext)
                            .load(R.drawable.sv)
                            .config(Bitmap.Config.RGB_565)
                            .into(selectedImage);
                }
            }
        });
    }

    /**
     * Three reactions per dialog: onPlay gets the dialog's play icon so playback can animate it.
     */
    static interface ActionCallback {
        void onConfirm();

        void onPlay(ImageView ivImage);

        void onCancel();
    }

    private me.nereo.multi_image_selector.compress.CompressConfig imageConfig;
    /**
     * Public mutable statics read by initImageConfig and compressImage at each call, so changing
     * them affects the next compression.
     */
    public static int maxFileSize = 102400;
    public static int maxDimension = 1080;

    private void initImageConfig() {
        imageConfig = new me.nereo.multi_image_selector.compress.CompressConfig.Builder()
                .setMaxSize(maxFileSize)
                .setMaxPixel(maxDimension)
                .create();
    }

    private void compressImage(String picPath) {
        // Builds its own config from the statics on each call instead of using the imageConfig
        // field.
        me.nereo.multi_image_selector.compress.CompressConfig imageConfig = new me.nereo.multi_image_selector.compress.CompressConfig.Builder()
                .setMaxSize(maxFileSize)
                .setMaxPixel(maxDimension)
                .create();
        ArrayList<me.nereo.multi_image_selector.compress.TImage> list = new ArrayList<>();
        list.add(me.nereo.multi_image_selector.compress.TImage.of(picPath));
        // Set before compress() so the confirm dialog sees the compression as running even if the
        // callback arrives later.
        compressing = true;
        new me.nereo.multi_image_selector.compress.CompressImageImpl(imageConfig, list, new me.nereo.multi_image_selector.compress.CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<me.nereo.multi_image_selector.compress.TImage> paths) {
                compressing = false;
                // An empty result counts as no image: a waiting upload is cancelled and its
                // progress dismissed, but no toast is shown.
                if (paths == null || paths.size() == 0) {
                    if (uploadPending) {
                        uploadPending = false;
                        DialogManager.getInstance().dismissProgress();
                    }
                    return;
                }
                setPhoto(paths.get(0).getCompressPath());
                // The path is stored before the waiting upload starts, because uploadPhoto reads
                // it.
                if (uploadPending) {
                    uploadPending = false;
                    uploadPhoto();
                }
            }

            @Override
            public void onCompressFailed(ArrayList<me.nereo.multi_image_selector.compress.TImage> paths, String errorTips) {
                // Both flags reset so a later pick starts clean, and any progress shown by a
                // confirm is closed.
                compressing = false;
                uploadPending = false;
                ToastUtils.show("图片压缩失败，请重新选择相册图片");
                DialogManager.getInstance().dismissProgress();
            }
        }).compress();
    }

    private void setPhoto(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            // The slot is read at completion time, so the path goes to whichever slot is selected
            // when compression ends.
            if (selectedImage == imgOne) {
                photoOnePath = photoPath;
            } else if (selectedImage == imgTwo) {
                photoTwoPath = photoPath;
            } else {
                photoThreePath = photoPath;
            }
            // Replaces the camera URI with the compressed file's URI.
            captureUri = Uri.fromFile(new File(photoPath));
            // NO_CACHE and NO_STORE skip Picasso's memory cache both ways, so picking again for a
            // slot always shows the newly compressed file.
            Picasso.with(this)
                    .load(captureUri)
                    .config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[]{MemoryPolicy.NO_STORE})
                    .placeholder(R.drawable.o3)
                    .into(selectedImage);
        }
    }

    /**
     * 确认照片
     */
    private final static int OPTION_TYPE_IMAGE = 1;
    /**
     * 回听语音
     */
    private final static int OPTION_TYPE_AUDIO = 2;
    /**
     * 回放视频
     */
    private final static int OPTION_TYPE_VIDEO = 3;

    private void showOptionDialog(int optionType, String title, ActionCallback actionCallback) {
        View contentView = View.inflate(this, R.layout.f0, null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.a0p);
        Button btnConfirm = (Button) contentView.findViewById(R.id.cl);
        Button btnCancel = (Button) contentView.findViewById(R.id.bg);
        RelativeLayout rlPlay = (RelativeLayout) contentView.findViewById(R.id.v9);
        TextView tvVideo = (TextView) contentView.findViewById(R.id.a2h);
        ImageView ivVideo = (ImageView) contentView.findViewById(R.id.ka);
        // Images hide the play row; any type other than image or audio gets the video replay
        // setup.
        switch (optionType) {
            case OPTION_TYPE_IMAGE:
                rlPlay.setVisibility(View.GONE);
                break;
            case OPTION_TYPE_AUDIO:
                rlPlay.setVisibility(View.VISIBLE);
                ivVideo.setImageResource(R.drawable.gv);
                tvVideo.setText("回听");
                // The previous player is released and a new one created, so playAudio always works
                // with a fresh player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                break;
            default:
                rlPlay.setVisibility(View.VISIBLE);
                ivVideo.setImageResource(R.drawable.db);
                tvVideo.setText("回放");
                break;
        }
        tvTitle.setText(title);
        // Playing does not close the dialog, so the user can replay before deciding.
        rlPlay.setOnClickListener(v -> actionCallback.onPlay(ivVideo));
        // Confirm and cancel dismiss the dialog before calling back, so a new dialog opened by the
        // callback is not closed by mistake.
        btnConfirm.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            actionCallback.onConfirm();
        });
        btnCancel.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            actionCallback.onCancel();
        });
        dialog = new Dialog(this, R.style.r);
        // Touching outside does not close the dialog, so the choice is made with confirm or
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        dialog.show();
    }
}
