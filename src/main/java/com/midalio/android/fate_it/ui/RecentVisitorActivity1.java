/*
 * Shows a four-column grid of users who recently visited the current user, under a header that
 * greets them by name and gives the visitor count. onViewCreate first builds the list, adapter and
 * header in setupViews. It then fills the list either from a serialized list in the launching
 * Intent, when "from" is 1, or from ApiClient.getRecentVisitors. Tapping an avatar opens that
 * user's profile. A button leading to MyYCoinActivity is hidden when the VIP level is not 0.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.AvatarGridAdapter;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyGridLayoutManager;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最近谁来过
 */
public class RecentVisitorActivity1 extends BaseActivity {

    /**
     * Package-visible rather than private because the generated binder assigns these fields
     * directly.
     */
    @Bind(R.id.vj)
    IRecyclerView recyclerView;
    @Bind(R.id.bq)
    Button btnNearVisitorOpenvip;

    private AvatarGridAdapter visitorAdapter;
    private List<UserInfo> visitors;
    TextView greetingText;
    TextView visitorCountText;
    private View headerView;

    private void loadVisitors() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());

        // Only onSuccess acts; failures and cached results leave the grid and the count text
        // untouched.
        ApiClient.getRecentVisitors(map, new ListCallback<UserInfo>() {
            @Override
            public void onFailure(String errorCode, String msg) {

            }

            @Override
            public void onCacheLoaded(List<UserInfo> users) {

            }

            @Override
            public void onSuccess(List<UserInfo> users) {

                if (isFinishing()) {
                    return;
                }

                if (users == null) {
                    return;
                }

                visitorCountText.setText("最近7天有" + users.size() + "用户来看你");

                // Appends rather than replaces, so each successful load adds to whatever the list
                // already holds.
                visitors.addAll(users);
                visitorAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.dk;
    }

    public void setupViews() {
        visitors = new ArrayList<>();
        visitorAdapter = new AvatarGridAdapter(this, visitors);
        // Inflated without a parent and added as the list header. The greeting and count views are
        // looked up inside it, so setupViews must run before either data path sets the count.
        headerView = LayoutInflater.from(this).inflate(R.layout.di, null);

        recyclerView.setLayoutManager(new MyGridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(5, true));
        recyclerView.addHeaderView(headerView);
        recyclerView.setIAdapter(visitorAdapter);

        greetingText = (TextView) headerView.findViewById(R.id.a19);
        visitorCountText = (TextView) headerView.findViewById(R.id.a1_);

        greetingText.setText("Hi, " + UserManager.getInstance().getUser().getUsername());

        visitorAdapter.setOnItemClickListener((v, position) -> {
            UserInfo userInfo = visitors.get(position);
            Intent i = new Intent(mContext, UserInfoActivity.class);
            i.putExtra("uid", userInfo.getUid());
            i.putExtra("nickname", userInfo.getNickname());
            startActivity(i);
        });

        if (UserManager.getInstance().getVipLevel() != 0) {
            btnNearVisitorOpenvip.setVisibility(View.GONE);
        }

        btnNearVisitorOpenvip.setOnClickListener((View view) -> {
            // The VIP level is checked again on click because it may have changed since the screen
            // opened; a VIP user just loses the button.
            if (UserManager.getInstance().getVipLevel() != 0) {
                btnNearVisitorOpenvip.setVisibility(View.GONE);
                return;
            }
            Intent i = new Intent(mContext, MyYCoinActivity.class);
            i.putExtra("from", true);
            startActivity(i);
        });
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setupViews();

        // Any value other than 1, including the default 2, loads from the network.
        int from = getIntent().getIntExtra("from", 2);
        if (from == 1) {
            // This path expects the Intent to carry a serialized List of UserInfo under
            // "visitors".
            List<UserInfo> users = (List<UserInfo>) getIntent().getSerializableExtra("visitors");
            visitors.addAll(users);
            visitorCountText.setText("最近7天有" + visitors.size() + "用户来看你");
            visitorAdapter.notifyDataSetChanged();
        } else {
            loadVisitors();
        }
    }
}
