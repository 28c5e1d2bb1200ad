/*
 * Runs an activity styled as a dialog that greets a batch of recommended users at once. On view
 * creation it disables the send area and calls loadCandidates, which asks the server for
 * recommendations for the logged-in user. Each returned uid is appended to userIds, and up to four
 * avatars are shown; after that the send area is enabled. Tapping the send area calls sendSayHi,
 * which sends one greeting to the whole uid string and closes the activity on success or failure.
 * A failed or empty load also closes it.
 */
package com.midalio.android.fate_it.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SayHiDialog extends BaseActivity {

    @Bind(R.id.s9)
    CircleImageView onkeySmall;
    @Bind(R.id.s6)
    TextView onkeyOpen;
    @Bind(R.id.s8)
    TextView onkeyOpenTs;
    @Bind(R.id.s7)
    RelativeLayout onkeyOpenRl;
    @Bind(R.id.sa)
    ImageView onkeyUserSmall1;
    @Bind(R.id.sb)
    ImageView onkeyUserSmall2;
    @Bind(R.id.sc)
    ImageView onkeyUserSmall3;
    @Bind(R.id.s5)
    ImageView onkeyClose;

    private List<UserInfo> userList;
    /**
     * Holds the comma-joined uids, each followed by a comma; for uids 11 and 22 it reads "11,22,",
     * trailing comma included, and is sent in that form.
     */
    private StringBuilder userIds;

    private void sendSayHi() {
        // Disabling the send area blocks a second send while the request is pending; it is never
        // re-enabled here because both outcomes finish the activity.
        onkeyOpenRl.setEnabled(false);
        ChatManager.getInstance().sayHelloToUsers(userIds.toString(), "", new ChatManager.SendListener() {
            @Override
            public void onFailure(ChatMessage message, int code, String msg) {
                // Skipping finish() when already finishing covers the case where the close button
                // ended the activity before the reply arrived.
                if(isFinishing()){
                    return;
                }
                finish();
            }

            @Override
            public void onSuccess(ChatMessageResponse response) {
                if(isFinishing()){
                    return;
                }
                finish();
            }
        });
    }

    private void loadCandidates() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());

        ApiClient.getRecommend(params, new ListCallback<UserInfo>() {
            @Override
            public void onFailure(String code, String message) {
                Log.d("111", message);
                // Any load failure closes the dialog, so the user never sees it without
                // candidates.
                finish();
            }

            @Override
            public void onSuccess(List<UserInfo> obj) {
                // A missing or empty list, or an activity that is already closing, ends the dialog
                // instead of showing an empty one.
                if(isFinishing() || obj == null || obj.size() == 0){
                    finish();
                    return;
                }

                userList = obj;
                // Every user's uid is appended, but only positions 0 to 3 get an avatar. Six users
                // give six uids and four pictures. A null entry stops the loop, so later users are
                // neither shown nor greeted.
                for (int i = 0; i < userList.size(); i++) {
                    UserInfo userInfo = obj.get(i);
                    if(userInfo == null) break;
                    userIds.append(userInfo.getUid()).append(",");

                    // Position 0 fills the large circular view and positions 1 to 3 fill the three
                    // small ones. An empty avatar URL leaves that view with its layout image.
                    switch (i) {
                        case 0:
                            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                                // RGB_565 drops the alpha channel and uses 2 bytes per pixel, and
                                // the o3 placeholder shows until the image arrives.
                                Picasso.with(onkeySmall.getContext())
                                        .load(userInfo.getAvatar())
                                        .config(Bitmap.Config.RGB_565)
                                        .placeholder(R.drawable.o3)
                                        .into(onkeySmall);
                            }
                            break;
                        case 1:
                            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                                Picasso.with(onkeyUserSmall1.getContext())
                                        .load(userInfo.getAvatar())
                                        .config(Bitmap.Config.RGB_565)
                                        .placeholder(R.drawable.o3)
                                        .into(onkeyUserSmall1);
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                                Picasso.with(onkeyUserSmall2.getContext())
                                        .load(userInfo.getAvatar())
                                        .config(Bitmap.Config.RGB_565)
                                        .placeholder(R.drawable.o3)
                                        .into(onkeyUserSmall2);
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                                Picasso.with(onkeyUserSmall3.getContext())
                                        .load(userInfo.getAvatar())
                                        .placeholder(R.drawable.o3)
                                        .config(Bitmap.Config.RGB_565)
                                        .into(onkeyUserSmall3);
                            }
                            break;
                    }
                }
                // The send area is enabled even when the first entry was null and no uid was
                // appended; the empty check in the click handler covers that case.
                onkeyOpenRl.setEnabled(true);
            }

            @Override
            public void onCacheLoaded(List<UserInfo> obj) {

            }
        });

    }

    // the back key is swallowed; the dialog closes only through its own buttons
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // The send area stays disabled until loadCandidates has filled userIds.
        onkeyOpenRl.setEnabled(false);

        onkeyOpenRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid string means nothing to greet, so the tap is ignored rather than
                // sending a request.
                if (TextUtils.isEmpty(userIds.toString())) return;
                sendSayHi();
            }
        });

        onkeyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both are created before loadCandidates because its success callback reads and appends to
        // them.
        userList = new ArrayList<>();
        userIds = new StringBuilder();
        loadCandidates();
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.b9;
    }

}
