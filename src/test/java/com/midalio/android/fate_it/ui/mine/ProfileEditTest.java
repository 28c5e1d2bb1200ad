package com.midalio.android.fate_it.ui.mine;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.custom.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MineServerState;

import static org.junit.Assert.assertEquals;

/** Editing the own profile: a picked value is sent with editInfo and comes back from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProfileEditTest {

    /** The first view of the type (and text, when given) under root. */
    public static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static UserDetailAct open(String nickname) {
        UserDetailAct act = Robolectric.buildActivity(UserDetailAct.class).setup().get();
        TestServer.until("profile loaded", () -> nickname.equals(act.ivTitle.getText().toString())
                && act.listInfo.getChildCount() > 5);
        return act;
    }

    static String value(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.a43)).getText().toString();
    }

    @Test
    public void pickedHeightIsSavedOnTheServer() {
        String uid = Accounts.signedIn("Nia", "2").getUid();
        UserDetailAct act = open("Nia");
        ListView list = act.listInfo;
        list.performItemClick(list.getChildAt(5), 5, 5);

        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        find(root, WheelView.class, null).setSelectedIndex(20);
        find(root, TextView.class, "确定").performClick();
        assertEquals("170cm", value(list, 5));
        TestServer.until("height saved", () -> "170".equals(MineServerState.profile(TestServer.get(), uid, "height")));

        UserDetailAct again = open("Nia");
        TestServer.until("server's height shown", () -> "170cm".equals(value(again.listInfo, 5)));
    }

    @Test
    public void pickedResidenceAndBirthdayComeBackFromTheServer() {
        String uid = Accounts.signedIn("Liv", "2").getUid();
        UserDetailAct act = open("Liv");
        act.listInfo.performItemClick(act.listInfo.getChildAt(4), 4, 4);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("北京-北京", value(act.listInfo, 4));
        act.listInfo.performItemClick(act.listInfo.getChildAt(10), 10, 10);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("1990-6-6", value(act.listInfo, 10));
        TestServer.until("saved", () -> "1".equals(MineServerState.profile(TestServer.get(), uid, "lexCityId"))
                && "1990-6-6".equals(MineServerState.profile(TestServer.get(), uid, "birthday")));

        UserDetailAct again = open("Liv");
        TestServer.until("server's residence and birthday shown", () -> "北京-北京".equals(value(again.listInfo, 4))
                && "1990-6-6".equals(value(again.listInfo, 10)));
    }

    @Test
    public void emptyOrTakenNicknameIsNotSaved() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "Taken" + phone, "1", "secret1");
        Accounts.signedIn("Eve" + phone, "2");
        UserDetailAct act = open("Eve" + phone);
        act.listInfo.performItemClick(act.listInfo.getChildAt(1), 1, 1);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, TextView.class, "确定").performClick();
        assertEquals("数据不能为空，请重新填写", ShadowToast.getTextOfLatestToast());

        find(dialog, EditText.class, null).setText("Taken" + phone);
        find(dialog, TextView.class, "确定").performClick();
        TestServer.until("refused", () -> "nickname already taken".equals(ShadowToast.getTextOfLatestToast()));
        UserDetailAct again = open("Eve" + phone);
        assertEquals("Eve" + phone, value(again.listInfo, 1));
    }
}
