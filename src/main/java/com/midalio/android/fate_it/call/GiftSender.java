/*
 * Implements AgoraManager's gift and recharge UI hooks. showGiftDialog opens a picker seeded with
 * the current coin balance and sends the chosen gift through ChatManager; on success it posts a
 * GiftEvent on the EventBus and refreshes the balance. Recharge requests go to YCoinManager, and
 * getContext returns the application context.
 */
package com.midalio.android.fate_it.call;

import android.content.Context;
import android.text.TextUtils;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.ui.GiftPickerDialog;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.xrzs.utils.event.GiftEvent;

import de.greenrobot.event.EventBus;

public class GiftSender implements AgoraManager.GiftUiHandler {
    private static GiftSender instance;

    /**
     * Created on first use; the class lock makes concurrent first calls share one instance.
     */
    public static GiftSender getInstance() {
        synchronized (GiftSender.class) {
            if (instance == null) {
                instance = new GiftSender();
            }
            return instance;
        }
    }


    private void sendGift(final Context context, final String uid) {
        final GiftPickerDialog dialog = new GiftPickerDialog(context);
        dialog.setCount(YCoinManager.getInstance().getYCoin());
        dialog.setListener(new GiftPickerDialog.GiftSelectListener() {
            @Override
            public void onGiftSelected(int id) {
                // uid must be a decimal number string, because Long.parseLong throws on anything
                // else.
                ChatManager.getInstance().sendGift(Long.parseLong(uid), id, new ChatManager.SendListener() {
                    @Override
                    public void onFailure(ChatMessage chatMessage, int error, String errorMsg) {
                        // error 122 opens the recharge dialog instead of showing the error
                        if (error == 122){
                            GiftUi.showRecharge(context);
                        }else{
                            // Other failures show the server's message, or a built-in fallback
                            // text when that message is empty.
                            ToastUtils.show(TextUtils.isEmpty(errorMsg) ? "\u793c\u7269\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u8bd5" : errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(ChatMessageResponse response) {
                        // The type 1 event carries the target and sender uids, the gift's image
                        // and name parsed from the returned message content, and half the screen
                        // size; for example, a 1080 by 1920 screen gives 540 by 960 by integer
                        // division.
                        GiftEvent event = new GiftEvent();
                        event.setType(1);
                        event.setTargetUid(uid);
                        event.setSenderUid(UserManager.getInstance().getUser().getUid());
                        event.setGiftImg(GiftMessage.parse(response.getChatMessage().getContent()).getGift().getImg());
                        event.setGiftName(GiftMessage.parse(response.getChatMessage().getContent()).getGift().getName());
                        event.setWidth(App.screenWidth / 2);
                        event.setHeight(App.screenHeight / 2);
                        EventBus.getDefault().post(event);
                        // The balance is refreshed only after a successful send, and YCoinManager
                        // then posts the new value.
                        refreshYCoin();
                    }
                });
            }

            @Override
            public void onConfirm() {
                // Goes through GiftUi, so the dialog comes from whichever handler AgoraManager
                // holds at that moment, not necessarily this instance.
                GiftUi.showRecharge(context);
            }

        });
        dialog.show();
    }
    @Override
    public void showRecharge(Context context) {
        YCoinManager.getInstance().showRecharge(context);
    }

    @Override
    public void showGiftDialog(Context context, String uid) {
        sendGift(context,uid);
    }

    /**
     * Makes this instance AgoraManager's handler again, for example after another handler has
     * replaced it; getInstance already installs it once.
     */
    public void register(){
        AgoraManager.getInstance().setUiHandler(this);
    }

    public void refreshYCoin(){
        YCoinManager.getInstance().refreshYCoin();
    }

    @Override
    public Context getContext() {
        // Returns the application context, so AgoraManager's local broadcasts do not depend on any
        // Activity.
        return App.getAppContext();
    }
}
