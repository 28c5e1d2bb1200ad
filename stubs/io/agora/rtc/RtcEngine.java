// Stand-in for Agora RTC's RtcEngine. No media is sent: engines in one process meet in channels
// of an in-process registry. Joining answers onJoinChannelSuccess and tells both sides of each
// other (onUserJoined, and onFirstRemoteVideoDecoded for a side whose video is on); leaving
// answers onLeaveChannel and tells the others onUserOffline; muting or switching video is told to
// the others. Events are delivered on one engine event thread, as the real SDK's are.
// create() makes a new engine each time and remembers it as the current one, which destroy()
// ends; an engine created earlier (e.g. one playing the other side of a call) stays alive.
// A renderer view is a plain SurfaceView (nothing is drawn into it).
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RtcEngine {

    private static final int USER_OFFLINE_QUIT = 0;
    private static final int DEFAULT_VIDEO_WIDTH = 640;
    private static final int DEFAULT_VIDEO_HEIGHT = 480;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "rtc-engine-events");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static RtcEngine current;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;

    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private boolean frontCamera = true;
    private int videoProfile;
    private boolean swapWidthAndHeight;
    private boolean videoQualityParameters;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private String parameters;
    private String logFile;
    private boolean destroyed;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        current = new RtcEngine(context, appId, handler);
        return current;
    }

    /**
     * Ends the current engine: it leaves its channel and answers nothing more.
     */
    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current.destroyed = true;
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setParameters(String parameters) {
        this.parameters = parameters;
        return 0;
    }

    public int setLogFile(String filePath) {
        this.logFile = filePath;
        return 0;
    }

    public int enableVideo() {
        setVideoEnabled(true);
        return 0;
    }

    public int disableVideo() {
        setVideoEnabled(false);
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        this.videoProfile = profile;
        this.swapWidthAndHeight = swapWidthAndHeight;
        return 0;
    }

    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        this.videoQualityParameters = preferFrameRateOverImageQuality;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        this.localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (RtcEngine.class) {
            if (canvas == null) {
                remoteCanvases.clear();
            } else {
                remoteCanvases.put(canvas.uid, canvas);
            }
        }
        return 0;
    }

    /**
     * Joins channelName as optionalUid (a random uid when 0). Returns 0, or -1 when this engine is
     * already in a channel or has been destroyed.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (destroyed || channel != null || channelName == null) {
                return -1;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            joinedAt = System.currentTimeMillis();
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            final List<RtcEngine> peers = new ArrayList<>(members);
            members.add(this);
            final String joined = channelName;
            final int myUid = uid;
            post(this, new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(joined, myUid, 0);
                }
            });
            for (final RtcEngine peer : peers) {
                meet(this, peer);
                meet(peer, this);
            }
        }
        return 0;
    }

    /**
     * Leaves the channel this engine is in. Returns 0.
     */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            post(this, new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(stats);
                }
            });
            final int myUid = uid;
            if (members != null) {
                for (final RtcEngine peer : members) {
                    post(peer, new Runnable() {
                        @Override
                        public void run() {
                            peer.handler.onUserOffline(myUid, USER_OFFLINE_QUIT);
                        }
                    });
                }
            }
            channel = null;
            remoteCanvases.clear();
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        this.localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(final boolean muted) {
        synchronized (RtcEngine.class) {
            this.localVideoMuted = muted;
            final int myUid = uid;
            for (final RtcEngine peer : peers()) {
                post(peer, new Runnable() {
                    @Override
                    public void run() {
                        peer.handler.onUserMuteVideo(myUid, muted);
                    }
                });
            }
        }
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        this.speakerphone = enabled;
        return 0;
    }

    private void setVideoEnabled(final boolean enabled) {
        synchronized (RtcEngine.class) {
            if (videoEnabled == enabled) {
                return;
            }
            videoEnabled = enabled;
            final int myUid = uid;
            for (final RtcEngine peer : peers()) {
                post(peer, new Runnable() {
                    @Override
                    public void run() {
                        peer.handler.onUserEnableVideo(myUid, enabled);
                    }
                });
                if (enabled && !localVideoMuted) {
                    firstFrame(peer, this);
                }
            }
        }
    }

    /** The other engines in this engine's channel. Called with the class lock held. */
    private List<RtcEngine> peers() {
        List<RtcEngine> peers = new ArrayList<>();
        if (channel != null) {
            List<RtcEngine> members = CHANNELS.get(channel);
            if (members != null) {
                for (RtcEngine member : members) {
                    if (member != this) {
                        peers.add(member);
                    }
                }
            }
        }
        return peers;
    }

    /** Tells viewer that other is in the channel, and shows other's video if it is on. */
    private static void meet(final RtcEngine viewer, final RtcEngine other) {
        final int otherUid = other.uid;
        post(viewer, new Runnable() {
            @Override
            public void run() {
                viewer.handler.onUserJoined(otherUid, 0);
            }
        });
        if (other.videoEnabled && !other.localVideoMuted) {
            firstFrame(viewer, other);
        }
    }

    private static void firstFrame(final RtcEngine viewer, RtcEngine other) {
        final int otherUid = other.uid;
        final int width = other.swapWidthAndHeight ? DEFAULT_VIDEO_HEIGHT : DEFAULT_VIDEO_WIDTH;
        final int height = other.swapWidthAndHeight ? DEFAULT_VIDEO_WIDTH : DEFAULT_VIDEO_HEIGHT;
        post(viewer, new Runnable() {
            @Override
            public void run() {
                viewer.handler.onFirstRemoteVideoDecoded(otherUid, width, height, 0);
            }
        });
    }

    /** Queues event on the event thread; a destroyed engine gets no new events. */
    private static void post(RtcEngine engine, Runnable event) {
        if (!engine.destroyed) {
            EVENTS.execute(event);
        }
    }
}
