/*
 * Lists chat room themes loaded from the server. Tapping one asks the server to match the user
 * into a room of that theme, and a returned RoomInfo opens ChatRoomActivity. Two flags steer
 * matching: isRequest decides whether a 407 failure is retried, and cancelled marks that the user
 * backed out of the progress dialog, so a late room is ignored. Going back or stopping the screen
 * clears isRequest to end retries. A 408 failure shows an upgrade prompt leading to
 * MyYCoinActivity.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.adapter.base.BaseRecyclerAdapter;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.RoomInfo;
import com.midalio.android.fate_it.bean.ThemeBean;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.DensityUtil;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoomThemeActivity extends BaseActivity {
    @Bind(R.id.vj)
    RecyclerView recyclerView;
    @Bind(R.id.i4)
    ImageView imgBack;
    @Bind(R.id.yi)
    TextView tvDes;

    /**
     * Handed to the adapter and indexed by click position to get the theme id; loadThemes appends
     * to it.
     */
    private List<ThemeBean> themeList;
    private BaseRecyclerAdapter<ThemeBean> themeAdapter;

    /**
     * True while a 407 reply should trigger another attempt. The dialog back key, a response,
     * onBackPressed and onStop set it false.
     */
    private boolean isRequest = true;
    // 取消匹配
    private boolean cancelled = false;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.n;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        initViews();
        loadThemes();
    }

    private void initViews() {
        themeList = new ArrayList<>();
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Item spacing is 8 dp converted to pixels for the device density.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(DensityUtil.dpToPx(this, 8.0F)));
        themeAdapter = new BaseRecyclerAdapter<ThemeBean>(this, R.layout.bx, themeList) {
            @Override
            protected void convert(ViewHolder holder, ThemeBean item, int position) {
                holder.setImageUrl(R.id.kr, item.getLogo());
            }
        };

        themeAdapter.setOnItemClickListener(new RecyclerViewListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Resets both flags so an earlier cancel or stop does not block this new match.
                isRequest = true;
                cancelled = false;
                DialogManager.getInstance().showProgress(ChatRoomThemeActivity.this, "正在匹配房间");
                // Returning false leaves the key unconsumed. The flags change only on a back press
                // before any cancel.
                DialogManager.getInstance().getProgressDialog().setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK && !cancelled) {
                        cancelled = true;
                        isRequest = false;
                    }
                    return false;
                });
                matchRoom(themeList.get(position).getThemeId());
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(themeAdapter);

        imgBack.setOnClickListener(v -> onBackPressed());
        tvDes.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("title", "玩法说明");
            intent.putExtra("url", ApiClient.getServerUrl() + "web/chatroomdesc");
            startActivity(intent);
        });
    }

    /**
     * themeId is sent as a decimal string. Example: a tap gets two 407 replies, then a RoomInfo.
     * That makes three requests under one progress dialog, and the room opens unless back was
     * pressed in between.
     */
    private void matchRoom(int themeId) {
        HashMap map = new HashMap();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("themeId", themeId + "");
        ApiClient.enterChatroom(map, new ResponseListener<RoomInfo>() {
            @Override
            public void onResponse(RoomInfo roomInfo) {
                isRequest = false;
                DialogManager.getInstance().dismissProgress();
                // The progress is dismissed either way; a room that arrives after a cancel is
                // dropped.
                if (null != roomInfo && !cancelled) {
                    if (!isFinishing()) {
                        Intent intent = new Intent(ChatRoomThemeActivity.this, ChatRoomActivity.class);
                        intent.putExtra("roomInfo", roomInfo);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onAsyncResponse(RoomInfo roomInfo) {
            }

            @Override
            public void onFailure(String code, String msg) {
                if (code.equals("407")) {
                    // retry matching unless the user cancelled
                    if (isRequest) {
                        matchRoom(themeId);
                        cancelled = false;
                    } else
                        isRequest = true;
                    Log.d("xxxx", "isRequest=" + isRequest);
                } else if (code.equals("408")) {
                    DialogManager.getInstance().dismissProgress();
                    // The empty string is only the fallback used when the config has no vipnotice.
                    showVipNotice("");
                } else {
                    ToastUtils.show(msg);
                    DialogManager.getInstance().dismissProgress();
                }
            }
        });
    }

    private void loadThemes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getChatroomThemes(map, new ListCallback<ThemeBean>() {
            @Override
            public void onSuccess(List<ThemeBean> beanList) {
                // A null or empty list leaves the themes unchanged; otherwise the new themes are
                // appended, not swapped in.
                if (beanList != null && beanList.size() != 0) {
                    themeList.addAll(beanList);
                    themeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCacheLoaded(List<ThemeBean> beanList) {

            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * The message is the common config's vipnotice when non-null, otherwise s. The positive button
     * opens MyYCoinActivity with from set to true and dismisses the dialog.
     */
    public void showVipNotice(String s) {
        new ConfirmDialog.DialogBuilder(this)
                .setCancelable(true)
                .setMessage(CommonUtil.getCommonConfig().getVipnotice() != null ? CommonUtil.getCommonConfig().getVipnotice() : s)
                .setNegativeButton("继续转转", null)
                .setPositiveButton("华丽升级", (dialog, which) -> {
                    Intent intent = new Intent(this, MyYCoinActivity.class);
                    intent.putExtra("from", true);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .create().show();
    }


    /**
     * Clearing isRequest here and in onStop makes the next 407 reply stop the retry loop.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isRequest = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRequest = false;
    }
}
