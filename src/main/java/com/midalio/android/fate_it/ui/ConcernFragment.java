/*
 * Shows the list of users the current user follows, greying out the avatars of users who are
 * offline. When the fragment becomes visible, loadConcernList asks the server for the follow list.
 * onConcernsLoaded then refills the shared concernList and refreshes the adapter, and
 * loadOnlineStatus fetches online flags for those uids and writes them into the same beans. Each
 * show* helper leaves exactly one of the loading, list, error and no-data views visible. A long
 * press asks whether to unfollow and reloads the list after a successful unfollow, while a tap
 * opens that user's profile.
 */
package com.midalio.android.fate_it.ui;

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
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我关注的列表
 */
public class ConcernFragment extends LazyLoadFragment {

    /**
     * Holds the latest value passed to setUserVisibleHint, stored next to the superclass's own
     * handling of the hint.
     */
    private boolean isVisibleToUser;
    @Bind(R.id.px)
    IRecyclerView lvMyconcernMeactList;
    @Bind(R.id.pq)
    View loadingView;
    @Bind(R.id.af)
    View errorView;
    @Bind(R.id.a1a)
    TextView tvNoData;

    /**
     * Backing list shared with the adapter; it is refilled in place with clear and addAll, so the
     * adapter keeps the same reference, and online flags are written into these same beans.
     */
    private List<ConcernBean> concernList;
    private BaseRecyclerAdapter<ConcernBean> adapter;
    /**
     * Cached root view, inflated once and returned again on later onCreateView calls, so the view
     * hierarchy survives the fragment's view being destroyed.
     */
    private View rootView;


    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {
        loadConcernList(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only on the first call; ButterKnife.bind and initViews still run on
        // every call, because onDestroyView unbinds the fields and initViews creates a new list
        // and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bk, null);
        }
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the four bound views; load callbacks that arrive after this point rely on the null
        // checks in showErrorView and onConcernsLoaded.
        ButterKnife.unbind(this);
    }

    /**
     * Sends a follow request with type "false" for the current user and the given uid. A normal
     * response reloads the whole list, a failure shows a toast, and the async response is handled
     * by an empty method.
     */
    private void cancelConcern(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", uid);
        params.put("type", "false");
        ApiClient.follow(params, new ResponseListener() {
            public void handleAsyncResponse(String response) {

            }

            public void handleCancelSuccess(String response) {
                loadConcernList(true);
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((String) response);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                ToastUtils.show("取消失败，请查看网络");
            }

            @Override
            public void onResponse(Object response) {
                handleCancelSuccess((String) response);
            }
        });
    }

    /**
     * Requests the current user's follow list with type "0". Cached results are ignored by the
     * empty onCacheLoaded, so only the network success or failure changes the views.
     */
    private void loadConcernList(boolean isLoadFresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("type", "0");
        ApiClient.getFollowList(params, new ListCallback<ConcernBean>() {
            @Override
            public void onCacheLoaded(List<ConcernBean> response) {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                onLoadFailed(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(List<ConcernBean> response) {
                onConcernsLoaded(response);
            }
        });

    }

    /**
     * The negative button has no listener and only closes the dialog; the positive button
     * unfollows otherUid and then dismisses the dialog.
     */
    private void showCancelConcernDialog(final String otherUid) {
        new ConfirmDialog.DialogBuilder(getActivity())
                .setCancelable(true)
                .setMessage("是否取消对此人的关注？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    cancelConcern(otherUid);
                    dialog.dismiss();
                }).create().show();
    }

    private void showListView() {
        loadingView.setVisibility(View.GONE);
        lvMyconcernMeactList.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
    }

    private void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        lvMyconcernMeactList.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Guards against a failure callback that arrives after onDestroyView has unbound the views.
     */
    private void showErrorView() {
        if (loadingView == null || lvMyconcernMeactList == null || errorView == null || tvNoData == null) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        lvMyconcernMeactList.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);
    }

