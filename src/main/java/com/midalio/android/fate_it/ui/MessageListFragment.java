package com.midalio.android.fate_it.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.android.push.provider.ChatMessageDao;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.adapter.ChatListAdapter;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.SwipeItemLayout;
import com.midalio.android.fate_it.ui.mine.MySayHelloActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conversation list. Two fixed rows come first, then one row per mail. It takes full mail lists
 * and single incoming messages from ChatManager.
 */
public class MessageListFragment extends LazyLoadFragment implements ChatManager.ReceiveListener {

    private View rootView;
    private View header;
    private ArrayList<Mail> mails;
    private List<Mail> systemMails;
    private RecyclerView mailList;

    private ChatListAdapter mailAdapter;

    private TextView emptyHint;
    private ImageView customerServiceButton;

    private int genderId;
    /**
     * Gates every view update. While hidden, incoming changes are dropped, and onVisible reloads
     * the lists.
     */
    private boolean visible = true;

    /**
     * The hint reflects only the customer-service mail, which never appears as a row.
     */
    private void updateUnread(Mail mail) {
        if (visible) {
            emptyHint.setVisibility(mail.getUnReadNum() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void initViews() {
        mails = new ArrayList<>();
        systemMails = new ArrayList<Mail>();
        emptyHint = (TextView) rootView.findViewById(R.id.a1b);
        customerServiceButton = (ImageView) rootView.findViewById(R.id.ii);

        // getGenderId must be a numeric string; otherwise parseInt throws NumberFormatException.
        genderId = Integer.parseInt(UserManager.getInstance().getUser().getGenderId());
        mailList = (RecyclerView) rootView.findViewById(R.id.gw);
        mailList.addItemDecoration(new GridSpaceItemDecoration(2));
        mailList.getItemAnimator().setChangeDuration(0L);
        mailList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // uid 100000 is the official customer service account
        customerServiceButton.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), CustomerChatActivity.class);
            intent.putExtra("uid", 100000L);
            intent.putExtra("nickname", "官方客服");
            startActivity(intent);
        });

