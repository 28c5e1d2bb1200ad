package com.midalio.android.fate_it.ui;

import android.app.Dialog;
import android.content.Intent;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.manager.GiftManager;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** Gift from chat: a new account has no coins, the server refuses the gift with 122 and the chat opens the recharge dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChatGiftTest {

    @Test
    public void giftWithoutCoinsOpensRecharge() {
        UserBean b = Accounts.register(Accounts.newPhone(), "Gwen9", "2", "secret1");
        Accounts.signedIn("Gus9", "1");
        Robolectric.buildActivity(MainActivity.class).setup(); // loads the config and the gift list
        TestServer.until("gift list and config", () -> !GiftManager.getInstance().getGifts().isEmpty()
                && CommonUtil.getCommonConfig() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("uid", Long.parseLong(b.getUid()));
        intent.putExtra("nickname", "Gwen9");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        chat.findViewById(R.id.q9).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof GiftPickerDialog);
        picker.findViewById(R.id.zq).performClick();

        TestServer.until("recharge offered", () -> ShadowDialog.getLatestDialog() instanceof RechargeDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
