/*
 * Shows the user's invite earnings and a paged list of invited users, each row with a nickname,
 * total income and avatar. onViewCreate sets up the RecyclerView over the shareList backing list.
 * requestShareData then fetches the current page of the list and the summary totals together.
 * Later pages come from the same method when scrolling stops at the last row, and the loading flag
 * keeps the scroll listener from starting another page while one is pending.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.adapter.base.BaseRecyclerAdapter;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.ShareData;
import com.midalio.android.fate_it.bean.ShareListData;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity {

    @Bind(R.id.yd)
    TextView tvNum;
    @Bind(R.id.ya)
    TextView tvMoney;
    @Bind(R.id.vj)
    RecyclerView recyclerView;
    @Bind(R.id.jj)
    ImageView imgInvite;
    /**
     * Built over shareList; onSuccess adds rows to that list and then notifies this adapter.
     */
    private BaseRecyclerAdapter adapter;
    private List<ShareListData> shareList;
    /**
     * Next page number to request. It starts at 1 and advances only after a non-empty answer, so
     * an empty or failed answer makes the next scroll ask for the same page again.
     */
    private int page = 1;
    private boolean loading;

    private void initRecyclerView() {
        shareList = new ArrayList<>();
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2));
        // A zero change duration turns off the default cross-fade when notifyDataSetChanged
        // rebinds rows.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        adapter = new BaseRecyclerAdapter<ShareListData>(this, R.layout.cc, shareList) {
            @Override
            protected void convert(ViewHolder holder, ShareListData shareData, int position) {
                holder.setText(R.id.a0r, shareData.getNickname());
                holder.setText(R.id.a1t, "累计收益：" + shareData.getIncome() + "元");
                holder.setImageUrl(R.id.j8, shareData.getAvatar());
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动停止且到达列表末尾时加载下一页
                if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    // For example, with 20 rows this fires once the list is idle and the last
                    // visible position reaches 19. Each such call also fetches the totals again.
                    requestShareData();
                }
            }
        });

        imgInvite.setOnClickListener(view -> {
            startActivity(new Intent(this, ShareToMakeMoneyActivity.class));
        });
    }

    /*
     * 获取分享list及分享信息
     */
    private void requestShareData() {
        // Two separate requests go out. The loading flag covers only the list request, and the
        // totals request runs whether or not a page is pending.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUser().getUid()); //用户uid
        params.put("page", page + ""); //页码
        loading = true;
        ApiClient.getShareList(params, new ListCallback<ShareListData>() {
            @Override
            public void onFailure(String code, String message) {
                loading = false;
            }

            @Override
            public void onSuccess(List<ShareListData> response) {
                loading = false;
                // Once the activity is finishing, the page is dropped and page does not advance.
                if (isFinishing()) {
                    return;
                }
                if (response == null || response.size() == 0) {
                    ToastUtils.show("没有更多数据了");
                } else {
                    // For example, after page 1 returns rows, page becomes 2 and the new rows are
                    // appended after the existing ones.
                    page++;
                    shareList.addAll(response);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCacheLoaded(List<ShareListData> response) {

            }
        });
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("uid", UserManager.getInstance().getUser().getUid()); //用户uid
        ApiClient.getShareInfo(params2, new ResponseListener() {
            @Override
            public void onFailure(String code, String message) {
                ToastUtils.show(message);
            }

            public void showDataAsync(ShareData shareData) {
            }

            // Skips a null ShareData and any answer that arrives after the activity starts
            // finishing; otherwise fills the money and invite-count labels.
            public void showData(ShareData shareData) {

                if (isFinishing()) {
                    return;
                }
                if (shareData != null) {
                    tvMoney.setText(shareData.getAllShareMoney() + "元");
                    tvNum.setText("已邀请" + shareData.getInviteNum() + "人");
                }
            }

            @Override
            public void onAsyncResponse(Object o) {
                showDataAsync((ShareData) o);
            }

            // The raw response is cast to ShareData, so an object of another type would throw
            // ClassCastException here.
            @Override
            public void onResponse(Object o) {
                showData((ShareData) o);
            }
        });
    }

    /**
     * Order matters: the RecyclerView and shareList must exist before the first request, because
     * its success callback appends to shareList and notifies the adapter.
     */
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        initRecyclerView();
        requestShareData();
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.s;
    }
}
