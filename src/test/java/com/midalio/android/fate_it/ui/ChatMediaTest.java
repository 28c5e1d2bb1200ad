package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.audio.AudioRecorder;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.progress.factory.ProgressBodyFactory;
import com.midalio.android.fate_it.h.request.MultipartUploader;
import com.midalio.android.fate_it.h.request.UploadCallback;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.custom.AudioRecorderButton;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.weltetia.android.push.PollingManager;
import com.weltetia.android.push.PushConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import server.ChatMediaServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat media: a VIP with coins sends a picture from the gallery and a voice clip; each reaches B's /ping poll with the file the server serves. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @Test
    public void pictureFromGalleryReachesBsPoll() throws Exception {
        UserBean b = Accounts.register(Accounts.newPhone(), "Pia9", "2", "secret1");
        ChatActivity chat = chatAsVipWithCoins("Pat9", b);
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picked);

        chat.findViewById(R.id.b8).performClick(); // the extra panel
        Thread.sleep(1001); // the click gate drops clicks within 1000 ms of real time
        chat.findViewById(R.id.p0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertTrue(shownSent(chat, 2).contains("beach.jpg"));
        TestServer.until("coins charged on screen", () -> !"Y币:100".equals(text(chat, R.id.a0i)));
        ChatMessage got = pollAs(b);
        assertEquals(2, got.getMsgType());
        assertEquals("Pat9", got.getsNickname());
        assertTrue(served(new JSONObject(got.getContent()).getString("url")) > 0);
    }

    @Test
    public void voiceClipFromRecorderButtonReachesBsPoll() throws Exception {
        UserBean b = Accounts.register(Accounts.newPhone(), "Vea9", "2", "secret1");
        ChatActivity chat = chatAsVipWithCoins("Val9", b);
        AudioRecorderButton button = recording(chat);
        // Robolectric's MediaRecorder writes nothing: the clip the recorder would have written
        try (FileOutputStream out = new FileOutputStream(AudioRecorder.getInstance(null).getOutputPath())) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[320]);
        }
        Field seconds = AudioRecorderButton.class.getDeclaredField("recordSeconds");
        seconds.setAccessible(true);
        TestServer.until("a second recorded", () -> seconds.getFloat(button) >= 1.2f);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        assertTrue(shownSent(chat, 3).contains(".amr"));
        ChatMessage got = pollAs(b);
        assertEquals(3, got.getMsgType());
        JSONObject c = new JSONObject(got.getContent());
        assertTrue(c.getInt("duration") >= 1);
        assertEquals(326, served(c.getString("url")));
    }

    @Test
    public void voiceClipCancelledByTheParentIsDroppedAndItsDialogClosed() throws Exception {
        UserBean b = Accounts.register(Accounts.newPhone(), "Vca9", "2", "secret1");
        AudioRecorderButton button = recording(chatAsVipWithCoins("Vcb9", b));
        File clip = new File(AudioRecorder.getInstance(null).getOutputPath());
        clip.createNewFile();

        button.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL)); // a scrolling parent takes the gesture
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(clip.exists());
    }

    @Test
    public void mediaForAUserTheServerDoesNotKnowReportsTheFailure() {
        Accounts.signedIn("Unk9", "1");
        List<String> failed = new ArrayList<>();
        UploadCallback callback = new UploadCallback() {
            public void onSuccess(MultipartUploader request) { }
            public void onProgress(MultipartUploader request, double percent) { }
            public void onFailure(MultipartUploader request, int code, String msg) { failed.add(msg); }
        };
        ChatManager.getInstance().sendImage(1L, "/sdcard/a.jpg", false, callback);
        ChatManager.getInstance().sendVoice(1L, "/sdcard/a.amr", 3, callback);
        ChatManager.getInstance().sendVideo(1L, "/sdcard/a.mp4", "/sdcard/a.jpg", 3, callback);
        TestServer.until("three failures", () -> failed.size() == 3);
        assertEquals("user does not exist", failed.get(0));
    }

    @Test
    public void aRetriedUploadWritesTheWholeBodyToTheNewConnection() throws Exception {
        RequestBody body = ProgressBodyFactory.wrap(RequestBody.create(MediaType.parse("text/plain"), "clip"), null);
        body.writeTo(new Buffer()); // the first connection, gone stale
        Buffer retry = new Buffer();
        body.writeTo(retry);
        assertEquals("clip", retry.readUtf8());
    }

    /** A signed in as a paying VIP with 100 coins (test set-up on the server), its chat with b open and loaded. */
    private static ChatActivity chatAsVipWithCoins(String nick, UserBean b) {
        UserBean a = Accounts.signedIn(nick, "1");
        ChatMediaServerState.vipWithCoins(TestServer.get(), a.getUid(), 100);
        Robolectric.buildActivity(MainActivity.class).setup(); // reads the VIP level from the server
        TestServer.until("VIP known", () -> UserManager.getInstance().getVipLevel() > 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("uid", Long.parseLong(b.getUid()));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestServer.until("coins shown", () -> "Y币:100".equals(text(chat, R.id.a0i)));
        return chat;
    }

    /** The chat's recorder button in voice mode, pressed until its recording dialog shows. */
    private static AudioRecorderButton recording(ChatActivity chat) {
        chat.findViewById(R.id.gy).performClick(); // voice mode
        AudioRecorderButton button = (AudioRecorderButton) chat.findViewById(R.id.h_);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        TestServer.until("recording", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.hb) != null);
        return button;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The content of the sent message of msgType shown in the chat list. */
    private static String shownSent(ChatActivity chat, int msgType) {
        ListAdapter shown = ((ListView) chat.findViewById(R.id.q_)).getAdapter();
        String[] content = new String[1];
        TestServer.until("shown as sent", () -> {
            for (int i = 0; i < shown.getCount(); i++) {
                Object item = shown.getItem(i);
                if (item instanceof ChatMessage && ((ChatMessage) item).getMsgType() == msgType && ((ChatMessage) item).isSend()) {
                    content[0] = ((ChatMessage) item).getContent();
                    return true;
                }
            }
            return false;
        });
        return content[0];
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }

    /** The first message B's signed /ping poll hands out, as ChatService sets the poll up. */
    static ChatMessage pollAs(UserBean b) {
        PushConfig.Protocol p = new PushConfig.Protocol();
        p.uid = b.getUid();
        p.protoVer = String.valueOf(b.getImconfig().getProtoVer());
        p.signVer = String.valueOf(b.getImconfig().getSignVer());
        p.imToken = b.getImconfig().getImtoken();
        PushConfig.Settings.load(p);
        List<ChatMessage> got = new ArrayList<>();
        PollingManager.getInstance().setListener(r -> {
            List<ChatMessage> l = ChatMessage.parse(r);
            if (l != null) {
                synchronized (got) { got.addAll(l); }
            }
        });
        PollingManager.getInstance().start();
        try {
            TestServer.until("B polled", () -> { synchronized (got) { return !got.isEmpty(); } });
        } finally {
            PollingManager.getInstance().stop();
            PollingManager.getInstance().setListener(null);
        }
        return got.get(0);
    }

    /** How many bytes the server serves at url. */
    private static int served(String url) throws Exception {
        assertTrue(url, url.startsWith(TestServer.get().url()));
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes().length;
        }
    }
}
