/*
 * Runs a repeating poll on its own background thread: start creates a HandlerThread whose handler
 * pings the server, issues a call-status query, wraps the reply in a PollResult and hands it to
 * the listener, then schedules the next cycle five seconds later. The single shared instance holds
 * the thread, the handler, the listener and a running flag, and stop quits the thread to end the
 * loop. The listener is called on the polling thread, not the main thread.
 */
package com.weltetia.android.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.android.push.model.PollResult;
import com.weltetia.android.push.util.RequestSigner;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.net.http.HttpClient;

/**
 * 消息拉取管理类
 */
public class PollingManager {
    private static final String TAG = "PollingManager";

    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile PollingManager instance;

    private HandlerThread pollingThread;
    private Handler handler;
    private PollListener listener;
    /**
     * Set by start and cleared by stop; a second start while it is true returns without creating
     * another thread.
     */
    private boolean running = false;


    private PollingManager() {
    }

    public static PollingManager getInstance() {
        if (instance == null) {
            synchronized (PollingManager.class) {
                if (instance == null) {
                    instance = new PollingManager();
                }
            }
        }
        return instance;
    }

    // ******* Private methods *******
    private void deliver(PollResult result) {
        if (listener != null) {
            listener.onMessage(result);
        }
    }

    private String requestPing() {
        String host = PushConfig.Settings.scheme + "://" + PushConfig.Settings.host;
        String url = host + "/ping";
        long time = System.currentTimeMillis() / 1000;
        url += "?t=" + time;
        String uid = String.valueOf(UserManager.getInstance().getUid());
        url += "&s=" + uid;

        String response = null;
        try {
            /* Request body */
            String content = "";
            // The body is always sequence 1 with empty content, which sign turns into "[]".
            long seq = 1;
            content = RequestSigner.sign(content, seq);

            response = HttpClient.postBody(url, content);
        } catch (Exception e) {
            Log.d("111", e.toString());
        }
        return response;
    }

    public void setListener(PollListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        } else {
            running = true;
        }
        pollingThread = new HandlerThread("PollingThread");
        pollingThread.start();
        handler = new Handler(pollingThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null response becomes "", which PollResult.parse turns into a result with an
                // empty payload, so a listener is still called every cycle.
                String timeline = requestPing();
                if (TextUtils.isEmpty(timeline)) {
                    timeline = "";
                }
                AgoraManager.getInstance().queryStatus(PushConfig.Settings.uid);
                PollResult result = PollResult.parse(timeline);
                if (result != null) {
                    deliver(result);
                }
                // Rescheduling from inside handleMessage keeps only one request in flight; the
                // 5000 ms delay counts from the end of this cycle, so the period is 5 s plus the
                // request time.
                sendEmptyMessageDelayed(0, 5000L);
            }
        };
        // Starts the first poll right away instead of waiting 5 s.
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        if (running) {
            // Quitting the looper drops the pending delayed message, which ends the loop.
            pollingThread.quit();
            pollingThread = null;
        }
        running = false;
    }

    /**
     * 拉取消息结果监听
     */
    public interface PollListener {

        void onMessage(PollResult result);

    }


}
