/*
 * Shows the user's RedRecordItem records and their total, and enables the one-key button only when
 * that total reaches minOneKeyAmount. ButterKnife binds the views in onCreateView, initViews sets
 * them up in onActivityCreated, and onDestroyView unbinds them, so the bound fields are null
 * outside that window. initViews sets fixed labels, attaches the adapter and starts a load.
 * Pull-to-refresh repeats the load, and the getMyPurse callback fills in the total, the tips, the
 * button state and the list.
 */
package com.midalio.android.fate_it.ui.moneybag;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.RedRecordAdapter;
import com.midalio.android.fate_it.bean.RedRecordItem;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.XListView;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;
import java.util.List;

public class MoneyRecordFragment extends LazyLoadFragment {

    /**
     * These fields are package-visible because the generated ViewBinder assigns them directly;
     * they are null after onDestroyView.
     */
    @Bind(R.id.a32)
    TextView tvTips;
    @Bind(R.id.z3)
    TextView tvDate;
    @Bind(R.id.a1f)
    TextView tvPath;
    @Bind(R.id.a0n)
    TextView tvMoney;
    @Bind(R.id.a2v)
    TextView tvStatus;
    @Bind(R.id.p5)
    LinearLayout llSummary;
    @Bind(R.id.a78)
    XListView xlistview;
    @Bind(R.id.z2)
    TextView tvDataTip;
    @Bind(R.id.a2x)
    TextView tvSumTip;
    @Bind(R.id.bu)
    Button btnOneKey;


    private RedRecordAdapter adapter;

    public MoneyRecordFragment() {

    }

    /**
     * The threshold uses the same unit as the displayed total, which is the summed item money
     * divided by 100.
     */
    private final float minOneKeyAmount = 25.0f;

    /**
     * Loading is driven by onActivityCreated and refresh, not by visibility changes.
     */
    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Needs the bound views, so it can only run between ButterKnife.bind and unbind;
     * onActivityCreated calls it after onCreateView.
     */
    private void initViews() {
        tvDate.setText("汇总");
        tvPath.setText("--");
        tvStatus.setText("--");
        // Html.fromHtml turns the font tags into coloured spans around the two highlighted figures
        // in the tip.
        tvTips.setText(Html.fromHtml("红包<font color='#ffff7094'>24</font>小时后解冻且累积<font color='#ffff7094'>满25元</font>可一键放入零钱"));

        btnOneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        adapter = new RedRecordAdapter();
        // Only pull-to-refresh is active; onLoadMore does nothing, and loadRedRecords sends no
        // paging parameter.
        xlistview.setPullLoadEnable(false);
        xlistview.setAdapter(adapter);
        xlistview.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadRedRecords();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // This is the first load; after it, loads come only from onRefresh.
        loadRedRecords();
    }

    private void loadRedRecords() {
        // Each request asks for type 1 records of the logged-in user.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("type", "1");

        ApiClient.getMyPurse(params, new ListCallback<RedRecordItem>() {
            @Override
            public void onSuccess(List<RedRecordItem> items) {
                // Once the view is destroyed the bound fields are null and nothing is updated.
                if (tvDataTip == null) {
                    return;
                }
                // A detached fragment or a null list shows the no-data tip and stops the refresh,
                // leaving the total, button and adapter unchanged.
                if (isDetached() || items == null) {
                    tvDataTip.setVisibility(View.VISIBLE);
                    xlistview.stopRefresh();
                    return;
                }
                // Money strings are parsed as floats and summed; Float.parseFloat throws on a null
                // or non-numeric value.
                float sumRed = 0;
                for (RedRecordItem item : items) {
                    sumRed += Float.parseFloat(item.getMoney());
                }

                // Example: money values 1500 and 1200 sum to 2700 and show as 27.0, which is not
                // below 25.0, so the tip hides and the button is enabled; 2400 alone gives 24.0,
                // which shows the tip and disables the button.
                tvMoney.setText(sumRed / 100 + "");
                if (sumRed / 100 < minOneKeyAmount) {
                    tvSumTip.setVisibility(View.VISIBLE);
                    tvSumTip.setText("可放入零钱金额不足25元");
                    btnOneKey.setEnabled(false);
                } else {
                    tvSumTip.setVisibility(View.GONE);
                    btnOneKey.setEnabled(true);
                }
                // On success the refresh stops and the no-data tip hides before the adapter
                // receives the items.
                xlistview.stopRefresh();
                tvDataTip.setVisibility(View.GONE);
                adapter.setItems(items);
            }

            @Override
            public void onCacheLoaded(List<RedRecordItem> cache) {
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure only shows the no-data tip and stops the refresh; the earlier total
                // and list stay as they were.
                if (tvDataTip == null) {
                    return;
                }
                tvDataTip.setVisibility(View.VISIBLE);
                xlistview.stopRefresh();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields through the ViewBinder, which the tvDataTip checks in the request
        // callbacks depend on.
        ButterKnife.unbind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // container itself; binding happens here so initViews finds the fields set.
        View view = inflater.inflate(R.layout.eu, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
