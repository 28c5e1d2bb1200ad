/*
 * Shows the user's withdrawal records in a paged XListView with pull-to-refresh and load-more.
 * After the activity is created, initViews attaches the adapter and listener and loads page 1.
 * Refresh and load-more set page and the refreshing flag, then loadRecords sends uid and page to
 * the API. The callback replaces the items on a refresh, appends them on a load-more, and toggles
 * the no-data tip. Results that arrive while the fragment is hidden, or that come with a null
 * list, are discarded and the page step is undone.
 */
package com.midalio.android.fate_it.ui.moneybag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.WithdrawRecordAdapter;
import com.midalio.android.fate_it.bean.WithDrawRecordItem;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.XListView;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;
import java.util.List;

/**
 * Function:树提现记录
 */
public class TreeFragment extends LazyLoadFragment {
	@Bind(R.id.a78)
	XListView xlistview;
	@Bind(R.id.z2)
	TextView tvDataTip;

	private WithdrawRecordAdapter adapter;
	private boolean refreshing = true;
	private int page = 1;
	/**
	 * Cleared by onInvisible and set by onVisible; onSuccess reads it to decide whether to apply a
	 * result.
	 */
	private boolean visible = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.g3, container, false);
		ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		adapter = new WithdrawRecordAdapter();
		xlistview.setPullLoadEnable(true);
		xlistview.setAdapter(adapter);
		xlistview.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				refreshing = true;
				loadRecords();
			}

			@Override
			public void onLoadMore() {
				page++;
				refreshing = false;
				loadRecords();
			}
		});
		loadRecords();
	}

	private void loadRecords() {
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUser().getUid());
		params.put("page", String.valueOf(page));

		ApiClient.withdrawPassport(params, new ListCallback<WithDrawRecordItem>() {
			@Override
			public void onFailure(String code, String msg) {
				ToastUtils.show(msg);
				if (!refreshing) {
					page--;
				}
				if (xlistview != null) {
					// Both the refresh and the load-more spinners are stopped, whichever kind of
					// request failed.
					xlistview.stopRefresh();
					xlistview.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(List<WithDrawRecordItem> data) {
				// A null list is ignored. An empty list still passes and, on a refresh, shows the no-data tip.
				if (visible && data != null) {
					if (xlistview == null) return;
					if (adapter != null && data.size() > 0) {
						if (tvDataTip != null) {
							tvDataTip.setVisibility(View.GONE);
						}
					} else if (refreshing) {
						if (tvDataTip != null) {
							tvDataTip.setVisibility(View.VISIBLE);
						}
					}
					// Load-more stays enabled only after a page of at least 20 items, so a page of
					// 15 turns it off.
					xlistview.setPullLoadEnable(data.size() >= 20);
					if (refreshing) {
						adapter.setItems(data);
						xlistview.stopRefresh();
					} else {
						adapter.appendItems(data);
						xlistview.stopLoadMore();
					}
				} else {
					// A dropped load-more result rolls page back, so page 2 returns to 1 and is
					// fetched again on the next load-more.
					if (!refreshing) {
						page--;
					}
					if (xlistview != null) {
						xlistview.stopRefresh();
						xlistview.stopLoadMore();
					}
				}
			}

			@Override
			public void onCacheLoaded(List<WithDrawRecordItem> data) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	protected void onInvisible() {
		visible = false;
	}

	@Override
	protected void onVisible() {
		visible = true;
	}
}
