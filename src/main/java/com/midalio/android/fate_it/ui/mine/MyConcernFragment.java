/*
 * Shows the current user's concern list for one request type in a pull-to-refresh recycler list,
 * switching between list, empty and error views. The view is inflated once and kept in rootView,
 * then bound and paired with a new ConcernListPresenter on each onCreateView. initViews builds the
 * adapter over concernList and issues the first request through the presenter. Results come back
 * in showConcerns, which refills concernList in place and then asks ApiClient for online states,
 * graying the avatars of users reported offline. Presenter errors arrive in showError.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.base.BaseRecyclerAdapter;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.ConcernBean;
import com.midalio.android.fate_it.bean.OnlineState;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.UserInfoActivity;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注列表
 */
public class MyConcernFragment extends LazyLoadFragment implements ConcernListContract.View2 {
    @Bind(R.id.af)
    View errorView;
    @Bind(R.id.pq)
    View loadingView;
    @Bind(R.id.px)
    IRecyclerView lvMyconcernMeactList;
    @Bind(R.id.a1a)
    TextView tvNoData;

    /**
     * Owned by this fragment and shared with the adapter, so it is cleared and refilled in place
     * rather than replaced; notifyDataSetChanged only shows data that was put into this same list.
     */
    private List<ConcernBean> concernList;
    private BaseRecyclerAdapter adapter;

    /**
     * 请求的类型
     */
    private int type = 0;

    private View rootView;
    private boolean userVisible;

    /** MVP*/
    private ConcernListContract.Presenter presenter;

    /**
     * 请求关注列表
     */
    private void requestConcernList(boolean refresh) {
        // Sends the current user's uid and the type read from the fragment arguments; presenter
        // must already have been set through setPresenter before this runs.
        HashMap<String, String> parames = new HashMap<>();
        parames.put("uid", UserManager.getInstance().getUser().getUid());
        parames.put("type", type + "");
        presenter.load(parames);
    }

    /**
     * 显示列表
     */
    private void showListView() {
        loadingView.setVisibility(View.GONE);
        lvMyconcernMeactList.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
    }

    /**
     * 显示空View
     */
    private void showEmptyView() {
        // Unlike the error state, the list stays visible here, with the no-data text shown
        // alongside it.
        loadingView.setVisibility(View.GONE);
        lvMyconcernMeactList.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误View
     */
    private void showErrorView() {
        // The bound views are nulled by ButterKnife.unbind in onDestroyView, so an error that
        // arrives after the view is gone returns here without touching them.
        if (loadingView == null || lvMyconcernMeactList == null
                || errorView == null) {
            return;
        }
        if (tvNoData == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        lvMyconcernMeactList.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);
    }
    /**
     * 加载是否在线
     */
    private void loadOnlineStates() {
        // Joins every uid with a trailing comma, then drops the last character: uids 7 and 9 give
        // "7,9," and then "7,9". Only called from showConcerns with a non-empty list, which keeps
        // the substring end from going negative.
        StringBuilder sb = new StringBuilder();
        for (ConcernBean concern : concernList) {
            sb.append(concern.getUid()).append(",");
        }
        Map<String, String> paramesOnlineStates = new HashMap<>();
        paramesOnlineStates.put("uid",
                sb.substring(0, sb.toString().length() - 1));
        ApiClient.isOnline(paramesOnlineStates, new ListCallback<OnlineState>() {
            @Override
            public void onSuccess(List<OnlineState> data) {
                // The reply can arrive after the fragment is detached; the list is then left as it
                // is.
                if (isDetached())
                    return;
                if(data == null){
                    return;
                }

                // Matches by comparing the numeric state uid, as a string, with the bean's uid; a
                // concern with no matching entry keeps its previous online flag.
                for (ConcernBean concern : concernList) {
                    for (OnlineState onlineState : data) {
                        if (String.valueOf(onlineState.getUid()).equals(concern.getUid())) {
                            concern.setIsOnline(onlineState.getIsonline());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onCacheLoaded(List<OnlineState> cache) {
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
            }
        });
    }

    @Override
    public void initViews() {
        // Requires an int "type" in the fragment arguments; it is sent with every list request.
        type = getArguments().getInt("type");
        concernList = new ArrayList<>();
        lvMyconcernMeactList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        lvMyconcernMeactList.setOnRefreshListener(()-> requestConcernList(true));
        adapter = new BaseRecyclerAdapter<ConcernBean>(getActivity(), R.layout.b1, concernList) {
            @Override
            protected void convert(ViewHolder holder, ConcernBean item, int position) {
                holder.setImageUrl(R.id.e2, item.getAvatar());
                holder.setText(R.id.e4, item.getName());
                holder.setText(R.id.dy, "3".equals("" + item.getAge()) ? "23" : "" + item.getAge());
                holder.setText(R.id.e1, !TextUtils.isEmpty(item.getCityId()) ? item.getCityId() : "未设置");
                ColorMatrix matrix = new ColorMatrix();
                ColorMatrixColorFilter colorMatrixColorFilter = null;
                // A flag of 0 gets a zero-saturation filter that renders the avatar in grayscale;
                // any other flag uses saturation 1, which keeps the original colors.
                if (item.getIsOnline() == 0) {
                    matrix.setSaturation(0);
                    colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);
                } else {
                    matrix.setSaturation(1);
                    colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);
                }
                holder.setColorFilter(R.id.e2, colorMatrixColorFilter);
                holder.setText(R.id.e6, "" + item.getPicCount());
            }
        };
        lvMyconcernMeactList.setIAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The click position runs two ahead of the concernList index, so the first concern
                // is at position 2.
                final ConcernBean concernBean = concernList.get(position - 2);
                Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
                userInfoIntent.putExtra("uid", concernBean.getUid());
                userInfoIntent.putExtra("nickname", concernBean.getName());
                startActivity(userInfoIntent);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        // Tapping the error view and pulling to refresh both repeat the same request.
        errorView.setOnClickListener(v -> requestConcernList(true));

        //首次加载
        requestConcernList(true);
    }

    /** BEGIN MVP*/
    /**
     * 设置Presenter
     */
    @Override
    public void setPresenter(ConcernListContract.Presenter presenter) {
        this.presenter = presenter;
    }
    /**
     * 显示错误View
     */
    @Override
    public void showError(String errorCode, String message) {
        showErrorView();
    }
    /**
     * 显示关注列表，控制不同情况下显示不同UI
     */
    @Override
    public void showConcerns(List<ConcernBean> data) {
        // Results can arrive after detach or after the views were unbound; both cases drop the
        // result.
        if (isDetached())
            return;
        if(lvMyconcernMeactList == null){
            return;
        }
        // Ends any running pull-to-refresh indicator before the list contents change.
        lvMyconcernMeactList.setRefreshing(false);
        // An empty or null result empties concernList and shows the no-data text
        // over the list.
        if (data == null || data.size() == 0) {
            concernList.clear();
            adapter.notifyDataSetChanged();
            showEmptyView();
        } else {
            // Online states are fetched only on this non-empty path; their reply later updates
            // these same beans and refreshes the adapter again.
            concernList.clear();
            concernList.addAll(data);
            adapter.notifyDataSetChanged();
            //加载在线状态
            loadOnlineStates();
            showListView();
        }
    }
    /** END MVP*/

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view survives onDestroyView in rootView, so a returning fragment reuses it
        // and only rebinds the fields and creates a new presenter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.d_, null);
        }
        ButterKnife.bind(this, rootView);
        //MVP
        new ConcernListPresenter(this, rootView.getContext());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; rootView itself is kept for reuse.
        ButterKnife.unbind(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }
}