        header = rootView.findViewById(R.id.z6);
        header.setOnClickListener(v -> showClearDialog());
    }

    private void initAdapter() {
        mailAdapter = new ChatListAdapter(getActivity(), mails);
        mailList.setAdapter(mailAdapter);
        // the first two rows are fixed entries, the mails follow them
        mailAdapter.setOnItemClickListener((view, position) -> {
            try {
                if (position == 0) {
                    startActivity(new Intent(getActivity(), ChatRoomThemeActivity.class));
                    return;
                } else if (position == 1) {
                    startActivityForResult(new Intent(getActivity(), MySayHelloActivity.class), 111);
                    return;
                }
                // Row 2 maps to mails[0], row 3 to mails[1], and so on.
                Mail mail = mails.get(position - 2);
                if (mail == null) return;
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("uid", mail.getUid());
                intent.putExtra("nickname", mail.getNickName());
                startActivity(intent);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        });
        mailList.addOnItemTouchListener(new SwipeItemLayout.SwipeListener(getActivity()));
    }

    private void loadMails() {
        // Lists are rebuilt from scratch on each callback. Views are changed only through handler
        // messages, since loadMails is started from a background thread.
        ChatManager.getInstance().addMailListener(newMails -> {
            mails.clear();
            systemMails.clear();
            if (newMails != null) {
                // For genderId 1 every non-service mail is listed. For others, type 8 mails are
                // counted as invites, and mails that are both sent and replied are left out.
                if (genderId == 1) {
                    for (Mail mail : newMails) {
                        if (mail.getUid() != 100000) {
                            mails.add(mail);
                        } else {
                            // The customer-service mail is never listed; what = 2 only updates the
                            // hint.
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = mail;
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    for (Mail mail : newMails) {
                        if (mail.getUid() != 100000) {
                            if (mail.getMsgType() == 8) {
                                systemMails.add(mail);
                            } else {
                                if (!(mail.isSend() && mail.isReply())) {
                                    mails.add(mail);
                                }
                            }
                        } else {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = mail;
                            handler.sendMessage(message);
                        }
                    }
                }
                sortMails();
            }

            // Sent even when newMails is null, so the emptied lists are still shown.
            Message message = Message.obtain();
            message.what = 3;
            handler.sendMessage(message);
        });
        ChatManager.getInstance().addMessageListener(this);
    }

    private void refreshAdapter() {
        if (visible) {
            mailAdapter.setUnreadInvites(systemMails.size());
            mailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Newest first by timestamp, with equal timestamps ordered by descending seq.
     */
    private void sortMails() {
        Collections.sort(mails, (a, b) -> {
            int ret = Long.compare(b.getTimeStamp(), a.getTimeStamp());
            if (ret == 0) {
                ret = Long.compare(b.getSeq(), a.getSeq());
            }
            return ret;
        });
    }

    private void showClearDialog() {
        new ConfirmDialog.DialogBuilder(getActivity()).setCancelable(true).setMessage("清空所有会话和聊天记录")
                .setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> {
            // Chats are cleared off the main thread; what = 4 then reloads the lists through the
            // handler.
            new Thread(() -> {
                ChatMessageDao.clearAllChats(getActivity());
                ChatManager.getInstance().setUnreadCount(0);
                handler.sendEmptyMessage(4);
            }).start();
            dialog.dismiss();
        }).create().show();
    }

    @Override
    public void onReceive(ChatMessage chatMessage) {
        if (!visible) return;
        if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_SAY_HI && chatMessage.isSend()) {
            return;
        }
        if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_ORDER || chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE) {
            return;
        }
        if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_NUM) return;
        if (chatMessage.getUid() != 100000) {
            if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_SAY_HI) {
                Mail mail = Mail.fromChatMessage(chatMessage);
                systemMails.add(mail);
                mailAdapter.setUnreadInvites(systemMails.size());
            } else {
                // An existing conversation with this uid is updated in place and moved by the
                // re-sort. Unread is raised only for received messages whose uid differs from
                // getActiveChatUid.
                for (int i = 0; i < mails.size(); i++) {
                    if (mails.get(i).getUid() == chatMessage.getUid()) {
                        mails.get(i).setNickName(chatMessage.getNickName());
                        mails.get(i).setAvatar(chatMessage.getAvatar());
                        mails.get(i).setMsgType(chatMessage.getMsgType());
                        mails.get(i).setLastMessage(chatMessage.getContent());
                        mails.get(i).setTimeStamp(chatMessage.getSendTime());
                        mails.get(i).setSend(chatMessage.isSend());
                        mails.get(i).setSeq(chatMessage.getSeq());
                        if (ChatManager.getInstance().getActiveChatUid() != chatMessage.getUid() && !chatMessage.isSend()) {
                            mails.get(i).setUnReadNum(mails.get(i).getUnReadNum() + 1);
                        }

                        mailAdapter.notifyItemChanged(i);
                        sortMails();
                        // The adapter is given row indexes, which are mail indexes plus the two
                        // fixed rows.
                        mailAdapter.notifyItemRangeChanged(2, i + 1);
                        return;
                    }
                }

                Mail mail = Mail.fromChatMessage(chatMessage);
                // Types 100 and 101 go to the top at once, at row 2.
                if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_VOIP_VOICE || chatMessage.getMsgType() == ChatMessage.MSG_TYPE_VOIP_VIDEO) {
                    mails.add(0, mail);
                    mailAdapter.notifyItemInserted(2);
                }
                if (ChatManager.getInstance().getActiveChatUid() != chatMessage.getUid() && !chatMessage.isSend()) {
                    int unread = chatMessage.getUnReadNum();
                    mail.setUnReadNum(unread + 1);
                }
                // In this branch msgType is never 8, so only received messages continue and are
                // added as a new top row marked online (types 100 and 101 are already in).
                if (!(chatMessage.getMsgType() != ChatMessage.MSG_TYPE_ON_RECV_SAY_HI && !chatMessage.isSend()) || mails.contains(mail)) return;
                mail.setIsOnline(1);
                mails.add(0, mail);
                mailAdapter.notifyItemInserted(2);
            }
        } else {
            // A customer-service message only reveals the hint.
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInvisible() {
        visible = false;
    }

    @Override
    protected void onVisible() {
        visible = true;
        // Each time the fragment becomes visible, mails are reloaded on a new thread and the
        // listeners are added again.
        new Thread(() -> loadMails()).start();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cw, null);
            initViews();
            initAdapter();
        }
        return rootView;
    }

    private final Handler handler = new MessageHandler(this);

    /**
     * Static with a WeakReference so queued messages do not keep the fragment alive. Codes: 1 and
     * 3 refresh the list, 2 updates the hint, 4 reloads the mails.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<MessageListFragment> activityRef;

        MessageHandler(MessageListFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 1:
                    if (activityRef.get().mailAdapter != null) {
                        activityRef.get().mailAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (activityRef.get().mailAdapter != null) {
                        activityRef.get().updateUnread((Mail) msg.obj);
                    }
                    break;
                case 3:
                    if (activityRef.get().mailAdapter != null) {
                        activityRef.get().refreshAdapter();
                    }
                    break;
                case 4:
                    // A reload error is caught here so the handler keeps processing later
                    // messages.
                    try {
                        activityRef.get().loadMails();
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
