package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.mine.AuthenticaionActivity;
import com.midalio.android.fate_it.ui.mine.PhoneVerify_Act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Verification centre: a phone bound with the server's SMS code shows as bound in BRSkilledActivity;
 * the real-name form refuses a bad ID number and submits a good one with bank, city and three photos.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Test
    public void bindsPhoneWithServerCode() {
        NoPhoneAccount.signedIn("Ivy", "2");
        BRSkilledActivity centre = Robolectric.buildActivity(BRSkilledActivity.class).setup().get();
        TextView phoneRow = (TextView) centre.findViewById(R.id.fx);
        TestServer.until("status loaded", () -> centre.findViewById(R.id.ao).isEnabled());
        assertEquals("绑定手机", phoneRow.getText().toString());
        centre.findViewById(R.id.ao).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(PhoneVerify_Act.class.getName(), next.getComponent().getClassName());

        PhoneVerify_Act verify = Robolectric.buildActivity(PhoneVerify_Act.class, next).setup().get();
        String phone = Accounts.newPhone();
        ((EditText) verify.findViewById(R.id.f_)).setText(phone);
        verify.findViewById(R.id.bz).performClick();
        TestServer.until("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.f9)).setText(TestServer.get().lastSmsCode(phone));
        verify.findViewById(R.id.c0).performClick();
        TestServer.until("bound", () -> verify.isFinishing());
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());

        BRSkilledActivity again = Robolectric.buildActivity(BRSkilledActivity.class).setup().get();
        TextView shown = (TextView) again.findViewById(R.id.fx);
        TestServer.until("phone shown bound", () -> phone.equals(shown.getText().toString()));
    }

    @Test
    public void realNameFormRefusesBadIdAndSubmitsGoodOne() throws Exception {
        NoPhoneAccount.signedIn("Ada", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BRSkilledActivity centre = Robolectric.buildActivity(BRSkilledActivity.class).setup().get();
        TextView nameRow = (TextView) centre.findViewById(R.id.fz);
        // the rows stay disabled until the status has loaded
        TestServer.until("status loaded", () -> "实名认证".equals(nameRow.getText().toString()) && centre.findViewById(R.id.an).isEnabled());
        centre.findViewById(R.id.an).performClick();
        ShadowActivity.IntentForResult open = shadowOf(centre).getNextStartedActivityForResult();
        AuthenticaionActivity form = Robolectric.buildActivity(AuthenticaionActivity.class, open.intent).setup().get();

        ((EditText) form.findViewById(R.id.fj)).setText("李安");
        ((EditText) form.findViewById(R.id.fk)).setText("6222020200112233445");
        form.findViewById(R.id.yq).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        BankNameListActivity banks = Robolectric.buildActivity(BankNameListActivity.class, pick.intent).setup().get();
        ListView list = (ListView) banks.findViewById(R.id.pv);
        TestServer.until("banks listed", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        form.findViewById(R.id.fh).performClick();
        withText(ShadowDialog.getLatestDialog(), "确定").performClick();
        assertEquals("北京-北京", ((TextView) form.findViewById(R.id.fh)).getText().toString());
        int[] slots = {R.id.ut, R.id.uu, R.id.uv};
        int[] tips = {R.id.a5b, R.id.a5c, R.id.a5d};
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the form's taps are debounced until the looper runs
            form.findViewById(slots[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.h5).performClick();
            Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("id" + i))));
            View tip = form.findViewById(tips[i]);
            TestServer.until("photo " + i + " compressed", () -> tip.getVisibility() == View.GONE);
        }

        EditText id = (EditText) form.findViewById(R.id.fm);
        id.setText("110105194912310021");
        BindBankTest.submitButton(form.findViewById(R.id.xm)).performClick();
        assertEquals("身份证号码校验位不正确", ShadowToast.getTextOfLatestToast());
        id.setText("11010519491231002X");
        BindBankTest.submitButton(form.findViewById(R.id.xm)).performClick();
        TestServer.until("submitted", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        shadowOf(centre).receiveResult(open.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestServer.until("verified", () -> "认证通过".equals(nameRow.getText().toString()));

        centre.findViewById(R.id.an).performClick();
        Intent readOnly = shadowOf(centre).getNextStartedActivityForResult().intent;
        AuthenticaionActivity saved = Robolectric.buildActivity(AuthenticaionActivity.class, readOnly).setup().get();
        EditText savedId = (EditText) saved.findViewById(R.id.fm);
        TestServer.until("saved identity shown", () -> "11010519491231002X".equals(savedId.getText().toString()));
        assertEquals("李安", ((EditText) saved.findViewById(R.id.fj)).getText().toString());
        assertEquals(false, savedId.isEnabled());
    }

    private static File photo(String name) throws Exception {
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return jpg;
    }

    private static View withText(Dialog dialog, String text) {
        View found = find(dialog.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        return found;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
