package com.midalio.android.fate_it.ui;

import android.widget.Button;
import android.widget.EditText;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The real App, a layout from res/ with its bound views, and the feedback job against the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Accounts.signedIn("Fay", "2");
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Button send = activity.btnSuggestSend;

        send.performClick();
        assertFalse(activity.isFinishing());
        assertEquals("请填写意见内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.edtSuggestValue).setText("the list is slow");
        activity.edtSuggestQq.setText("12345");
        send.performClick();
        TestServer.until("feedback answered", () -> activity.isFinishing());
        assertEquals("意见反馈成功，我们已收到你的意见", ShadowToast.getTextOfLatestToast());
    }
}
