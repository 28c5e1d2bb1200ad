/*
 * Shows a VIP purchase screen: two plans to pick from (monthly and quarterly), their prices and
 * per-day cost, a VIP user count, a description text, and a button that opens PaymentActivity1 for
 * the chosen plan. Views are bound in onCreateView and released in onDestroyView. initView wires
 * the click listeners and asks the presenter for the VIP count and for news. Each time the page
 * becomes visible, onVisible fetches prices from ApiClient and reloads the description.
 * selectedType, price, productName and payType hold the current choice; onClick and the price
 * callback both write them, and the pay button reads them.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.News;
import com.midalio.android.fate_it.bean.PriceBean;
import com.midalio.android.fate_it.bean.VipUserCount;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.ui.PaymentActivity1;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.ChannelUtils;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class VipFragment extends LazyLoadFragment implements View.OnClickListener,
		VipNewsContract.VipNewsView {
	@Bind(R.id.vm)
	ScrollView scrollView;
	@Bind(R.id.a7u)
	LinearLayout ycoinFirstLl;
	@Bind(R.id.a7t)
	ImageView ycoinFirstIv;
	@Bind(R.id.a7w)
	LinearLayout ycoinSecondLl;
	@Bind(R.id.a7v)
	ImageView ycoinSecondIv;
	@Bind(R.id.a75)
	Button wxPayVipBt;
	@Bind(R.id.ec)
	TextView vipNumTv;
	@Bind(R.id.z7)
	TextView tvDes;
	@Bind(R.id.y6)
	TextView tvContact;
	@Bind(R.id.a1u)
	TextView tvPrice1;
	@Bind(R.id.a1v)
	TextView tvPrice2;
	@Bind(R.id.a21)
	TextView tvPricePer1;
	@Bind(R.id.a22)
	TextView tvPricePer2;
	private int selectedType; // 钻石类型 1：月付 2：季付
	private Timer timer = new Timer();
	/**
	 * These defaults describe the quarterly plan, so paying before any selection or price load
	 * sends 100 with VIP_QUARTER.
	 */
	private int price = 100;
	private String productName = "钻石VIP季付";
	private TYPE payType = TYPE.VIP_QUARTER;
	private VipNewsContract.VipNewsPresenterApi presenter;
	/**
	 * Set by onVisible and onInvisible; the price callback discards results that arrive while this
	 * flag is false.
	 */
	private boolean visible;
	/**
	 * Created in initView. Index 0 feeds the first plan block and index 1 the second, so once the
	 * list has entries, showPrices and onClick expect at least two.
	 */
	private List<PriceBean> priceList;

	/**
	 * Highlights only the block matching selectedType. While selectedType is still 0, both blocks
	 * use g0 and both check images stay hidden.
	 */
	private void updateSelection() {
		ycoinFirstLl.setBackgroundResource(
				selectedType == 1 ? R.drawable.g1 : R.drawable.g0);
		ycoinSecondLl.setBackgroundResource(
				selectedType == 2 ? R.drawable.g1 : R.drawable.g0);
		ycoinFirstIv.setVisibility(selectedType == 1 ? View.VISIBLE : View.GONE);
		ycoinSecondIv.setVisibility(selectedType == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.er, container, false);
		ButterKnife.bind(this, view);
		// The presenter is not stored here. The field is filled only through setPresenter, and
		// initView depends on it being set.
		new VipNewsPresenter(this, view.getContext());
		return view;
	}

	private void loadPrices() {
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUid() + "");
		params.put("channel", ChannelUtils.getChannel());
		ApiClient.getPriceJson(params, new ListCallback<PriceBean>() {

			@Override
			public void onSuccess(List<PriceBean> priceBeans) {
				// An empty response leaves the prices, price and payType already in place
				// untouched.
				if (priceBeans.size()==0){
					return;
				}else {
					// 只在页面可见时刷新价格
					if (visible){
						priceList.clear();
						priceList.addAll(priceBeans);
						// Index 0 is the monthly plan, index 1 the quarterly one. After each refresh
						// the chosen plan, or the quarterly default, stays the pay target.
						int index = selectedType == 1 ? 0 : 1;
						payType.setMoney(Integer.parseInt(priceList.get(index).getMoney()));
						payType.setType(Integer.parseInt(priceList.get(index).getType()));
						// Uses integer division, so money "2980" gives a price of 29 and the
						// remainder is dropped.
						price = Integer.parseInt(priceList.get(index).getMoney()) / 100;
						showPrices();
					}

				}
			}

			@Override
			public void onCacheLoaded(List<PriceBean> priceBeans) {

			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {

			}
		});
	}

	private void showPrices() {
		// Worked example: money "2980" shows ￥29, and the float division 29.8/30 ≈ 0.99 prints
		// with one decimal as 1.0元/天. The second line divides by 90 instead.
		tvPrice1.setText("￥" + Integer.parseInt(priceList.get(0).getMoney())/100); //月付价格
		tvPricePer1.setText(String.format("%.1f",Float.parseFloat(priceList.get(0).getMoney())/ 100/30) + "元/天"); //月付每天的价格
		tvPrice2.setText("￥" + Integer.parseInt(priceList.get(1).getMoney())/100); //季付价格
		tvPricePer2.setText(String.format("%.1f", Float.parseFloat(priceList.get(1).getMoney())/ 100/90) + "元/天"); //季付每天的价格
	}

	/**
	 * The price callback and onClick both use the priceList created here, so this must run before
	 * they do. It also needs presenter to be set already.
	 */
	@Override
	public void initView() {
		tvContact.setText(CommonUtil.getCommonConfig().getContact());
		priceList = new ArrayList<>();
		ycoinFirstLl.setOnClickListener(this);
		ycoinSecondLl.setOnClickListener(this);
		// The intent reads payType, productName and price at click time, so the last plan click or
		// price refresh decides what is ordered.
		wxPayVipBt.setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(v.getContext(), PaymentActivity1.class);
			intent.putExtra("type", payType);
			intent.putExtra("title", "订单信息：" + productName + price + "元");
			startActivity(intent);
		});
		//vip数量统计
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUser().getUid());
		presenter.loadVipInfo(params);
		//请求news
		HashMap<String, String> param = new HashMap<>();
		param.put("type", "1");
		presenter.loadNews(param);
	}

	@Override
	public void setPresenter(VipNewsContract.VipNewsPresenterApi presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showVipInfo(VipUserCount vipUserCount) {
		// vipNumTv is null after unbind, so a reply that arrives after the view is destroyed is
		// dropped here.
		if (isDetached() || vipUserCount == null || vipNumTv == null) {
			return;
		}
		vipNumTv.setText("" + vipUserCount.getNumbs());
	}

	@Override
	public void showNews(List<News> news) {
		if (isDetached() || news == null) {
			return;
		}
	}

	@Override
	protected void onInvisible() {
		visible = false;
	}

	/**
	 * Every visit re-fetches prices and rebuilds tvDes from the vip text in the stored config
	 * JSON, leaving it blank otherwise.
	 */
	@Override
	protected void onVisible() {
		visible = true;
		loadPrices();
		String newConfig = UserManager.getInstance().getConfig();
		String des = "";
		if (!"".equals(newConfig)){
			CommonConfig commonConfig = (CommonConfig) JsonUtils.fromJson(newConfig, (Type) CommonConfig.class);
			des = commonConfig.getViptxt();
		}
		tvDes.setText(des);
	}

	@Override
	public void showError(String code, String msg) {

	}

	@Override
	public void showNewsError(String code, String msg) {

	}

	/**
	 * A click sets the plan's name and selectedType, then takes price and payType from the loaded
	 * list. When no prices have arrived, it falls back to fixed values: 50 with VIP_MOUNTH or 100
	 * with VIP_QUARTER.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.a7u:
				productName = "钻石VIP月付";
				selectedType = 1;
				if (priceList.size() == 0) {
					price = 50;
					payType = TYPE.VIP_MOUNTH;
				} else {
					PriceBean item = priceList.get(0);
					price = Integer.parseInt(item.getMoney()) / 100;
					// Here the current payType object is updated in place with the loaded type and
					// money rather than replaced, so it stays whichever TYPE value was last
					// assigned.
					payType.setType(Integer.parseInt(item.getType()));
					payType.setMoney(Integer.parseInt(item.getMoney()));
				}

				break;
			case R.id.a7w:
				productName = "钻石VIP季付";
				selectedType = 2;
				if (priceList.size() == 0) {
					price = 100;
					payType = TYPE.VIP_QUARTER;
				} else {
					PriceBean item = priceList.get(1);
					price = Integer.parseInt(item.getMoney()) / 100;
					payType.setType(Integer.parseInt(item.getType()));
					payType.setMoney(Integer.parseInt(item.getMoney()));
				}
				break;
		}
		// Runs after either plan click and redraws the highlight from the new selectedType.
		updateSelection();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields through the binder's unbind once the view hierarchy is
		// gone.
		ButterKnife.unbind(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer before teardown stops any tasks scheduled on it from running after
		// the fragment is destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
