package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.MineServerState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The signature typed in UserEditSignAct (at most 150 characters) is sent as the moment and kept by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SignatureTest {

    static TextView moment(UserDetailAct act) {
        return (TextView) act.listInfo.getChildAt(0).findViewById(R.id.a3z);
    }

    @Test
    public void signatureIsCutAt150AndSavedAsTheMoment() {
        String uid = Accounts.signedIn("Sue", "2").getUid();
        UserDetailAct detail = ProfileEditTest.open("Sue");
        moment(detail).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        UserEditSignAct sign = Robolectric.buildActivity(UserEditSignAct.class, edit).setup().get();

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            text.append("0123456789");
        }
        sign.editTxtSignContent.setText(text);
        assertEquals("0", sign.txtSignContentNum.getText().toString());
        sign.editTxtSignContent.setText("walks by the sea");
        assertEquals("134", sign.txtSignContentNum.getText().toString());
        sign.btnTopRight.performClick();
        shadowOf(detail).receiveResult(edit, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("walks by the sea", moment(detail).getText().toString());
        TestServer.until("moment saved", () -> "walks by the sea".equals(MineServerState.profile(TestServer.get(), uid, "moment")));

        UserDetailAct again = ProfileEditTest.open("Sue");
        TestServer.until("server's moment shown", () -> "walks by the sea".equals(moment(again).getText().toString()));
    }
}
