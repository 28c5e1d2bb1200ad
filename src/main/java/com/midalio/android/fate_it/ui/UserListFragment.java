/*
 * Shows a paged grid of users under a banner header, with pull to refresh, load more, and separate
 * loading, empty and error states. The views are inflated and wired once, in the first
 * onCreateView, which also sends the banner request and the first page request. loadUsers is the
 * single entry point for page requests. Its loading flag lets only one request run at a time, and
 * the success, failure and offline paths all clear it before choosing which of the four state
 * views to show. stateFlag records the page that last came back with users, and load more asks for
 * the page after it.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.BannerAdapter;
import com.midalio.android.fate_it.adapter.UserAdapter;
import com.midalio.android.fate_it.bean.LoopPic;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.MyGridLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.loopviewpager.CircleIndicator;
import com.midalio.android.fate_it.ui.custom.loopviewpager.LoopViewPager;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserListFragment extends LazyLoadFragment {

    private View rootView;
    private View headerView;

    private IRecyclerView recyclerView;
    private UserAdapter adapter;
    /**
     * Item clicks read from this list. It mirrors what is handed to the adapter, and a refresh
     * clears it before the new page is added.
     */
    private List<UserInfo> users;

    /**
     * Set while a request is out. A second refresh or load more during that time is dropped, not
     * queued.
     */
    private boolean loading = false;

    private LoopViewPager bannerPager;
    private CircleIndicator bannerIndicator;

    private View loadingView, errorView, emptyView;

    private void loadUsers(final boolean refresh, int page) {
        if (loading) return;
        loading = true;

        if (!NetUtils.isNetworkAvailable()) {
            // Being offline is reported through the same path as a server failure, with code
            // "404", so onLoadFailed also shows the R.string.cd toast.
            onLoadFailed("404", "", refresh);
            return;
        }

        // The full-screen loading view is used only when no rows are shown. With rows already on
        // screen the list stays visible.
        if (adapter.getItemCount() == 0) {
            showLoading();
        }

        HashMap<String, String> map = new HashMap();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("page", page + "");
        ApiClient.getUserIndex(map, new ListCallback<UserInfo>() {
            @Override
            public void onSuccess(List<UserInfo> userInfo) {
                // The flag is cleared before the detach check, so a reply that arrives after
                // detaching does not block later loads.
                loading = false;
                if (isDetached()) {
                    return;
                }
                if (refresh) {
                    recyclerView.setRefreshing(false);
                }

                // An empty page keeps the old rows and leaves stateFlag unchanged, so the next
                // load more asks for the same page again. The empty view appears only when no rows
                // are shown at all.
                if (userInfo == null || userInfo.size() == 0) {
                    if (adapter.getItemCount() == 0) {
                        showEmpty();
                    }
                    return;
                }

                // Rows are cleared only once a refresh returns users, so a failed or empty refresh
                // leaves the old list on screen.
                if (refresh) {
                    users.clear();
                    adapter.clear();
                }
                // For example, with stateFlag at 2, load more asks for page 3, and stateFlag
                // becomes 3 only when page 3 returns users.
                stateFlag = page;
                users.addAll(userInfo);
                adapter.setUsers(users);
                showContent();
            }

            @Override
            public void onFailure(String code, String message) {
                onLoadFailed(code, message, refresh);
            }

            @Override
            public void onCacheLoaded(List<UserInfo> userInfo) {
            }
        });
    }

    private void onLoadFailed(String code, String message, boolean refresh) {
        loading = false;
        if (isDetached()) {
            return;
        }
        if (refresh) {
            recyclerView.setRefreshing(false);
        }
        // The error view replaces the list only when no rows are shown. Otherwise a failure leaves
        // the rows in place.
        if (adapter.getItemCount() == 0) {
            showError();
        }
        // Only code "404", which the offline path also uses, shows a toast.
        if (!TextUtils.isEmpty(code) && code.equals("404")) {
            ToastUtils.show(R.string.cd);
        }
    }

    private void initView() {
        loadBanner();
        users = new ArrayList<UserInfo>();
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.gu);
        bannerPager = (LoopViewPager) headerView.findViewById(R.id.a6i);
        bannerIndicator = (CircleIndicator) headerView.findViewById(R.id.l8);

        recyclerView.addHeaderView(headerView);
        recyclerView.setLayoutManager(
                new MyGridLayoutManager(getActivity(), getResources().getInteger(R.integer.f)));
        // Pull to refresh restarts at page 1, and load-more requests the page after stateFlag,
        // which advances only when a page loads, so pages go 1, 2, 3 and so on.
        recyclerView.setOnRefreshListener(() -> {
            stateFlag = 1;
            loadUsers(true, stateFlag);
        });
        recyclerView.setOnLoadMoreListener(() -> {
            loadUsers(false, stateFlag + 1);
        });
        adapter = new UserAdapter();
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemClickListener((parent, view, position, id) ->{
            // Any exception from the lookup or the launch, such as a position past the end of
            // users, becomes a toast instead of a crash.
            try{
                UserInfo userInfo = users.get(position);
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("uid", userInfo.getUid());
                startActivity(intent);
            }catch (Exception e){
                ToastUtils.show(getString(R.string.fi));
            }
        });

        loadingView = rootView.findViewById(R.id.n9);
        emptyView = rootView.findViewById(R.id.ag);
        errorView = rootView.findViewById(R.id.n8);
        errorView.findViewById(R.id.pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 as a refresh, the same as pull to refresh.
                loadUsers(true, 1);
            }
        });

        // The first load runs as a refresh of page 1, so its results replace whatever users holds.
        loadUsers(true, 1);
    }

    private void loadBanner() {
        ApiClient.getBanner(null, new ListCallback<LoopPic>() {
            @Override
            public void onFailure(String code, String error) {
                // A failed or empty banner request hides both the pager and its indicator.
                bannerPager.setVisibility(View.GONE);
                bannerIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<LoopPic> bannerInfo) {
                if (bannerInfo == null || bannerInfo.size() == 0) {
                    bannerPager.setVisibility(View.GONE);
                    bannerIndicator.setVisibility(View.GONE);
                    return;
                }
                BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), bannerInfo);
                bannerPager.setAdapter(bannerAdapter);
                // The indicator is bound only after the adapter is set, and auto scroll starts
                // only when there are pictures.
                bannerPager.setLooperPic(true);
                bannerIndicator.setViewPager(bannerPager);
                bannerPager.startAutoScroll();
            }

            @Override
            public void onCacheLoaded(List<LoopPic> bannerInfo) {
            }
        });
    }

    /**
     * showLoading, showContent, showEmpty and showError each make exactly one of the four views
     * visible and hide the other three.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onInvisible() {
        // bannerPager is null until initView runs, hence the check. While the fragment is hidden
        // the banner does not take swipes.
        if (bannerPager != null) {
            bannerPager.setScrollable(false);
        }
    }

    @Override
    protected void onVisible() {
        if (bannerPager != null) {
            bannerPager.setScrollable(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept when the view is recreated, so a later onCreateView returns the same
        // view tree without reloading data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bu, null);
            headerView = inflater.inflate(R.layout.cu, null);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The auto scroll started in loadBanner is stopped here, when the fragment itself is
        // destroyed rather than just its view.
        bannerPager.stopAutoScroll();
    }
}
