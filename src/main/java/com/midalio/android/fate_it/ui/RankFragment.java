/*
 * Shows a ranking list for one list type, read from the fragment arguments, over a selectable date
 * range fetched through ApiClient.getNewSortList. Each time the lazy-load base reports the
 * fragment visible, and on pull-to-refresh, retry or a period pick, loadRanks reloads the list.
 * startTime and rankPeriod are shared fields: the filter popup changes them, and the next reload
 * uses them. Four show methods switch between the spinner, list, empty and network-error views.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.adapter.RankAdapter;
import com.midalio.android.fate_it.bean.UserRank;
import com.midalio.android.fate_it.dialog.RankPopup;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.share.LoadMoreFooterView;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DateUtils;
import com.midalio.android.fate_it.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankFragment extends LazyLoadFragment {
	private View rootView;

	private IRecyclerView recyclerView;

	private RankAdapter adapter;
	/**
	 * rankPeriod: 1 today, 2 this week, 3 this month; set by itemsOnClick and handed to each new
	 * RankPopup.
	 */
	private int rankPeriod = 1;
	private WindowManager.LayoutParams windowParams;
	private RankPopup rankFilterDialog;
	private LoadMoreFooterView footerView;

	private int gender;

	private List<UserRank.UserRK> rankList;

	private boolean loading = false;
	private int listType = 1;
	private TextView myRankView;
	private TextView myValueView;
	private View networkErrorView;
	private String startTime;

	/**
	 * Clears loading and, unless detached, shows the network-error view when showError is true or
	 * the empty view otherwise. Code "404", which loadRanks passes when no network is available,
	 * also shows a toast.
	 */
	private void onLoadFailed(String code, String msg, boolean showError) {
		loading = false;
		if (isDetached()) return;
		if (showError) {
			showError();
		} else {
			showEmpty();
		}
		if (!TextUtils.isEmpty(code) && code.equals("404")) {
			ToastUtils.show(R.string.cd);
		}
	}

	/**
	 * Shows the spinner, then requests ranks from startTime to the date one day ahead (24 * 60 *
	 * 60 * 1000 = 86,400,000 ms, which fits an int). With no network it fails at once with code
	 * "404" and the error view. A non-empty result replaces rankList when isRefresh is true and is
	 * appended otherwise.
	 */
	private void loadRanks(final boolean isRefresh, int type, String startTime) {
		showLoading();
		if (!NetUtils.isNetworkAvailable()) {
			onLoadFailed("404", "", true);
			return;
		}
		DateUtils.formatDate(System.currentTimeMillis());
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUser().getUid());
		params.put("type", String.valueOf(type));
		params.put("startTime", startTime);
		params.put("endTime", DateUtils.formatDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
		ApiClient.getNewSortList(params, new ListCallback<UserRank.UserRK>() {
			@Override
			public void onCacheLoaded(List<UserRank.UserRK> cache) {
			}

			@Override
			public void onSuccess(List<UserRank.UserRK> userRanks) {
				loading = false;
				// A detached fragment or a null list falls to the empty view without touching
				// rankList.
				if (isDetached() || userRanks == null) {
					showEmpty();
					return;
				}
				if (isRefresh) {
					recyclerView.setRefreshing(false);
				}
				if (userRanks.size() == 0) {    //没有数据
					showEmpty();
				} else {
					if (isRefresh) {
						rankList.clear();
					}
					rankList.addAll(userRanks);
					footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
					adapter.notifyDataSetChanged();
					showList();
				}
			}

			@Override
			public void onFailure(String code, String msg) {
				onLoadFailed(code, msg, false);
			}
		});

	}

	private void initViews() {
		rankList = new ArrayList<>();
		// Integer.parseInt throws NumberFormatException if the stored gender id is not numeric.
		gender = Integer.parseInt(UserManager.getInstance().getUser().getGenderId());
		startTime = DateUtils.formatDate(System.currentTimeMillis());
		// Requires a "type" argument bundle; without arguments getArguments() is null and this
		// throws.
		listType = getArguments().getInt("type");
		myRankView = (TextView) rootView.findViewById(R.id.a2d);
		myValueView = (TextView) rootView.findViewById(R.id.a2c);
		// For list type 1 the value label is chosen by gender: one text when gender is 1, the
		// other for any other value.
		if (listType == 1) {
			myValueView.setText("我的" + (gender == 1 ? "财富值:" : "魅力值:"));
		}

		rankTypeView = (TextView) rootView.findViewById(R.id.zy);

		rankTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRankFilter(rootView);
			}
		});

		recyclerView = (IRecyclerView) rootView.findViewById(R.id.pz);
		recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
		recyclerView.getItemAnimator().setChangeDuration(0L);
		adapter = new RankAdapter(getActivity(), rankList);
		footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
		recyclerView.setIAdapter(adapter);
		// Pull-to-refresh reuses the current listType and startTime, so the chosen period is kept.
		recyclerView.setOnRefreshListener(() -> {
			loadRanks(true, listType, startTime);

		});
		adapter.setOnItemClickListener((v, position) -> {
		});

		loadingView = rootView.findViewById(R.id.n9);
		emptyView = rootView.findViewById(R.id.ru);
		networkErrorView = rootView.findViewById(R.id.tb);
		(networkErrorView.findViewById(R.id.pl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRanks(true, listType, startTime);
			}
		});
		networkErrorHint = rootView.findViewById(R.id.rx);
	}

	private View loadingView;
	private View emptyView;
	private TextView rankTypeView;
	private View networkErrorHint;

	/**
	 * Only turns the spinner on; the other views keep their state until showList, showEmpty or
	 * showError sets all five.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);
		networkErrorHint.setVisibility(View.GONE);
	}

	private void showEmpty() {
		loadingView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		networkErrorView.setVisibility(View.GONE);
		networkErrorHint.setVisibility(View.GONE);
	}

	private void showError() {
		loadingView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.VISIBLE);
		networkErrorHint.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onInvisible() {

	}

	/**
	 * Reloads every time the fragment becomes visible.
	 */
	@Override
	protected void onVisible() {
		loadRanks(true, listType, startTime);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView is inflated once and reused, so initViews runs only on the first onCreateView
		// and list state survives view recreation.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.h, null);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.za:
					//本月排名
					rankPeriod = 3;
					// 29L forces long arithmetic: 29 × 86,400,000 = 2,505,600,000 ms would
					// overflow an int, while the week's 6 days (518,400,000 ms) still fit. With
					// the one-day-ahead end date, the month range covers today and the 29 days
					// before.
					startTime = DateUtils.formatDate(System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000);
					rankTypeView.setText("本月排名");
					break;
				case R.id.zb:
					//本周排名
					rankPeriod = 2;
					startTime = DateUtils.formatDate(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000);
					rankTypeView.setText("本周排名");
					break;
				case R.id.zc:
					//今日排名
					rankPeriod = 1;
					startTime = DateUtils.formatDate(System.currentTimeMillis());
					rankTypeView.setText("今日排名");
					break;
				default:
					break;
			}
			// Every click, an unknown id included, reloads with the current startTime and closes
			// the popup, whose dismiss listener restores the window alpha.
			loadRanks(true, listType, startTime);
			rankFilterDialog.dismiss();
		}

	};

	/**
	 * Builds a new popup on each call with the current period and list type and anchors it at the
	 * bottom centre of the R.id.q3 view. It dims the activity window to alpha 0.7, and dismissal
	 * sets it back to 1.
	 */
	public void showRankFilter(View view) {
		rankFilterDialog = new RankPopup(getActivity(), itemsOnClick, rankPeriod, listType);
		rankFilterDialog.showAtLocation((View) rootView.findViewById(R.id.q3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		windowParams = getActivity().getWindow().getAttributes();
		windowParams.alpha = 0.7f;
		getActivity().getWindow().setAttributes(windowParams);
		rankFilterDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				windowParams = getActivity().getWindow().getAttributes();
				windowParams.alpha = 1f;
				getActivity().getWindow().setAttributes(windowParams);
			}
		});
	}
}
