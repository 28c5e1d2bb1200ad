/*
 * Shows the current user's mails in a SwipeListView and opens a chat when one is tapped. Mails
 * load each time the fragment becomes visible, and again when a chat started from here returns
 * with request code 222. Loading registers a callback with ChatManager, and that callback refills
 * the shared mailList and hands it to the adapter. The view, adapter and click handling are set up
 * in onCreateView.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.adapter.MailListAdapter;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.ui.ChatActivity;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class MailListFragment extends LazyLoadFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance,
     * while initListView still runs every time.
     */
    private View rootView;

    /**
     * One list instance is reused; each mail callback clears it and fills it again in place.
     */
    private List<Mail> mailList;

    private SwipeListView listView;
    private MailListAdapter adapter;

    /**
     * Parsed from the logged-in user's gender id in initListView, and read by the mail callback to
     * decide whether any mails are kept.
     */
    private int gender;

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {
        loadMails();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 222 is the request code passed when ChatActivity is launched below, so returning from
        // that chat reloads the mails whatever resultCode is.
        if (requestCode == 222) {
            loadMails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ev, null);
        }
        initListView();
        return rootView;
    }

    private void initListView() {
        mailList = new ArrayList<>();
        // Integer.parseInt throws NumberFormatException if the gender id is not a plain integer.
        gender = Integer.parseInt(UserManager.getInstance().getUser().getGenderId());
        listView = (SwipeListView) rootView.findViewById(R.id.o1);
        // 2 is the value of ListView.CHOICE_MODE_MULTIPLE.
        listView.setChoiceMode(2);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        adapter = new MailListAdapter(300);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter of the clicked list; a null item ends the
                // click without opening anything.
                Mail item = (Mail) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                Intent intent = new Intent(parent.getContext(), ChatActivity.class);
                intent.putExtra("uid", item.getUid());
                intent.putExtra("nickname", item.getNickName());
                // Started for a result so that onActivityResult reloads the mails when the chat
                // closes.
                startActivityForResult(intent, 222);
            }
        });

    }

    private void loadMails() {

        // The callback clears and refills the mailList created in initListView, then passes it to
        // the adapter; a null items argument leaves the adapter as it was.
        ChatManager.getInstance().addMailListener(items -> {
            if (items == null) {
                return;
            }
            mailList.clear();
            // Mails are kept only for gender values other than 1; for gender 1 the adapter
            // receives the cleared, empty list.
            if (gender != 1) {
                // keep only sent and replied mails, skipping type 8
                for (Mail mail : items) {
                    // For example, a sent and replied mail of type 3 is kept, while a mail whose
                    // isReply is false is dropped whatever its type.
                    if (mail.getMsgType() == 8
                            || !mail.isSend()
                            || !mail.isReply()) {
                        continue;
                    }
                    mailList.add(mail);
                }
            }
            adapter.setItems(mailList);
        });
    }
}
