/*
 * Lists goods fetched by ApiClient.getAppList in a pull-to-refresh XListView with load-more turned
 * off. onViewCreate builds the adapter, sets up the list and starts one load, and each pull to
 * refresh runs loadGoods again. Fresh results replace the adapter's items, cached results are
 * ignored, and failures stop the refresh and show the error text.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.GoodsAdapter;
import com.midalio.android.fate_it.bean.GoodsItem;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.XListView;

import java.util.HashMap;
import java.util.List;

public class GoodsList extends BaseActivity {

    @Bind(R.id.gi)
    XListView mListView;

    private GoodsAdapter goodsAdapter;

    private void loadGoods() {
        // An empty parameter map is sent, so the request carries no filters or paging.
        ApiClient.getAppList(new HashMap<String, String>(), new ListCallback<GoodsItem>() {

            @Override
            public void onCacheLoaded(List<GoodsItem> goodsItemList) {
                // 暂不做处理
            }

            @Override
            public void onSuccess(List<GoodsItem> goodsItemList) {
                if (isFinishing()) return;
                // A null list returns before stopRefresh is called, leaving the items and the
                // refresh state as they were.
                if (goodsItemList == null) return;
                mListView.stopRefresh();
                // 更新界面
                goodsAdapter.setItems(goodsItemList);
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                if (isFinishing()) return;
                // 停止刷新并提示错误
                mListView.stopRefresh();
                Toast.makeText(GoodsList.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        this.goodsAdapter = new GoodsAdapter();
        // Load-more is off, so onLoadMore below stays empty and only refresh triggers loading.
        mListView.setPullLoadEnable(false);
        mListView.setHintText(getResources().getString(R.string.g8));
        mListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadGoods();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The adapter is set before the first load so onSuccess has a list to fill.
        mListView.setAdapter(this.goodsAdapter);
        loadGoods();
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.br;
    }
}
