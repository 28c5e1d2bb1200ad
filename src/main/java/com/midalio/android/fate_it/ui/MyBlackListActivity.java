/*
 * Shows the current user's blacklist page by page in a RecyclerView. initList sets up an adapter
 * over the shared blackList, a scroll listener that calls loadPage when the last row is visible,
 * and a long-press that asks to remove an entry. loadPage fetches the next page from
 * getDefriendList and appends it. onViewCreate builds the list and then requests page 1.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.base.BaseRecyclerAdapter;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.BlackListBean;
import com.midalio.android.fate_it.user.UserInfoCache;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 我的黑名单
* */

public class MyBlackListActivity extends BaseActivity{

    @Bind(R.id.ay) RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * The next page to request; it advances only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Blocks overlapping requests; it is cleared in both the success and failure callbacks.
     */
    private boolean loading;
    /**
     * The same list instance is handed to the adapter, so changing it and notifying the adapter
     * updates the rows.
     */
    private List<BlackListBean> blackList;
    private void initList(){
        blackList = new ArrayList<>();
        adapter = new BaseRecyclerAdapter<BlackListBean>(this, R.layout.b1, blackList) {
            @Override
            protected void convert(ViewHolder holder, BlackListBean blk,int position) {

                holder.setImage(R.id.e2, blk.getAvatar());
                holder.setText(R.id.e4, blk.getNickname());
                holder.setText(R.id.dy, blk.getAge() + "");
                // An empty city id shows "未设置".
                holder.setText(R.id.e1, !TextUtils.isEmpty(blk.getCityId()) ? blk.getCityId() : "未设置");
            }
        };
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(5, true));
        // 设置滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                // 滚动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 找到当前显示的最后的item的position
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    // 已显示到最后一项时加载下一页
                    if (lastItem >= layoutManager.getItemCount() - 1)
                        loadPage();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {

            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                // Passes the adapter position, which indexes blackList directly because the
                // adapter displays that list.
                confirmRemove(position);
                return false;
            }
        });
    }

    private void confirmRemove(final int position) {

        new ConfirmDialog.DialogBuilder(this)
                .setCancelable(true)
                .setMessage("是否将此人从黑名单移除？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Reads the uid before remove, because removing the entry shifts the later
                    // items down.
                    UserInfoCache.getInstance().setBlacklisted(blackList.get(position).getUid(), false);
                    blackList.remove(position);
                    adapter.notifyItemRemoved(position);
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    private void loadPage() {
        if (loading) return;
        loading = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("page", page+"");
        ApiClient.getDefriendList(map, new ListCallback<BlackListBean>() {
            @Override
            public void onCacheLoaded(List<BlackListBean> response) {
            }

            @Override
            public void onSuccess(List<BlackListBean> response) {
                loading = false;
                // On an empty page, page is not incremented, so the next scroll to the bottom asks
                // for the same page again and shows the toast again.
                if(isFinishing() || response.size() == 0){
                    ToastUtils.show("没有更多数据了");
                    return;
                }
                else {
                    page++;
                    blackList.addAll(response);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Failure only clears the flag, so the next scroll to the bottom retries the same
                // page.
                loading = false;

            }
        });
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        initList();
        loadPage();
    }
    @Override
    protected int setContentViewLayoutId() {
        return R.layout.u;
    }
}
