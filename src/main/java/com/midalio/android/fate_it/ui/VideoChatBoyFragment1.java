package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.weltetia.android.push.MessageType;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.VideoChatBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.pay.MoneyNum;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.widget.TagCloudView;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.midalio.android.fate_it.utils.DensityUtil;
import com.midalio.android.fate_it.videoplayer.NiceVideoPlayer;
import com.midalio.android.fate_it.videorecorder.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VideoChatBoyFragment1 extends LazyLoadFragment implements View.OnClickListener {
    @Bind(R.id.wu)
    TagCloudView tagView;
    @Bind(R.id.ik)
    ImageView delete1;
    @Bind(R.id.il)
    ImageView delete2;
    @Bind(R.id.im)
    ImageView delete3;
    @Bind(R.id.a0s)
    TextView tvName1;
    @Bind(R.id.a0t)
    TextView tvName2;
    @Bind(R.id.a0u)
    TextView tvName3;
    @Bind(R.id.ym)
    TextView tvAge1;
    @Bind(R.id.yn)
    TextView tvAge2;
    @Bind(R.id.yo)
    TextView tvAge3;
    @Bind(R.id.a06)
    TextView tvLocation1;
    @Bind(R.id.a07)
    TextView tvLocation2;
    @Bind(R.id.a08)
    TextView tvLocation3;
    @Bind(R.id.jn)
    ImageView imgLocation1;
    @Bind(R.id.jo)
    ImageView imgLocation2;
    @Bind(R.id.jp)
    ImageView imgLocation3;
    @Bind(R.id.j8)
    ImageView imgHeader;
    @Bind(R.id.a0r)
    TextView tvName;
    @Bind(R.id.a69)
    NiceVideoPlayer videoView1;
    @Bind(R.id.a6_)
    NiceVideoPlayer videoView2;
    @Bind(R.id.a6a)
    NiceVideoPlayer videoView3;
    @Bind(R.id.ph)
    LoadingView loadingView1;
    @Bind(R.id.pi)
    LoadingView loadingView2;
    @Bind(R.id.pj)
    LoadingView loadingView3;
    @Bind(R.id.fc)
    LinearLayout emptyLayout;
    @Bind(R.id.a67)
    ConstraintLayout videoLayout;
    @Bind(R.id.ut)
    ConstraintLayout videoLayout1;
    @Bind(R.id.uu)
    ConstraintLayout videoLayout2;
    @Bind(R.id.uv)
    ConstraintLayout videoLayout3;
    @Bind(R.id.a6b)
    ConstraintLayout openLayout;
    @Bind(R.id.a32)
    TextView tvTips;
    @Bind(R.id.a3c)
    TextView tvOpen;


    /**
     * Inflated once and kept across view recreations; onCreateView inflates only while this is
     * still null.
     */
    private View rootView;
    /**
     * Captured in onCreateView so the delayed empty check can call runOnUiThread.
     */
    private Activity activity;

    /**
     * Tag groups from the last response that had groups, preceded at index 0 by a synthetic
     * all-tags entry with id "" and no list of its own. Each tag's list also serves as that tag's
     * play pool, so entries are removed from it as they are played.
     */
    private List<VideoChatBean.ListsBean> videoBeans;
    /**
     * Pixel size passed to every player's setUp, computed in initView.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Coin balance parsed from the last refreshed account; it is compared with the video price
     * before a call starts.
     */
    private int ycoin = 0;
    /**
     * A slot's flag is true from its prepared callback until its completion callback. When all
     * three are false, the delayed empty check treats the grid as idle.
     */
    private boolean playing1;
    private boolean playing2;
    private boolean playing3;
    /**
     * True between onVisible and onInvisible. Network responses and delayed checks return early
     * while it is false, so nothing updates or reloads while the fragment is hidden.
     */
    private boolean isActive;
    /**
     * Poll period in seconds. initView replaces it from the stored config and keeps 60 when the
     * config gives 0.
     */
    private int loopTime = 60;
    private Timer loopTimer;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; the
     * delayed empty check runs through it.
     */
    private Handler handler = new Handler();
    /**
     * The empty check most recently built by updateVideoVisibility; onInvisible removes this one
     * from the handler.
     */
    private Runnable emptyCheckTask;
    /**
     * Server time value from the last response that had groups, sent back as parameter t on the
     * next request.
     */
    private long timestamp;
    /**
     * Uids of every entry shown in any slot, each stored at most once. The empty check joins them
     * into playedUidsText.
     */
    private List<Integer> playedUids;
    /**
     * Comma-joined playedUids that the poll timer sends as playedUids. It stays "" until an empty
     * check has run with at least one played uid; for example, uids 5 and 9 give "5,9".
     */
    private String playedUidsText = "";
    /**
     * The entry last played in each slot. Tapping a slot's layout opens the user dialog for that
     * entry, and null means nothing has played there yet.
     */
    private VideoChatBean.ListsBean.ListBean selectedBean1;
    private VideoChatBean.ListsBean.ListBean selectedBean2;
    private VideoChatBean.ListsBean.ListBean selectedBean3;
    /**
     * These two choose the pool the delete buttons draw from. They are always set together, so
     * tagFiltered is true exactly when selectedTagIndex is not 0 (the synthetic all-tags entry).
     * This keeps playNextVideo from reading that entry's list.
     */
    private int selectedTagIndex;
    private boolean tagFiltered;
    private RechargeDialog coinDialog;
    /**
     * Combined pool of entries from all real tags, keyed by uid, so an entry listed under several
     * tags or sent again by a later poll is held once. Entries are removed as they are played and
     * come back when a later response lists them again.
     */
    private SparseArray<VideoChatBean.ListsBean.ListBean> playerBeans;
    /**
     * Fee rules from the last successful account refresh. It is null until then, and getVideoPrice
     * needs it to be set.
     */
    private Acount.Rules feeRules;

    /**
     * Shows or hides every view of slot i (1 to 3; any other value changes no view but still
     * schedules the check), always setting the slot's loading view to the opposite state. It then
     * rebuilds emptyCheckTask and posts it to run 5 seconds later if no slot is playing at this
     * moment. playVideoN calls this before its video is prepared, so on first load the check is
     * posted and tests the flags again when it runs.
     */
    private void updateVideoVisibility(int i, int visibility) {
        switch (i) {
            case 1:
                loadingView1.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                videoView1.setVisibility(visibility);
                delete1.setVisibility(visibility);
                tvName1.setVisibility(visibility);
                tvAge1.setVisibility(visibility);
                imgLocation1.setVisibility(visibility);
                tvLocation1.setVisibility(visibility);
                break;
            case 2:
                loadingView2.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                videoView2.setVisibility(visibility);
                delete2.setVisibility(visibility);
                tvName2.setVisibility(visibility);
                tvAge2.setVisibility(visibility);
                imgLocation2.setVisibility(visibility);
                tvLocation2.setVisibility(visibility);
                break;
            case 3:
                loadingView3.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                videoView3.setVisibility(visibility);
                delete3.setVisibility(visibility);
                tvName3.setVisibility(visibility);
                tvAge3.setVisibility(visibility);
                imgLocation3.setVisibility(visibility);
                tvLocation3.setVisibility(visibility);
                break;
        }

        // Runs on the UI thread and reads the flags at run time, so a slot that became prepared
        // during the 5 seconds keeps the grid visible.
        emptyCheckTask = () -> activity.runOnUiThread(() -> {
            if (!isActive)
                return;

            // With nothing playing, the grid gives way to the empty layout and the list is
            // requested again, excluding the uids already played.
            if (!playing1 && !playing2 && !playing3) {
                emptyLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.INVISIBLE);
                StringBuilder sb = new StringBuilder();
                for (Integer uid : playedUids) {
                    sb.append(uid);
                    sb.append(",");
                }
                // No uid has been played yet, so no reload starts and the empty layout stays.
                if ("".equals(sb.toString())) {
                    return;
                }
                // Drops the trailing comma, so "5,9," becomes "5,9". The value is also kept for
                // later polls by the timer.
                playedUidsText = sb.substring(0, sb.length() - 1);
                loadVideoList(timestamp, playedUidsText);
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
            }
        });
        if (!playing1 && !playing2 && !playing3) {
            handler.postDelayed(emptyCheckTask, 5000);
        }

    }

    /**
     * Asks the server whether the current user may start a call of the given type. The uid
     * parameter sent is the current user's own; the target uid is passed on to loadAccountAndChat
     * only after the server accepts. A refusal shows the server's message and does nothing else.
     */
    private void requestVideoChat(int type, final String uid) {
        Map<String, String> params = new HashMap<>();
        UserBean user = UserManager.getInstance().getUser();
        if (user == null) {
            ToastUtils.show("用户信息过期，请重新登录");
            return;
        }
        params.put("uid", user.getUid());
        params.put("type", "" + type);
        ApiClient.checkPower(params, new ResponseListener<String>() {
            @Override
            public void onAsyncResponse(String data) {

            }

            @Override
            public void onResponse(String mvideoList) {
                loadAccountAndChat(uid);
            }

            @Override
            public void onFailure(String code, String message) {
                ToastUtils.show(message);
            }
        });

    }

    /**
     * Plays a random entry from the chosen pool in the given slot (1, 2, any other value means 3) and
     * removes it from the pool. It also installs a completion listener that plays the next random
     * entry in the same slot, or hides the slot once the pool is empty. When isTag is true,
     * tagIndex must be a valid index into videoBeans. Tag lists and playerBeans are separate
     * pools, so playing from one does not remove from the other.
     */
    private void playNextVideo(int slot, boolean isTag, int tagIndex) {
        // Captured by the completion lambdas below, so later picks for this slot reuse the same
        // generator.
        Random random = new Random();
        if (isTag) {
            if (videoBeans.get(tagIndex).getList().size() != 0) {
                // Picks an index in 0..size-1, plays that entry and removes it from the tag's
                // list, so this pool does not repeat an entry until a new response replaces the
                // list.
                int pos = random.nextInt(videoBeans.get(tagIndex).getList().size());
                if (slot == 1) {
                    playVideo1(videoBeans.get(tagIndex).getList().get(pos));
                } else if (slot == 2) {
                    playVideo2(videoBeans.get(tagIndex).getList().get(pos));
                } else {
                    playVideo3(videoBeans.get(tagIndex).getList().get(pos));
                }
                videoBeans.get(tagIndex).getList().remove(pos);
                // Replaces the slot's previous completion listener. The playing flag is cleared
                // before the next pick, so the empty check posted when the pool runs out sees this
                // slot as idle.
                getVideoPlayer(slot).setOnCompletionListener(() -> {
                    if (slot == 1) {
                        playing1 = false;
                    } else if (slot == 2) {
                        playing2 = false;
                    } else {
                        playing3 = false;
                    }
                    if (videoBeans.get(tagIndex).getList().size() != 0) {
                        int randomIndex = random.nextInt(videoBeans.get(tagIndex).getList().size());
                        if (slot == 1) {
                            playVideo1(videoBeans.get(tagIndex).getList().get(randomIndex));
                        } else if (slot == 2) {
                            playVideo2(videoBeans.get(tagIndex).getList().get(randomIndex));
                        } else {
                            playVideo3(videoBeans.get(tagIndex).getList().get(randomIndex));
                        }
                        videoBeans.get(tagIndex).getList().remove(randomIndex);
                    } else {
                        updateVideoVisibility(slot, View.INVISIBLE);
                    }
                });
            } else {
                // Empty pool: the slot's content is hidden, its loading view is shown and the
                // empty check is scheduled.
                updateVideoVisibility(slot, View.INVISIBLE);
            }

        } else {
            // Same scheme over playerBeans, using positions with valueAt and removeAt rather than
            // uids.
            if (playerBeans.size() != 0) {
                int pos = random.nextInt(playerBeans.size());
                if (slot == 1) {
                    playVideo1(playerBeans.valueAt(pos));
                } else if (slot == 2) {
                    playVideo2(playerBeans.valueAt(pos));
                } else {
                    playVideo3(playerBeans.valueAt(pos));
                }
                playerBeans.removeAt(pos);
                getVideoPlayer(slot).setOnCompletionListener(() -> {
                    if (slot == 1) {
                        playing1 = false;
                    } else if (slot == 2) {
                        playing2 = false;
                    } else {
                        playing3 = false;
                    }

                    if (playerBeans.size() != 0) {
                        int randomIndex = random.nextInt(playerBeans.size());
                        if (slot == 1) {
                            playVideo1(playerBeans.valueAt(randomIndex));
                        } else if (slot == 2) {
                            playVideo2(playerBeans.valueAt(randomIndex));
                        } else {
                            playVideo3(playerBeans.valueAt(randomIndex));
                        }
                        playerBeans.removeAt(randomIndex);
                    } else {
                        updateVideoVisibility(slot, View.INVISIBLE);
                    }
                });

            } else {
                updateVideoVisibility(slot, View.INVISIBLE);
            }
        }


    }

    /**
     * Requests the online video list with the last server time t and the comma-joined played uids.
     * A response with groups replaces the tag groups, resets the filter to the all-tags entry,
     * merges every entry into playerBeans and restarts all three slots, so each such poll restarts
     * whatever is playing. A response without groups, or a failure, hides the tag cloud and shows
     * the empty layout. This is called from the poll timer's thread and from the delayed empty
     * check.
     */
    private void loadVideoList(long t, String uids) {
        UserBean user = UserManager.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("uid", user.getUid());
            params.put("t", t + "");
            params.put("playedUids", uids);

            ApiClient.getOnlineVideo(params, new ResponseListener<VideoChatBean>() {

                @Override
                public void onAsyncResponse(VideoChatBean data) {
                }

                @Override
                public void onResponse(VideoChatBean videoChatBean) {
                    Log.d("video111", videoChatBean.toString());
                    // A response that arrives after the fragment was hidden is ignored.
                    if (!isActive)
                        return;
                    if (videoChatBean != null && videoChatBean.getLists().size() != 0) {
                        timestamp = videoChatBean.getT();
                        videoBeans.clear();
                        videoBeans.addAll(videoChatBean.getLists());
                        // Synthetic first tag that stands for all tags. Its empty id makes the
                        // loop below skip it, and index 0 is what the tag click and the delete
                        // buttons treat as unfiltered.
                        VideoChatBean.ListsBean listsBean = new VideoChatBean.ListsBean();
                        listsBean.setId("");
                        listsBean.setTagName("全部");
                        listsBean.setSelect(true);
                        listsBean.setNumber(0);
                        videoBeans.add(0, listsBean);
                        tagFiltered = false;
                        selectedTagIndex = 0;
                        tagView.setTags(videoBeans);
                        tagView.setVisibility(View.VISIBLE);

                        // Entries are put by uid without clearing the pool first, so the pool
                        // grows across polls instead of being replaced.
                        for (VideoChatBean.ListsBean videoChatBean1 : videoBeans) {
                            if (!"".equals(videoChatBean1.getId())) {
                                for (VideoChatBean.ListsBean.ListBean listBean : videoChatBean1.getList()) {
                                    playerBeans.put(listBean.getUid(), listBean);
                                }
                            }

                        }

                        showVideoGrid();
                    } else {
                        tagView.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        videoLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    // The views may already be unbound by onDestroyView when the failure arrives,
                    // which is why each one is null-checked.
                    if (tagView != null) {
                        tagView.setVisibility(View.INVISIBLE);
                    }
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    if (videoLayout != null) {
                        videoLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

        } else {
            ToastUtils.show("用户信息过期，请重新登录");
        }
    }

    /**
     * Puts bean into slot 1: it records the bean for the slot's dialog, shows the slot, adds the
     * uid to playedUids once, fills the labels and starts playback. The loading view, hidden by
     * updateVideoVisibility, is shown again right after and hidden once the player reports it is
     * prepared. An age of "3" is shown as "23岁", and any other value, such as "25", as "25岁".
     */
    private void playVideo1(VideoChatBean.ListsBean.ListBean bean) {
        selectedBean1 = bean;
        updateVideoVisibility(1, View.VISIBLE);
        if (!playedUids.contains(bean.getUid()))
            playedUids.add(bean.getUid());
        loadingView1.setVisibility(View.VISIBLE);
        tvName1.setText(bean.getNickname());
        tvAge1.setText(("3".equals(bean.getAge()) ? "23" : bean.getAge()) + "岁");
        tvLocation1.setText(bean.getCity());
        // Releases whatever this slot was playing before setting up the new URL at the grid cell
        // size.
        videoView1.release();
        videoView1.setUp(bean.getUrl(), videoWidth, videoHeight);
        // Only from this point does slot 1 count as playing, and the second visibility call hides
        // the loading view again.
        videoView1.setOnPreparedListener(() -> {
            playing1 = true;
            updateVideoVisibility(1, View.VISIBLE);
        });
        videoView1.start();

    }

    /**
     * Fills all three slots from the selected tag's list, so index must be a real tag and not 0.
     * Any slot whose pool is already empty is hidden instead.
     */
    private void showTagVideos(int index) {
        emptyLayout.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        playNextVideo(1, true, index);
        playNextVideo(2, true, index);
        playNextVideo(3, true, index);
    }

    /**
     * Same steps as playVideo1, for slot 2.
     */
    private void playVideo2(VideoChatBean.ListsBean.ListBean bean) {
        selectedBean2 = bean;
        updateVideoVisibility(2, View.VISIBLE);
        if (!playedUids.contains(bean.getUid()))
            playedUids.add(bean.getUid());

        loadingView2.setVisibility(View.VISIBLE);
        tvName2.setText(bean.getNickname());
        tvAge2.setText(("3".equals(bean.getAge()) ? "23" : bean.getAge()) + "岁");
        tvLocation2.setText(bean.getCity());
        videoView2.release();
        videoView2.setUp(bean.getUrl(), videoWidth, videoHeight);
        videoView2.setOnPreparedListener(() -> {
            playing2 = true;
            updateVideoVisibility(2, View.VISIBLE);
        });
        videoView2.start();
    }

    /**
     * Any slot other than 1 or 2 maps to slot 3, matching playNextVideo.
     */
    private NiceVideoPlayer getVideoPlayer(int slot) {
        if (slot == 1) {
            return videoView1;
        } else if (slot == 2) {
            return videoView2;
        } else {
            return videoView3;
        }
    }

    /**
     * Same steps as playVideo1, for slot 3.
     */
    private void playVideo3(VideoChatBean.ListsBean.ListBean bean) {
        selectedBean3 = bean;
        updateVideoVisibility(3, View.VISIBLE);
        if (!playedUids.contains(bean.getUid()))
            playedUids.add(bean.getUid());
        loadingView3.setVisibility(View.VISIBLE);
        tvName3.setText(bean.getNickname());
        tvAge3.setText(("3".equals(bean.getAge()) ? "23" : bean.getAge()) + "岁");
        tvLocation3.setText(bean.getCity());
        videoView3.release();
        videoView3.setUp(bean.getUrl(), videoWidth, videoHeight);
        videoView3.setOnPreparedListener(() -> {
            playing3 = true;
            updateVideoVisibility(3, View.VISIBLE);

        });
        videoView3.start();
    }

    /**
     * Bottom dialog for a slot's user. The video button shows the current price, so until feeRules
     * is set a tap only loads the account again.
     */
    private void showUserDialog(final VideoChatBean.ListsBean.ListBean bean) {
        // Without fee rules the price cannot be shown. The account is refreshed with an empty uid,
        // so no call starts, and the user has to tap again.
        if (feeRules == null) {
            loadAccountAndChat("");
            return;
        }
        View view = View.inflate(getActivity(), R.layout.f2, null);
        Button btnVideo = (Button) view.findViewById(R.id.h5);
        Button btnHomepage = (Button) view.findViewById(R.id.eg);
        // The price comes from feeRules through getVideoPrice and is formatted into the button
        // label.
        btnVideo.setText(String.format(getString(R.string.fu), getVideoPrice()));
        final Dialog dialog = new Dialog(getActivity(), R.style.k);
        dialog.setContentView(view);
        btnHomepage.setOnClickListener(v -> {
            if (bean != null) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("uid", bean.getUid() + "");
                intent.putExtra("nickname", bean.getNickname());
                startActivity(intent);
            }
            dialog.dismiss();
        });
        // Passes the slot user's uid as text to requestVideoChat, which can lead to the call
        // activity. The dialog closes either way.
        btnVideo.setOnClickListener(v -> {
            if (bean != null) {
                VideoChatBoyFragment1.this.requestVideoChat(13, bean.getUid() + "");

            }
            dialog.dismiss();
        });

        // Sizes the content to the screen width minus 16dp, with an 8dp gap at the bottom, and
        // anchors the window to the bottom of the screen.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels - CommonUtil.dpToPx(getActivity(), 16);
        lp.bottomMargin = CommonUtil.dpToPx(getActivity(), 8);
        dialog.setCanceledOnTouchOutside(true);
        view.setLayoutParams(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.l);
        dialog.show();
    }

    /**
     * Fills all three slots from the combined pool; the tag index argument is ignored on this
     * path.
     */
    private void showVideoGrid() {
        emptyLayout.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        playNextVideo(1, false, 0);
        playNextVideo(2, false, 0);
        playNextVideo(3, false, 0);
    }

    /**
     * Creates a new Timer on each call. The first poll runs after 100 ms and then every loopTime
     * seconds; for example, 60 gives a period of 60000 ms. The task runs on the timer's own
     * thread, sends the playedUidsText current at that moment, and is cancelled by onInvisible.
     */
    private void startLoopTimer() {
        loopTimer = new Timer();
        loopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadVideoList(timestamp, playedUidsText);
            }
        }, 100, loopTime * 1000);
    }

    /**
     * The null checks cover calls made after the views were unbound.
     */
    private void releaseAllPlayers() {
        if (videoView1 != null)
            videoView1.release();
        if (videoView2 != null)
            videoView2.release();
        if (videoView3 != null)
            videoView3.release();
    }

    /**
     * Shown when the balance is below the video price and no free video is left. The pay result
     * callbacks do nothing.
     */
    private void showCoinShortageDialog() {

        coinDialog = new RechargeDialog(getActivity(), getActivity(), "Y币不足(聊天，送礼物等都需要Y币奥)");
        coinDialog.setResultListener(new RechargeDialog.OnPayResultListener() {
            @Override
            public void onPaySuccess() {

            }

            @Override
            public void onPayFailed(int errorCode, String msg) {

            }
        });
        coinDialog.showIfActive();
    }


    /**
     * Price of a video call according to the fee rules. feeRules must be non-null, and both
     * callers make sure of this.
     */
    private int getVideoPrice() {
        return feeRules.subYNumber(MessageType.VIDEO_CALL);
    }

    /**
     * Runs on every view creation. The lists and the pool are created afresh, which drops state
     * from an earlier view, and listeners are attached to the newly bound views.
     */
    public void initView() {
            videoBeans = new ArrayList<>();
            playedUids = new ArrayList<>();
            playerBeans = new SparseArray<>();

            tvName.setText("视频聊");
            tvTips.setText(Html.fromHtml("请挑选你喜欢的美女进行<font color=\"#fe9a01\">一对一视频</font>"));
            // Three cells across: the screen width minus 26dp of spacing, divided by 3.
            videoWidth = (App.screenWidth - DensityUtil.dpToPx(getActivity(), 26)) / 3;
            videoHeight = DensityUtil.dpToPx(getActivity(), 195);

            delete1.setOnClickListener(this);
            delete2.setOnClickListener(this);
            delete3.setOnClickListener(this);
            videoLayout1.setOnClickListener(this);
            videoLayout2.setOnClickListener(this);
            videoLayout3.setOnClickListener(this);
            tvOpen.setOnClickListener(this);

            UserBean currentUser = UserManager.getInstance().getUser();
            String avatar = currentUser != null ? currentUser.getAvatar() : null;
            if (!TextUtils.isEmpty(avatar)) {
                Picasso.with(getActivity()).load(avatar)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.o3)
                        .into(imgHeader);
            }

            // Marks only the clicked tag as selected, then plays from that tag's own list, or from
            // the combined pool for position 0, and redraws the cloud with the new selection.
            tagView.setOnTagClickListener(position -> {
                selectedTagIndex = position;
                for (int i = 0; i < videoBeans.size(); i++) {
                    if (i == position) {
                        videoBeans.get(i).setSelect(true);
                    } else {
                        videoBeans.get(i).setSelect(false);
                    }
                }
                if (position != 0) {
                    tagFiltered = true;
                    showTagVideos(position);
                } else {
                    tagFiltered = false;
                    showVideoGrid();
                }
                tagView.setTags(videoBeans);
            });

            // Poll period from the stored config. An empty config string and a value of 0 both
            // leave 60 seconds.
            int loop = 0;
            String config = UserManager.getInstance().getConfig();
            if (!"".equals(config)) {
                CommonConfig commonConfig = (CommonConfig) JsonUtils.fromJson(config, (Type) CommonConfig.class);
                loop = commonConfig.getVideoLoopTime();
            }
            if (loop == 0) {
                loopTime = 60;
            } else {
                loopTime = loop;
            }

    }

    /**
     * Refreshes the account and caches the fee rules, coin balance, video price and upload URL.
     * With uid "" that is all it does; otherwise it checks the balance and starts the call
     * activity for uid. For example, a balance of 10, a price of 20 and no free video opens the
     * coin dialog, while a free video left or a balance of 20 starts the call. A refresh error is
     * ignored, which leaves the earlier values in place.
     */
    public void loadAccountAndChat(final String uid) {
        final UserManager instance = UserManager.getInstance();
        instance.refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount account) {
                feeRules = account.getFeeRulers();
                // Integer.parseInt throws NumberFormatException if the balance string is not a
                // plain integer.
                ycoin = Integer.parseInt(account.getYcoin());
                // Stored in a static field that is shared beyond this fragment.
                MoneyNum.YCOIN_VIDEO_PRICE = getVideoPrice();
                PrefsManager.getInstance().putString("upload_url", account.getUploader());
                if (!"".equals(uid)) {
                    if (ycoin < MoneyNum.YCOIN_VIDEO_PRICE && instance.getUser().getFreeVideo() == 0) {
                        showCoinShortageDialog();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), VideoChatViewActivity1.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("name", "");
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String code, String msg) {

            }

        });
    }

    @Override
    protected void onInvisible() {
        // isActive is cleared first so that in-flight responses and posted checks become no-ops,
        // and then polling and playback are stopped.
        isActive = false;
        loopTimer.cancel();
        handler.removeCallbacks(emptyCheckTask);
        releaseAllPlayers();
    }

    @Override
    protected void onVisible() {
        // Refreshes the account so fee rules are ready for the dialog, then starts polling; the
        // first list request goes out about 100 ms later.
        isActive = true;
        loadAccountAndChat("");
        startLoopTimer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a3c:
                // GONE also removes the layout's space from the screen.
                openLayout.setVisibility(View.GONE);
                break;
            case R.id.ik:
                // Skips to the next entry for this slot from whichever pool is active. Any
                // exception is printed and the tap has no further effect.
                try {
                    playNextVideo(1, tagFiltered, selectedTagIndex);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.il:
                try{
                playNextVideo(2, tagFiltered, selectedTagIndex);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.im:
                try{
                playNextVideo(3, tagFiltered, selectedTagIndex);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.ut:
                // Opens the dialog only once something has played in this slot.
                if (selectedBean1 != null) {
                    showUserDialog(selectedBean1);
                }
                break;
            case R.id.uu:
                if (selectedBean2 != null) {
                    showUserDialog(selectedBean2);
                }
                break;
            case R.id.uv:
                if (selectedBean3 != null) {
                    showUserDialog(selectedBean3);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView is reused, but binding and initView run every time because
        // onDestroyView unbinds the fields. Inflating with a null parent means the root's layout
        // params do not come from container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bo, null);
        }
        ButterKnife.bind(this, rootView);
        activity = getActivity();
        initView();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, the bound view fields are null.
        ButterKnife.unbind(this);
    }


}
