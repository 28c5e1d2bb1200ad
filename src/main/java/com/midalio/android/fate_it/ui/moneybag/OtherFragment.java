/*
 * Shows a paged list of other records for the logged-in user, with pull-to-refresh and load-more
 * on an XListView. initViews runs once the activity is created: it hides the summary row and the
 * button, attaches the adapter and listener, then fetches page 1. Refresh resets page to 1 and
 * load-more advances it, and then loadRecords asks the API for that page. The callback reads the
 * shared page and refreshing fields to replace or append items and to stop the matching spinner,
 * and it drops results that arrive while the fragment is hidden.
 */
package com.midalio.android.fate_it.ui.moneybag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.OtherRecordAdapter;
import com.midalio.android.fate_it.bean.OtherRecordItem;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.XListView;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function:其他记录
 */
public class OtherFragment extends LazyLoadFragment {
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

	private OtherRecordAdapter adapter;
	private List<OtherRecordItem> records;
	/**
	 * Page of the current request, starting at 1; it is stepped back by one when a load-more
	 * request fails or its result is dropped.
	 */
	private int page = 1;
	/**
	 * True when the current request is a refresh, which replaces the items, and false for a
	 * load-more, which appends them.
	 */
	private boolean refreshing = true;
	private boolean visible = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.eu, container, false);
		ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		records = new ArrayList<>();
		btnOneKey.setVisibility(View.GONE);
		llSummary.setVisibility(View.GONE);

		btnOneKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		adapter = new OtherRecordAdapter();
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

		ApiClient.dealPassport(params, new ListCallback<OtherRecordItem>() {
			@Override
			public void onFailure(String code, String msg) {
				ToastUtils.show(msg);
				// This undoes the increment from onLoadMore, so a failed request for page 3 leaves
				// page at 2 and the next load-more asks for 3 again.
				if (!refreshing) {
					page--;
				}
				if (xlistview != null) {
					if (refreshing) {
						xlistview.stopRefresh();
					} else {
						xlistview.stopLoadMore();
					}
				}
			}

			@Override
			public void onSuccess(List<OtherRecordItem> data) {
				// A null tvDataTip means unbind has run and the views are gone, so nothing is
				// touched.
				if (tvDataTip == null) return;
				if (!visible) {
					if (refreshing) {
						xlistview.stopRefresh();
					} else {
						page--;
						xlistview.stopLoadMore();
					}
					return;
				}
				if (adapter != null && data.size() > 0) {
					tvDataTip.setVisibility(View.GONE);
				} else if (refreshing) {
					tvDataTip.setVisibility(View.VISIBLE);
				}

				if (xlistview == null || adapter == null) return;
				// A page of 20 or more items keeps load-more on, while a shorter page, for example
				// 7 items, turns it off.
				xlistview.setPullLoadEnable(data.size() >= 20);

				if (refreshing) {
					adapter.setItems(data);
					xlistview.stopRefresh();
				} else {
					adapter.appendItems(data);
					xlistview.stopLoadMore();
				}
			}

			@Override
			public void onCacheLoaded(List<OtherRecordItem> data) {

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
