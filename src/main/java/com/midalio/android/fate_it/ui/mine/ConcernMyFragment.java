/*
 * Shows a pull-to-refresh list of ConcernBean rows fetched through a presenter, switching the
 * screen between a loading panel and the list. onCreateView inflates the layout once, binds the
 * view fields and builds a ConcernPresenter; the presenter field is filled only through
 * setPresenter. initView then wires the list and sends the first request. requestData passes the
 * request to presenter.load, and the answer comes back in showConcerns or showError, both of which
 * clear the loading flag so that the next request can go out.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.ConcernAdapter;
import com.midalio.android.fate_it.bean.ConcernBean;
import com.midalio.android.fate_it.ui.UserInfoActivity;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.XListView;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;
import java.util.List;

public class ConcernMyFragment extends LazyLoadFragment implements
        ConcernContract.View2 {
    @Bind(R.id.pq)
    View layoutLoading;
    @Bind(R.id.af)
    View loaderrorLinearLayout;
    @Bind(R.id.bn)
    Button btnMyconcernBeactOpenvip;
    @Bind(R.id.pw)
    XListView lvMyconcernBeactList;
    @Bind(R.id.r3)
    RelativeLayout myconcernBeactRelativeLayout;
    private ConcernContract.Presenter presenter;
    private ConcernAdapter adapter;
    private View rootView;
    /**
     * Set when a request starts and cleared in showError and showConcerns; while it is set,
     * requestData returns at once.
     */
    private boolean loading = false;
    /**
     * Decides in showConcerns whether an answer replaces the rows and stops the refresh header, or
     * appends to them and stops the load-more footer.
     */
    private boolean refreshing = true;

    /**
     * The loading panel replaces the list only when no rows are shown yet, so a refresh over
     * existing rows keeps them visible. The method reads adapter and presenter, so initView must
     * have run first.
     */
    private void requestData(boolean refreshing) {
        if (loading) {
            return;
        }
        loading = true;
        if (adapter.getCount() == 0) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is keyed by the current user's uid with a fixed type of "1".
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("type", "1");
        presenter.load(params);
    }

    private void showLoading() {
        layoutLoading.setVisibility(View.VISIBLE);
        lvMyconcernBeactList.setVisibility(View.GONE);
        loaderrorLinearLayout.setVisibility(View.GONE);
    }

    private void showList() {
        layoutLoading.setVisibility(View.GONE);
        lvMyconcernBeactList.setVisibility(View.VISIBLE);
        loaderrorLinearLayout.setVisibility(View.GONE);
    }

    private void showEmpty() {
        layoutLoading.setVisibility(View.GONE);
        lvMyconcernBeactList.setVisibility(View.VISIBLE);
        loaderrorLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Load-more is disabled, so the list is driven by pull-to-refresh. The first request is sent
     * last, after the adapter exists, because requestData reads its count.
     */
    @Override
    public void initView() {
        lvMyconcernBeactList.setPullLoadEnable(false);
        lvMyconcernBeactList.setHintText((getResources()
                .getString(R.string.g8)));
        lvMyconcernBeactList
                .setXListViewListener(new XListView.XListViewListener() {
                    @Override
                    public void onRefresh() {
                        requestData(true);
                    }

                    @Override
                    public void onLoadMore() {
                        requestData(false);
                    }
                });
        adapter = new ConcernAdapter();
        lvMyconcernBeactList.setAdapter(adapter);
        lvMyconcernBeactList
                .setOnItemClickListener((parent, view, position, id) -> {
                    // 列表带有头部，位置需减一
                    ConcernBean item = (ConcernBean) adapter.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("uid", item.getUid());
                    intent.putExtra("nickname", item.getName());
                    startActivity(intent);
                });
        btnMyconcernBeactOpenvip.setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), MyYCoinActivity.class);
            intent.putExtra("from", true);
            startActivity(intent);
        });
        requestData(true);
    }

    @Override
    public void setPresenter(ConcernContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both the refresh header and the load-more footer are stopped, since either may be active.
     * The null check covers an answer that arrives after onDestroyView has unbound the views.
     */
    @Override
    public void showError(final String errId, final String errMsg) {
        loading = false;
        if (lvMyconcernBeactList != null) {
            lvMyconcernBeactList.stopRefresh();
            lvMyconcernBeactList.stopLoadMore();
            ToastUtils.show(errMsg);
        }
    }

    /**
     * Ignores answers once the fragment is detached or after its views are unbound.
     */
    @Override
    public void showConcerns(List<ConcernBean> data) {
        if (isDetached()) {
            return;
        }
        loading = false;
        if (lvMyconcernBeactList == null) {
            return;
        }
        if (refreshing) {
            lvMyconcernBeactList.stopRefresh();
        } else {
            lvMyconcernBeactList.stopLoadMore();
        }
        // An empty or null page keeps the rows already shown; an empty refresh clears them. The
        // screen state changes only when the adapter is also empty.
        if (data == null || data.size() == 0) {
            if (refreshing) {
                adapter.clear();
            }
            if (adapter.getCount() == 0) {
                showEmpty();
            }
        } else {
            // For example, a refresh answer of 3 rows replaces whatever was shown with those 3,
            // while a load-more answer of 3 on top of 10 shown rows leaves 13.
            if (refreshing) {
                adapter.clear();
                adapter.setItems(data);
            } else {
                adapter.appendItems(data);
            }
            showList();
        }
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * Hides the open-VIP button whenever the user's VIP level is nonzero; nothing in this class
     * makes it visible again.
     */
    @Override
    protected void onVisible() {
        if (UserManager.getInstance().getVipLevel() != 0) {
            btnMyconcernBeactOpenvip.setVisibility(View.GONE);
        }
    }

    /**
     * The root view is inflated without a parent only once and then cached in rootView. A
     * recreated fragment view therefore rebinds the same views and builds a new presenter over
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.d9, null);
        }
        ButterKnife.bind(this, rootView);
        new ConcernPresenter(this, rootView.getContext());
        return rootView;
    }

    /**
     * Unbinding sets the view fields to null, which is why showError and showConcerns check the
     * list for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
