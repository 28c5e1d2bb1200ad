/*
 * Shows users page by page in a grid that switches among loading, content, empty and error panels.
 * initViews wires pull-to-refresh, which resets page to 1 and replaces the list, and load-more,
 * which advances page and appends; both go through loadUsers, whose loading flag allows one
 * request at a time. Failures and the offline case end in handleLoadResult, which rolls the page
 * back after a failed load-more. sayHi greets every listed user in one request.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.UserListAdapter;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.MyGridLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.NetUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 分页用户fragment
 */
public class PagedUserFragment extends LazyLoadFragment {

    private View rootView;
    private IRecyclerView recyclerView;
    private Button sayHiButton;
    /**
     * Page index sent with each request (pages start at 1). A refresh resets it to 1, and
     * load-more increments it.
     */
    private int page = 1;

    private UserListAdapter adapter;

    private View loadingView;//加载视图
    private View emptyView;//空视图
    private View errorView;//错误视图
    private View retryView;//重试视图

    private boolean loading = false;

    /**
     * Clears the loading flag and, after a failed load-more, undoes its page increment so the next
     * load-more asks for the same page again: page 3 failing drops page to 2, and the next gesture
     * retries 3. Refreshes and page 1 are left alone.
     */
    private void handleLoadResult(String errorCode, String errorMsg,boolean isRefresh) {
        loading = false;
        if(!isRefresh && page > 1){
            page--;
        }
        if(isDetached()){
            return;
        }

        if(isRefresh){
            recyclerView.setRefreshing(false);
        }

        // Only an empty list switches to the error panel; pages already loaded stay on screen.
        if (adapter.getUserCount() == 0) {
            showErrorState();
        }

        // loadUsers passes "404" itself when offline, so this toast also marks the no-network
        // case.
        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("404")) {
            ToastUtils.show(R.string.cd);
        }
    }

    private void loadUsers(final boolean isRefresh) {
        if(loading){
            return;
        }
        loading = true;

        // The offline path still goes through handleLoadResult, so the flag is cleared and the
        // page rollback applies.
        if (!NetUtils.isNetworkAvailable()) {
            handleLoadResult("404", "",isRefresh);
            return;
        }

        if (adapter.getUserCount() == 0) {
            showLoadingState();
        }

        HashMap map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        // Page goes as a decimal string alongside a fixed "number" value of 12.
        map.put("page", page + "");
        map.put("number","12");
        ApiClient.getPagedUsers(map, new ListCallback<UserInfo>() {
            @Override
            public void onSuccess(final List<UserInfo> userInfoList) {

                // Cleared before the detach check so a later view can load again.
                loading = false;
                if (isDetached()) {
                    return;
                }

                sayHiButton.setEnabled(true);
                if(isRefresh){
                    recyclerView.setRefreshing(false);
                }

                // A null or empty page leaves listed users in place and page keeps its advanced
                // value; the empty panel appears only when nothing has been listed.
                if (userInfoList == null || userInfoList.size() == 0) {
                    if (adapter.getUserCount() == 0) {
                        showEmptyState();
                    }
                } else {
                    // A refresh replaces the contents; a load-more appends the new page after the
                    // existing users.
                    if (isRefresh) {
                        adapter.clearUsers();
                        adapter.setUsers(userInfoList);
                    } else {
                        adapter.addUsers(userInfoList);
                    }

                    showContentState();
                }

            }

            @Override
            public void onFailure(String errorCode, String msg) {
                handleLoadResult(errorCode, msg,isRefresh);
            }

            @Override
            public void onCacheLoaded(List<UserInfo> data) {

            }
        });
    }


    private void initViews() {

        sayHiButton = (Button) rootView.findViewById(R.id.ba);
        sayHiButton.setVisibility(View.GONE);
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.py);
        recyclerView.setLayoutManager(new MyGridLayoutManager(getActivity(), getResources().getInteger(R.integer.f)));
        // Resets to the first page before the request, since a refresh replaces the whole list.
        recyclerView.setOnRefreshListener(() -> {
            page = 1;
            loadUsers(true);
        });
        recyclerView.setOnLoadMoreListener(() -> {
            // Checked before the increment, because loadUsers would drop the call while busy and
            // the page would advance without being fetched.
            if (loading) {
                return;
            }
            page++;
            loadUsers(false);
        });

        adapter = new UserListAdapter(2,getActivity());
        recyclerView.setIAdapter(adapter);

        loadingView = rootView.findViewById(R.id.n9);
        emptyView = rootView.findViewById(R.id.ru);
        errorView = rootView.findViewById(R.id.rt);
        // Retry reloads as a refresh using the current page value.
        errorView.findViewById(R.id.pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUsers(true);
            }
        });
        retryView = rootView.findViewById(R.id.rx);


        sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the next successful load enables it again.
                sayHiButton.setEnabled(false);
                sayHi();
            }
        });

        // Hides the button whenever the app mode is not 0.
        if (App.getInstance().getAppMode() != 0) {
            sayHiButton.setVisibility(View.GONE);

        }



        // Every view creation restarts at page 1 with a new adapter and a refresh load.
        page = 1;
        loadUsers(true);
    }

    /**
     * Flags every user currently in the adapter as greeted, redraws, then sends the sender uid
     * with a comma-terminated list of their uids, for example "7,9," for two users.
     */
    private void sayHi(){
        StringBuilder users = new StringBuilder();

        List<UserInfo> userInfoList = adapter.getUsers();
        for(UserInfo o:userInfoList){
            o.setIs_sayHi(1);

            users.append(o.getUid());
            users.append(",");
        }


        // The redraw happens before the request, so the greeted marks stay even when it fails.
        adapter.notifyDataSetChanged();

        HashMap<String,String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("otheruid",users.toString());

        // onResponse casts the reply to String and shows the success toast; failure and
        // asynchronous callbacks do nothing.
        ApiClient.sendGreeting(map, new ResponseListener() {
            public void onResult(String result) {
                ToastUtils.show("打招呼成功");
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }

            public void onAsyncResult(String result) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                onAsyncResult((String) response);
            }

            @Override
            public void onResponse(Object response) {
                onResult((String) response);
            }
        });



    }

    /**
     * display loading state view
     *
     */
    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    /**
     * display content state view
     */
    private void showContentState() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    /**
     * display empty state view
     */
    private void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    /**
     * display error state view
     */
    private void showErrorState() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }



    //fragment创建显示视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates once and reuses the same root on later calls; initViews still runs each time.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.dl, null);

        }

        initViews();
        return rootView;
    }


    //页面再次显示时调用
    @Override
    public void onResume() {
        super.onResume();
    }
}
