package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weltetia.android.push.MessageType;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.adapter.MailAdapter;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.bean.Wallet;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.BRSkilledActivity;
import com.midalio.android.fate_it.ui.ChatActivity;
import com.midalio.android.fate_it.ui.ConfirmDialog;
import com.midalio.android.fate_it.ui.RechargeDialog;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.AudioRecorderButton;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.XListView;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.ImageUtil;
import com.midalio.android.fate_it.utils.HashUtils;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NotReplyFragment extends LazyLoadFragment implements View.OnClickListener, ChatManager.ReceiveListener, AudioRecorderButton.RecordListener {

    @Bind(R.id.jk)
    ImageView imgKeyboard;
    @Bind(R.id.ua)
    RelativeLayout rlReply;
    @Bind(R.id.vb)
    RelativeLayout rlWord;
    @Bind(R.id.fn)
    EditText etMsg;
    @Bind(R.id.cc)
    Button btnSend;
    @Bind(R.id.c8)
    AudioRecorderButton recorderButton;
    @Bind(R.id.ca)
    Button btnReplyAll;
    @Bind(R.id.q0)
    XListView mListView;
    @Bind(R.id.r0)
    LinearLayout mRlCover;
    @Bind(R.id.b6)
    Button goAuth;
    @Bind(R.id.a02)
    TextView tvInvite;
    private List<Mail> mails;
    private MailAdapter mailAdapter;
    private boolean keyboardShown = false;
    private boolean replyMode = false;
    private String audioUrl;
    private String genderId;
    private View rootView;
    private Acount.Rules feeRules;
    private int yCoin = 0;
    private boolean isActive = true;

    /**
     * The send button is disabled for the whole request and re-enabled in both the success and
     * failure callbacks, and on each early return. Only users whose gender id is not "2" are checked against their Y-coin
     * balance.
     */
    private void sendReplyToChecked(int type, float audioPlayTime, String audioType, String content) {
        btnSend.setEnabled(false);
        StringBuilder builder = new StringBuilder();
        if (!isMale()) {
            if (yCoin < getRequiredYCoin()) {
                btnSend.setEnabled(true);
                showCoinShortageDialog();
                return;
            }
        }
        // Builds a comma-joined list of the checked uids. For example, checked uids 5 and 9 give
        // "5,9,", and the trailing comma is cut below to leave "5,9".
        for (Mail mail : mails) {
            if (mail.isChecked() && !builder.toString().contains(mail.getUid() + "")) {
                builder.append(mail.getUid());
                builder.append(",");
            }
        }
        // No checked mail means there is nothing to post, so the user is prompted to pick
        // recipients.
        if (builder.toString().equals("")) {
            ToastUtils.show("请选择回复对象");
            btnSend.setEnabled(true);
            return;
        }
        String uids = builder.substring(0, builder.length() - 1);
        postReply(uids, type, audioPlayTime, audioType, content);
    }

    /**
     * Writes the sent reply to the local conversation store. It is called off the main thread,
     * once per recipient.
     */
    private void saveSentMessage(Mail mail, int type, String content, float playTime) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUid(mail.getUid());
        chatMessage.setNickName(mail.getNickName());
        chatMessage.setAvatar(mail.getAvatar());
        chatMessage.setMsgType(type);
        chatMessage.setSend(true);
        chatMessage.setUnReadNum(0);
        chatMessage.setReply(true);
        // The send time is stored in seconds; for example, 12345 ms becomes 12.
        chatMessage.setSendTime(System.currentTimeMillis() / 1000);
        // Types 1 and 13 keep their text as is. Any other type is stored as JSON holding the
        // recorded file path and duration. If building the JSON fails, the content is stored as an
        // empty string.
        if (type == 1 || type == 13) {
            chatMessage.setContent(content);
        } else {
            JSONObject jsonObject = new JSONObject();
            String audioContent = "";
            try {
                jsonObject.put("url", audioUrl);
                jsonObject.put("duration", playTime);
                audioContent = jsonObject.toString();
            } catch (Exception e) {
            }
            chatMessage.setContent(audioContent);
        }
        ChatMessageDao.saveConversation(App.getContext(), chatMessage);
        ChatMessageDao.insertMessage(App.getContext(), chatMessage);

        ChatManager.getInstance().clearUnreadCount(String.valueOf(mail.getUid()));
    }

    private void postReply(String uids, final int type, final float audioPlayTime, String audioType, final String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uids);
        params.put("fromuid", UserManager.getInstance().getUser().getUid());
        params.put("type", String.valueOf(type));
        params.put("audiolen", String.valueOf(audioPlayTime));
        params.put("filetype", audioType);
        params.put("content", content);

        ApiClient.groupReply(params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after onDestroyView has unbound the views, which leaves
                // btnSend null.
                if (btnSend != null) {
                    btnSend.setEnabled(true);
                }
                ToastUtils.show("回复成功");
                // The reply bar is only collapsed while the fragment is visible.
                if (isActive) {
                    btnReplyAll.setVisibility(View.VISIBLE);
                    rlReply.setVisibility(View.GONE);
                }

                // Every checked mail is added to the adapter and saved on its own thread. The list
                // is cleared only after the loop, because clearing it during the loop would break
                // the iteration.
                for (final Mail mail : mails) {
                    if (mail.isChecked()) {
                        mailAdapter.add(mail);
                        new Thread(() -> saveSentMessage(mail, type, content, audioPlayTime)).start();
                    }
                }
                mails.clear();
            }

            @Override
            public void onAsyncResponse(String response) {

            }

            @Override
            public void onFailure(String code, String error) {
                if (btnSend != null) {
                    btnSend.setEnabled(true);
                }
                ToastUtils.show(error);
            }
        });
    }

    /**
     * The refresh flag is not read.
     */
    private void loadMails(boolean refresh) {
        // Each callback replaces the mail list. Only users with gender id "2" get it refilled, and
        // only with type 8 messages.
        ChatManager.getInstance().addMailListener(imMail -> {
            if (imMail == null) return;
            mails.clear();
            if ("2".equals(genderId)) {
                for (Mail mail : imMail) {
                    if (mail.getMsgType() == 8) {
                        mails.add(mail);
                    }
                }
                mailAdapter.setItems(mails);
            }
            // The message listener is registered again on every mail callback.
            ChatManager.getInstance().addMessageListener(NotReplyFragment.this);
        });
    }

    /**
     * In voice mode the recorder is shown and the soft keyboard is hidden. In text mode the input
     * row is shown. keyboardShown is true exactly when text mode is active.
     */
    private void switchInputMode(boolean isVoice) {
        btnReplyAll.setVisibility(View.GONE);
        if (isVoice) {
            imgKeyboard.setImageResource(R.drawable.cr);
            rlWord.setVisibility(View.GONE);
            recorderButton.setVisibility(View.VISIBLE);
            keyboardShown = false;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                etMsg.clearFocus();
            }
        } else {
            imgKeyboard.setImageResource(R.drawable.cs);
            rlWord.setVisibility(View.VISIBLE);
            recorderButton.setVisibility(View.GONE);
            keyboardShown = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. The views are still rebound and the
        // list state is rebuilt every time.
        if (rootView == null) {
            rootView = inflater.inflate(com.yfb.android.tcma.R.layout.not_reply_fragment, null);
        }
        ButterKnife.bind(this, rootView);
        initList();
        bindListeners();
        return rootView;
    }

    private void initList() {
        // A new list is created here, so any earlier selection is lost when the view is recreated.
        mails = new ArrayList<>();
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        genderId = UserManager.getInstance().getUser().getGenderId();
        mailAdapter = new MailAdapter(300);
        mListView.setAdapter(mailAdapter);
        // For gender id "2" the wallet response decides which controls are shown. Everyone else
        // gets reply-all with the invite hidden.
        if ("2".equals(genderId)) {
            loadWalletState();
        } else {
            rlReply.setVisibility(View.GONE);
            btnReplyAll.setVisibility(View.VISIBLE);
            tvInvite.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void bindListeners() {
        imgKeyboard.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnReplyAll.setOnClickListener(this);
        goAuth.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        recorderButton.setAudioFinishRecorderListener(this);
        etMsg.setLongClickable(false);
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = charSequence.toString();
                btnSend.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The list position is shifted down by one before the lookup. A position with no item
            // is ignored.
            Mail mail = (Mail) mailAdapter.getItem(i - 1);
            if (mail == null) {
                return;
            }
            Intent intent = new Intent(adapterView.getContext(), ChatActivity.class);
            intent.putExtra("isReply", true);
            intent.putExtra("uid", mail.getUid());
            intent.putExtra("nickname", mail.getNickName());
            // Request code 333 is matched in onActivityResult, which reloads the mails.
            startActivityForResult(intent, 333);
        });

        etMsg.setOnFocusChangeListener((view, b) -> {
            if (b) {
                etMsg.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(etMsg, 0);
                    mailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns true only for gender id "2". A null or empty id counts as false.
     */
    private boolean isMale() {
        String gender = UserManager.getInstance().getUser().getGenderId();
        if (TextUtils.isEmpty(gender)) {
            return false;
        }
        if (gender.equals("2")) {
            return true;
        }
        return false;
    }

    private boolean isVip() {
        int vipLevel = UserManager.getInstance().getVipLevel();
        return vipLevel > 0;
    }

    RechargeDialog coinShortageDialog;

    private void showCoinShortageDialog() {
        coinShortageDialog = new RechargeDialog(getActivity(), getActivity(), "Y币不足(聊天，送礼物等都需要Y币奥)");
        coinShortageDialog.setResultListener(new RechargeDialog.OnPayResultListener() {

            @Override
            public void onPaySuccess() {
                if (isDetached()) {
                    return;
                }
                refreshAccount();
            }

            @Override
            public void onPayFailed(int errorCode, String msg) {

            }
        });
        coinShortageDialog.showIfActive();
    }


    /**
     * Returns 0 when the user is exempt or fee rules have not loaded yet, so the balance check in
     * sendReplyToChecked always passes in those cases. Otherwise it returns the cost of a text
     * message.
     */
    private int getRequiredYCoin() {
        if (isMale()) {
            return 0;
        }
        if (feeRules == null) {
            return 0;
        }
        return feeRules.subYNumber(MessageType.MSG_TEXT);
    }

    private void loadWalletState() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getMoney(map, new ResponseListener<Wallet>() {

            @Override
            public void onResponse(Wallet wallet) {
                // The views may already be unbound when the wallet arrives, so every view is
                // checked for null before use.
                if (isDetached()) {
                    return;
                }
                if (wallet == null) return;
                if (mRlCover == null || btnReplyAll == null) {
                    return;
                }
                if (rlReply == null) {
                    return;
                }
                // An audit flag of 1 enables reply-all and the invite. Otherwise, gender id "2"
                // gets the cover, with the reply controls INVISIBLE so they keep their layout
                // space.
                if (wallet.getIsAudits() == 1) {
                    mRlCover.setVisibility(View.GONE);
                    btnReplyAll.setVisibility(View.VISIBLE);
                    rlReply.setVisibility(View.GONE);
                    tvInvite.setVisibility(View.VISIBLE);
                } else {
                    if ("2".equals(genderId)) {
                        mRlCover.setVisibility(View.VISIBLE);
                        rlReply.setVisibility(View.INVISIBLE);
                        btnReplyAll.setVisibility(View.INVISIBLE);
                    } else {
                        mRlCover.setVisibility(View.GONE);
                        btnReplyAll.setVisibility(View.VISIBLE);
                        rlReply.setVisibility(View.GONE);
                    }

                    tvInvite.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAsyncResponse(Wallet wallet) {

            }

            @Override
            public void onFailure(String code, String error) {
                ToastUtils.show(error);
            }
        });
    }

    public void refreshAccount() {
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount acount) {
                if (isDetached()) {
                    return;
                }
                // getYcoin must hold a decimal integer string, or parseInt throws. The uploader
                // address is saved for later uploads.
                feeRules = acount.getFeeRulers();
                yCoin = Integer.parseInt(acount.getYcoin());
                PrefsManager.getInstance().putString("upload_url", acount.getUploader());
            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }

    @Override
    public void onRecordFinished(float recordTime, String filePath) {
        if (isDetached()) {
            return;
        }
        // saveSentMessage reads audioUrl after the request succeeds, so it must be set before
        // sending.
        audioUrl = filePath;
        // The cast cuts the duration to whole seconds before it widens back to float. For example,
        // 3.7 becomes 3.0. The file content is sent as base64 with type 3.
        sendReplyToChecked(3, (int) recordTime, "amr", ImageUtil.encodeFileToBase64(filePath));
    }
    public void showVipNotice(String message) {
        // A non-null vip notice from the common config replaces the given message.
        new ConfirmDialog.DialogBuilder(getActivity()).setCancelable(true)
                .setMessage(CommonUtil.getCommonConfig().getVipnotice() != null ? CommonUtil.getCommonConfig().getVipnotice() : message)
                .setNegativeButton("继续转转", null)
                .setPositiveButton("华丽升级", (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), MyYCoinActivity.class);
                    intent.putExtra("from", true);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .create().show();
    }
    @Override
    public void onReceive(ChatMessage message) {
        // Messages are ignored while the fragment is hidden.
        if (isActive == false) {
            return;
        }
        // Only incoming type 8 messages become a new unread mail row.
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_SAY_HI && !message.isSend()) {
            Mail mail = new Mail();
            mail.setUid(message.getUid());
            mail.setNickName(message.getNickName());
            mail.setAvatar(message.getAvatar());
            mail.setMsgType(message.getMsgType());
            mail.setLastMessage(message.getContent());
            mail.setTimeStamp(message.getSendTime());
            mail.setSeq(message.getSeq());
            mail.setUnReadNum(1);
            mailAdapter.add(mail);
            mailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean canStart() {
        if (!isVip()) {
            showVipNotice("成为vip会员才能发语音");
            return false;
        }
        return true;
    }

    @Override
    protected void onInvisible() {
        isActive = false;
    }

    @Override
    protected void onVisible() {
        isActive = true;
        loadMails(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 333) {
            loadMails(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b6:
                Intent intent = new Intent();
                intent.setClass(getActivity(), BRSkilledActivity.class);
                startActivity(intent);
                break;
            case R.id.jk:
                // Passing keyboardShown flips the mode: text mode switches to voice, and voice
                // mode switches to text.
                switchInputMode(keyboardShown);
                break;
            case R.id.cc:
                sendReplyToChecked(1, 0, "", etMsg.getText().toString().trim());
                break;
            case R.id.ca:
                if ("2".equals(genderId)) {
                    // Reply-all only opens when the adapter has rows. It then checks and shows
                    // every mail in the list.
                    if (mailAdapter.getItems() == null || mailAdapter.getItems().size() == 0) {
                        ToastUtils.show("没有未回复的招呼");
                        return;
                    }
                    rlReply.setVisibility(View.VISIBLE);
                    replyMode = true;
                    for (Mail mail : mails) {
                        mail.setShow(true);
                        mail.setChecked(true);
                    }
                    mailAdapter.notifyDataSetChanged();
                    switchInputMode(false);
                } else {
                    // For other gender ids there are never unreplied greetings. VIP users just get
                    // the notice, and others get the upgrade prompt.
                    if (!isVip()) {
                        showVipNotice("只有成为VIP才能使用此功能");
                        return;
                    }
                    ToastUtils.show("没有未回复的招呼");
                }
                break;
            case R.id.a02:
                // Type 13 sends a fixed invite text to the checked mails.
                sendReplyToChecked(13, 0, "", "视频邀请");
                break;
        }
    }

}
