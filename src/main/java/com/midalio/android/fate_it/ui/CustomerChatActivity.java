/*
 * Runs a customer-service chat screen for the conversation whose uid arrives in the launching
 * Intent, backed by the ChatManager singleton. initViews marks that uid as the active chat, clears
 * its unread count and registers the activity as a message listener; onDestroy undoes the active
 * uid and the listener. Messages load from ChatManager with a local welcome message put first, and
 * incoming ones for the same uid are appended by onReceive. Text, picked or taken photos and
 * recorded videos go out through ChatManager, with media coming back through onActivityResult
 * under request codes 2, 11 and 5. Showing the bottom panel hides the keyboard, and focusing the
 * input hides the panel.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.ChatAdapter;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.MultipartUploader;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.h.request.UploadCallback;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DeviceInfoUtil;
import com.midalio.android.fate_it.utils.DoubleClickListener;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageCompressor;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.OnCheckDoubleClickListener;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.midalio.android.fate_it.utils.StoragePaths;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomerChatActivity extends BaseActivity implements ChatManager.ReceiveListener, OnCheckDoubleClickListener {

    private LinearLayoutManager layoutManager;
    private IRecyclerView recyclerView;
    /**
     * The list the adapter displays; after loadMessages index 0 holds the local welcome message,
     * so it has at least one entry once loaded.
     */
    private List<ChatMessage> messages;
    private ChatAdapter adapter;
    private ConstraintLayout headerLayout;
    /**
     * Chat partner uid from the "uid" extra, 0 when the extra is absent; onReceive filters on it
     * and every send targets it.
     */
    private long userUid;
    private String nickname;
    private EditText inputEditText;
    private View sendButton, moreButton, emojiPanel;
    /**
     * setPanelVisible is the only writer; the more button toggle and the back key read it through
     * isPanelVisible.
     */
    private boolean panelShown = false;
    /**
     * Photo temp path, set before launching the camera or picker and kept across recreation by
     * onSaveInstanceState; cleared after results 2 and 11.
     */
    private String tempImagePath;

    // 标识已发出过问候语.
    private boolean greetingSent;

    /**
     * 视图树监听键盘事件
     */
    private void observeKeyboard(final View view) {
        // Runs on every layout pass of the view, so the work here stays small. It acts only when
        // the computed keyboard height is above the smallest one seen (a navigation bar's).
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // One Rect is reused and refilled on every layout pass.
            private Rect visibleFrame = new Rect();
            // Smallest gap between root height and visible bottom seen so far, -1 until the first
            // pass.
            private int baseHeight = -1;
            // Gap from the previous pass, so a repeated height is not handled twice.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                // Recompute the root view visible frame.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int visibleFrameHeight = visibleFrame.bottom;

                // Get the root view height, this indicates the device's resolution.
                int rootViewHeight = getWindow().getDecorView().getRootView().getHeight();

                // 软键盘高度.
                int softKeyboardHeight = rootViewHeight - visibleFrameHeight;
                if (baseHeight < 0 || softKeyboardHeight < baseHeight) {
                    baseHeight = softKeyboardHeight;
                }
                //软键盘存在. Only a changed height acts, as requestLayout brings this callback back.
                if (softKeyboardHeight > baseHeight && softKeyboardHeight != lastHeight) {
                    // Example: root 2000 and visible bottom 1900 on the first pass give base 100;
                    // when the keyboard opens and the bottom drops to 1200 the gap is 800, above
                    // 100 and unlike the last value, so the view relayouts and the list scrolls;
                    // the next pass with 800 again matches lastHeight and does nothing.
                    view.requestLayout();

                    //调起软键盘完毕
                    layoutManager.scrollToPosition(messages.size() + 1);
                }
                lastHeight = softKeyboardHeight;
            }
        });
    }

    /**
     * The first call on this instance sends the device info through requestReply before the text
     * itself, so that request goes out once per screen; onDestroy resets the flag.
     */
    private void sendText(String text) {
        if (!greetingSent) {
            requestReply(DeviceInfoUtil.getDeviceInfo(this));
            // 置为true, 使得此条消息之后不会再发出请求问候语
            greetingSent = true;
        }
        ChatManager.getInstance().sendSystemMessage(userUid, text, new ChatManager.SendListener() {
            @Override
            public void onSuccess(ChatMessageResponse response) {
                if (isFinishing()) return;
                // The send handler already cleared the field; refocusing the input here also hides
                // the bottom panel through the focus listener set in initViews.
                inputEditText.setText("");
                inputEditText.requestFocus();
            }

            @Override
            public void onFailure(ChatMessage message, int code, String err) {
                if (isFinishing()) return;
                // Any onFailure call shows a toast. An empty err falls back to a generic failure
                // text.
                if (TextUtils.isEmpty(err)) {
                    err = "消息发送失败";
                }
                ToastUtils.show(err);
            }
        });
    }

    private void sendVideo(String path, String thumbnailPath, int duration) {
        // Only failure reaches the user, as a toast with the upload message; success and progress
        // are ignored.
        ChatManager.getInstance().sendVideo(userUid, path, thumbnailPath, duration, new UploadCallback() {
            @Override
            public void onSuccess(MultipartUploader uploader) {
            }

            @Override
            public void onProgress(MultipartUploader uploader, double progress) {
            }

            @Override
            public void onFailure(final MultipartUploader uploader, final int code, final String msg) {
                if (isFinishing()) return;
                // 提示消息发送失败
                ToastUtils.show("视频发送失败 错误：" + msg);
            }
        });
    }

    /**
     * ignoreConfirm is handed straight to ChatManager.sendImage; every caller here passes false.
     */
    private void sendImage(String path, boolean ignoreConfirm) {
        // Success and progress only check isFinishing and do nothing more; failure shows a toast
        // with the upload message.
        ChatManager.getInstance().sendImage(userUid, path, ignoreConfirm, new UploadCallback() {
            @Override
            public void onSuccess(MultipartUploader uploader) {
                if (isFinishing()) return;

            }

            @Override
            public void onProgress(MultipartUploader uploader, double progress) {
                if (isFinishing()) return;

            }

            @Override
            public void onFailure(final MultipartUploader uploader, final int code, final String msg) {
                if (isFinishing()) return;
                // 提示消息发送失败
                ToastUtils.show("图片发送失败 错误：" + msg);
            }
        });
    }

    /**
     * Hiding only changes visibility; showing also hides the soft keyboard for whichever view has
     * focus and clears focus from the input, so the keyboard and panel are not shown together.
     */
    private void setPanelVisible(boolean visible) {
        this.panelShown = visible;
        emojiPanel.setVisibility(panelShown ? View.VISIBLE : View.GONE);
        if (panelShown) {
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // clearFocus runs only when the input method service was found.
                inputEditText.clearFocus();
            }
        }
    }

    /**
     * Must run before anything reads messages, adapter or layoutManager, since it creates the list
     * and, through initRecycler, the adapter and layout manager.
     */
    private void initViews() {
        //清空上次会话
        ChatManager.getInstance().setActiveChatUid(userUid);
        ChatManager.getInstance().clearUnreadCount(String.valueOf(userUid));
        // Created before initRecycler, which hands this same list to ChatAdapter.
        messages = new ArrayList<>();

        //DoubleClickListener点击监听
        DoubleClickListener clickListener = new DoubleClickListener(this);

        TitleBar titleBar = findViewById(R.id.xp);

        headerLayout = findViewById(R.id.e7);
        titleBar.setTitle(nickname);

        //消息视图
        recyclerView = findViewById(com.yfb.android.tcma.R.id.chat_rv);
        initRecycler();

        sendButton = findViewById(R.id.cc);
        inputEditText = ((EditText) findViewById(R.id.f7));

        // 设置监听以控制发送/更多按钮显示隐藏
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Non-empty text shows send and hides more; empty text does the reverse.
                // Whitespace counts as content here, though the send handler trims it.
                sendButton.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                moreButton.setVisibility(TextUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focusing the input closes the panel, the counterpart of setPanelVisible(true) clearing
        // the input's focus.
        inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setPanelVisible(false);
            }
        });
        sendButton.setOnClickListener(clickListener);

        moreButton = findViewById(R.id.b8);
        moreButton.setOnClickListener(clickListener);

        // Start state for an empty input, matching what the watcher sets for empty text.
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);

        // 底部更多面板
        emojiPanel = findViewById(R.id.fs);
        findViewById(R.id.p0).setOnClickListener(clickListener); // 相册
        findViewById(R.id.o_).setOnClickListener(clickListener); // 拍照
        findViewById(R.id.p7).setOnClickListener(clickListener);

        setPanelVisible(false);
    }

    /**
     * 请求客服回复
     */
    private void requestReply(String message) {
        // All three callbacks are empty, so this request's outcome is neither shown nor used here.
        ApiClient.sendChatMessage(userUid, 1, message, 0L, new ResponseListener<ChatMessageResponse>() {
            @Override
            public void onResponse(ChatMessageResponse response) {
            }

            @Override
            public void onAsyncResponse(ChatMessageResponse response) {

            }

            @Override
            public void onFailure(String rspCode, String rspMsg) {
            }
        });
    }

    private void initRecycler() {
        //消息监听
        ChatManager.getInstance().addMessageListener(this);
        //线性布局
        layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(this, messages);

        recyclerView.setIAdapter(adapter);

        //加载消息
        loadMessages();

        //键盘监听
        observeKeyboard(headerLayout);
    }

    private void loadMessages() {
        // getMessages takes no uid, so the list holds whatever ChatManager returns; the welcome
        // message is then added at index 0 of the local list only.
        List<ChatMessage> messageList = ChatManager.getInstance().getMessages();
        messages.clear();
        messages.addAll(messageList);
        messages.add(0, createWelcomeMessage());
        adapter.notifyDataChanged();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The timestamp gives each capture its own path; the request-11 branch of
            // onActivityResult compresses this .tmp file and then deletes it.
            tempImagePath = Environment.getExternalStorageDirectory() + "/com.jdd.zwb/Imgs/"
                    + System.currentTimeMillis() + ".jpg.tmp";
            File tempFile = new File(tempImagePath);
            File dir = tempFile.getParentFile();
            if (!dir.exists()) dir.mkdirs();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            // Request code 11 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 11);
        } else {
            ToastUtils.show("相机启动失败");
        }
    }

    private boolean isPanelVisible() {
        return this.panelShown;
    }

    private void openVideoRecorder() {
        Intent intent = new Intent("pjc.action.VIDEO_CAPTURE");
        intent.putExtra("USE_CAMERA_FACING_FRONT", true); // 前置摄像头
        intent.putExtra("MIN_DURATION", 1); // 最短录制时间1s
        intent.putExtra("DURATION_LIMIT", 10); // 最长录制时间10s
        intent.putExtra("VIDEO_OUTPUT_DIR", StoragePaths.getVideoPath()); // 视频输出路径
        intent.putExtra("VIDEO_THUMBNAIL_OUTPUT_DIR", StoragePaths.getVideoThumbnailPath()); // 视频缩略图输出路径
        // Request code 5 routes the result to the video branch of onActivityResult, which reads
        // VIDEO_DURATION, VIDEO_THUMBNAIL_PATH and the data URI.
        startActivityForResult(intent, 5);
    }

    private ChatMessage createWelcomeMessage() {
        // 获取配置
        String config = UserManager.getInstance().getConfig();
        String askContent = "您好，有什么可以帮到您的？";
        // Any config other than the empty string is parsed as CommonConfig, and its msg replaces
        // the default greeting.
        if (!"".equals(config)) {
            CommonConfig commonConfig = (CommonConfig) JsonUtils.fromJson(config, (Type) CommonConfig.class);
            askContent = commonConfig.getMsg();
        }
        ChatMessage msg = new ChatMessage();
        msg.setUid(100000L);
        // Marked as not sent by this side, so it is shown as an incoming message from the nickname
        // below.
        msg.setSend(false);
        msg.setContent(askContent);
        msg.setMsgType(ChatMessage.MSG_TYPE_TEXT);
        msg.setNickName(getString(R.string.a) + "官方客服");
        // Send time is in seconds: a currentTimeMillis of 12345 gives 12.
        msg.setSendTime(System.currentTimeMillis() / 1000L);
        return msg;
    }

    public void fetchUploadUrl() {
        // Refreshes the account and stores its uploader value under "upload_url" in PrefsManager;
        // errors are ignored.
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount response) {
                if (isFinishing()) return;
                // 存储到本地
                PrefsManager.getInstance().putString("upload_url", response.getUploader());
            }

            @Override
            public void onError(String code, String errorMsg) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera path across recreation so the request-11 result can still compress and
        // delete the file.
        outState.putString("temp_image_path", tempImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tempImagePath = savedInstanceState.getString("temp_image_path");
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        userUid = intent.getLongExtra("uid", 0L);
        nickname = intent.getStringExtra("nickname");
        //初始化视图
        initViews();
        //获取上传地址
        fetchUploadUrl();
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.b4;
    }

    @Override
    public void onReceive(ChatMessage message) {
        // Messages for other uids are ignored; matching ones are appended at the end of the list.
        if (userUid == message.getUid()) {
            // 当前窗口
            int position = messages.size();
            messages.add(position, message);
            this.adapter.notifyItemInserted(messages.size() + 1);
            this.layoutManager.scrollToPosition(messages.size() + 1);
        }
    }

    /**
     * 处理回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 11 break out to clear tempImagePath at the end; code 5 and unknown codes
        // return and leave it set.
        switch (requestCode) {
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // data is read only on RESULT_OK; any failure in path lookup, compression
                        // or sending lands in the catch and shows one toast.
                        String path = FileUtils2.getPathFromUri(this, data.getData());
                        File file = new File(path);
                        if (!file.exists()) {
                            ToastUtils.show("选择的文件不存在");
                            // This return also skips clearing tempImagePath.
                            return;
                        }
                        // 压缩图片
                        String compressPath = Environment.getExternalStorageDirectory()
                                + "/com.jdd.zwb/Imgs/" + file.getName();
                        // The compressed copy keeps the picked file's name but is written to the
                        // Imgs folder under external storage, and that copy is what gets sent.
                        ImageCompressor.compressImage(path, compressPath);
                        sendImage(compressPath, false);
                    } catch (Exception e) {
                        ToastUtils.show("图片发送失败");
                    }
                }
                break;
            }
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // 压缩图片
                        String compressPath = Environment.getExternalStorageDirectory()
                                + "/com.jdd.zwb/Imgs/" + System.currentTimeMillis() + ".jpg";
                        ImageCompressor.compressImage(tempImagePath, compressPath);
                        sendImage(compressPath, false);
                    } catch (Exception e) {
                        ToastUtils.show("图片发送失败");
                    }
                }
                // 删除临时文件
                File tempFile = new File(tempImagePath);
                if (tempFile.exists()) tempFile.delete();
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    long VIDEO_DURATION = data.getLongExtra("VIDEO_DURATION", 0L);
                    String VIDEO_THUMBNAIL_PATH = data.getStringExtra("VIDEO_THUMBNAIL_PATH");
                    Uri uri = data.getData();
                    // The duration is divided by 1000 and truncated to int, so 9800 becomes 9; the
                    // URI string is passed on as the video path.
                    sendVideo(uri.toString(), VIDEO_THUMBNAIL_PATH, (int) (VIDEO_DURATION / 1000L));
                }
                return;
            default:
                return;
        }
        tempImagePath = null;
    }

    @Override
    public void onBackPressed() {
        // Same clearUnreadCount call as in initViews, made before the activity closes.
        ChatManager.getInstance().clearUnreadCount(String.valueOf(userUid));
        super.onBackPressed();
    }

    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.du:
                finish();
                break;
            case R.id.fn:
                //滑到底部
                layoutManager.scrollToPosition(messages.size() + 1);
                break;
            case R.id.cc: {
                String content = inputEditText.getText().toString().trim();
                // Trimming means whitespace-only input sends nothing; the field is cleared before
                // sendText and cleared again on success.
                if (TextUtils.isEmpty(content)) return;
                inputEditText.setText("");
                sendText(content);
                break;
            }
            case R.id.b8:
                // The more button toggles the panel; showing it hides the keyboard.
                setPanelVisible(!isPanelVisible());
                break;
            case R.id.p0: {
                setPanelVisible(false);
                // A temp path is made and passed as EXTRA_OUTPUT, while the request-2 branch reads
                // the picked image from data.getData().
                tempImagePath = Environment.getExternalStorageDirectory()
                        + "/com.jdd.zwb/Imgs/"
                        + System.currentTimeMillis() + ".jpg.tmp";
                File tempFile = new File(tempImagePath);
                File dir = tempFile.getParentFile();
                if (!dir.exists()) dir.mkdirs();

                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.o_: {
                // 拍照
                setPanelVisible(false);
                openCamera();
                break;
            }
            case R.id.p7: {
                // 录制视频
                setPanelVisible(false);
                openVideoRecorder();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the state set in initViews and initRecycler: greeting flag, active chat uid (0)
        // and the message listener.
        greetingSent = false;
        ChatManager.getInstance().setActiveChatUid(0L);
        ChatManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听后退事件.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With the panel open, a back press only closes it and returns without calling
            // super.onKeyDown.
            if (isPanelVisible()) {
                setPanelVisible(false);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolls to the end each time the screen comes back to the foreground.
        layoutManager.scrollToPosition(messages.size() + 1);
    }
}
