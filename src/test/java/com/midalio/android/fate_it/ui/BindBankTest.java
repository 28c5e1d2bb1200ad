package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.BankBean;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** BindBankActivity binds a card (bank picked from the server's list) that getBankInfo then returns. */
@RunWith(RobolectricTestRunner.class)
public class BindBankTest {

    @Test
    public void bindsCardThatGetBankInfoReturns() {
        UserBean me = Accounts.signedIn("Ben", "2");
        BindBankActivity form = Robolectric.buildActivity(BindBankActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.fj)).setText("Ben Li");
        ((EditText) form.findViewById(R.id.fh)).setText("北京-北京");
        ((EditText) form.findViewById(R.id.fi)).setText("海淀支行");
        ((EditText) form.findViewById(R.id.fk)).setText("6222020200112233445");
        form.findViewById(R.id.fg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(BankNameListActivity.class.getName(), pick.intent.getComponent().getClassName());

        BankNameListActivity banks = Robolectric.buildActivity(BankNameListActivity.class, pick.intent).setup().get();
        ListView list = (ListView) banks.findViewById(R.id.pv);
        TestServer.until("banks listed", () -> list.getAdapter().getCount() == 7);
        int row = 0;
        while (!"招商银行".equals(((com.midalio.android.fate_it.locationlv.Bank) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        list.performItemClick(null, row, row);
        shadowOf(form).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("招商银行", ((TextView) form.findViewById(R.id.fg)).getText().toString());

        submitButton(form.findViewById(R.id.xm)).performClick();
        TestServer.until("bound", () -> "绑卡成功".equals(ShadowToast.getTextOfLatestToast()));

        final BankBean[] card = new BankBean[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", me.getUid());
        ApiClient.getBankInfo(params, new ResponseListener<BankBean>() {
            public void onResponse(BankBean response) { card[0] = response; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
            public void onAsyncResponse(BankBean response) { }
        });
        TestServer.until("card read back", () -> card[0] != null);
        assertEquals("招商银行", card[0].getBankName());
        assertEquals("6222020200112233445", card[0].getAccountNo());
        assertEquals("Ben Li", card[0].getAccountName());
    }

    static View submitButton(View titleBar) {
        ViewGroup bar = (ViewGroup) titleBar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof TextView && "提交".contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no submit button");
    }
}