    /**
     * Joins every uid with commas and drops the last comma: uids 12 and 34 give "12,34," and then
     * "12,34". The list must be non-empty, or substring(0, -1) throws; onConcernsLoaded only calls
     * this after filling a non-empty list.
     */
    private void loadOnlineStatus() {
        StringBuilder stringBuilder = new StringBuilder();
        for (ConcernBean bean : concernList) {
            stringBuilder.append(bean.getUid());
            stringBuilder.append(",");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", stringBuilder.substring(0, stringBuilder.length() - 1));
        ApiClient.isOnline(params, new ListCallback<OnlineState>() {
            @Override
            public void onCacheLoaded(List<OnlineState> response) {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess(List<OnlineState> response) {
                if (isDetached() || response == null) {
                    return;
                }

                // Matches each bean against every returned state by comparing uid strings. Beans
                // with no match keep their previous flag, and if several states match one bean,
                // the last one wins.
                for (ConcernBean bean : concernList) {
                    for (OnlineState state : response) {
                        if (String.valueOf(state.getUid()).equals(bean.getUid())) {
                            bean.setIsOnline(state.getIsonline());
                        }
                    }
                }
                // Redraws the rows so each avatar's colour filter reflects the new online flags.
                adapter.notifyDataChanged();
            }
        });
    }

    public void initViews() {
        concernList = new ArrayList<>();
        lvMyconcernMeactList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        lvMyconcernMeactList.setOnRefreshListener(() -> loadConcernList(true));
        // Each row shows the avatar, name, age, city (or "未设置" when the city is null or empty),
        // and picture count.
        adapter = new BaseRecyclerAdapter<ConcernBean>(getActivity(), R.layout.b1, concernList) {
            @Override
            protected void convert(ViewHolder holder, ConcernBean concernBean, int position) {
                holder.setImageUrl(R.id.e2, concernBean.getAvatar());
                holder.setText(R.id.e4, concernBean.getName());
                holder.setText(R.id.dy, concernBean.getAge() + "");
                holder.setText(R.id.e1, !TextUtils.isEmpty(concernBean.getCityId()) ? concernBean.getCityId() : "未设置");


                ColorMatrixColorFilter colorMatrixFilter;
                ColorMatrix pulseMatrix = new ColorMatrix();
                // An online value of 0 gives saturation 0, which renders the avatar in greyscale;
                // any other value gives saturation 1, the identity matrix, so full colour. The
                // filter is set on every bind because recycled rows keep their previous filter.
                if (concernBean.getIsOnline() == 0) {
                    pulseMatrix.setSaturation(0);
                    colorMatrixFilter = new ColorMatrixColorFilter(pulseMatrix);
                } else {
                    pulseMatrix.setSaturation(1);
                    colorMatrixFilter = new ColorMatrixColorFilter(pulseMatrix);
                }
                holder.setColorFilter(R.id.e2, colorMatrixFilter);
                holder.setText(R.id.e6, concernBean.getPicCount() + "");
            }
        };
        lvMyconcernMeactList.setIAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewListeners.OnItemClickListener() {

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Positions reported here are two ahead of the concernList index, so position 2
                // maps to the first bean; the same offset is used for taps.
                showCancelConcernDialog(concernList.get(position - 2).getUid());
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                ConcernBean concernBean = concernList.get(position - 2);
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("uid", concernBean.getUid());
                intent.putExtra("nickname", concernBean.getName());
                startActivity(intent);
            }
        });

        // Tapping the error view retries the load.
        errorView.setOnClickListener(v -> loadConcernList(true));
    }

    public void onLoadFailed(String errorCode, String errorMessage) {
        showErrorView();
    }

    public void onConcernsLoaded(List<ConcernBean> result) {
        // Drops results that arrive after the fragment is detached or its views have been unbound.
        if (isDetached() || lvMyconcernMeactList == null) {
            return;
        }
        // Stops the pull-to-refresh indicator before either branch runs.
        lvMyconcernMeactList.setRefreshing(false);
        // With a null or empty result, only the view switches to the no-data state; concernList
        // and the adapter keep their previous contents.
        if (result == null || result.size() == 0) {
            showNoDataView();
            return;
        }
        concernList.clear();
        concernList.addAll(result);
        adapter.notifyDataChanged();
        // Online status is requested only after concernList is filled, since loadOnlineStatus
        // builds its uid list from it.
        loadOnlineStatus();
        showListView();
    }

}
