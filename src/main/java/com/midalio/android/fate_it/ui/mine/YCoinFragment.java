/*
 * Shows a Y-coin purchase screen with six price tiles, a coin count, a description, contact text,
 * a share button and a pay button. Each time the fragment becomes visible, prices are fetched from
 * the server and fill the tile labels from list entries 2 to 7. A tile click copies its entry into
 * priceYuan, coinAmount and selectedType, and the pay button passes these to PaymentActivity1.
 * selectedIndex links the two paths, so a price reload re-applies the tile chosen last. Views are
 * bound in onCreateView and cleared in onDestroyView, so the VipNewsView callbacks check for a
 * detached fragment or null views first.
 */
package com.midalio.android.fate_it.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.News;
import com.midalio.android.fate_it.bean.PriceBean;
import com.midalio.android.fate_it.bean.VipUserCount;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.share.ShareManager;
import com.midalio.android.fate_it.ui.PaymentActivity1;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.ChannelUtils;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 购买Y币
 */

public class YCoinFragment extends LazyLoadFragment implements View.OnClickListener, VipNewsContract.VipNewsView {

    @Bind(R.id.ed)
    TextView curYcoinNumTv;

    @Bind(R.id.s3)
    LinearLayout numContainerLl;

    @Bind(R.id.u9)
    TextView relationTv;

    @Bind(R.id.a76)
    Button wxPayYcoinBt;

    /**
     * Tiles come in pairs of a clickable LinearLayout and an ImageView, and selectPriceOption
     * restyles both members of each pair together.
     */
    @Bind(R.id.a7l)
    LinearLayout bt10;
    @Bind(R.id.hi)
    ImageView iv10;

    @Bind(R.id.a7p)
    LinearLayout bt30;
    @Bind(R.id.ho)
    ImageView iv30;

    @Bind(R.id.a7r)
    LinearLayout bt50;
    @Bind(R.id.hs)
    ImageView iv50;

    @Bind(R.id.a7m)
    LinearLayout bt100;
    @Bind(R.id.hj)
    ImageView iv100;

    @Bind(R.id.a7q)
    LinearLayout bt300;
    @Bind(R.id.hp)
    ImageView iv300;

    @Bind(R.id.a7s)
    LinearLayout bt600;
    @Bind(R.id.hu)
    ImageView iv600;

    /**
     * tvPriceN and tvYcoinN label tile N and are filled from prices entry N+1 by showPriceTexts.
     */
    @Bind(R.id.a1u)
    TextView tvPrice1;

    @Bind(R.id.a1v)
    TextView tvPrice2;

    @Bind(R.id.a1w)
    TextView tvPrice3;

    @Bind(R.id.a1x)
    TextView tvPrice4;

    @Bind(R.id.a1y)
    TextView tvPrice5;

    @Bind(R.id.a1z)
    TextView tvPrice6;

    @Bind(R.id.a3k)
    TextView tvYcoin1;

    @Bind(R.id.a3l)
    TextView tvYcoin2;

    @Bind(R.id.a3m)
    TextView tvYcoin3;

    @Bind(R.id.a3n)
    TextView tvYcoin4;

    @Bind(R.id.a3o)
    TextView tvYcoin5;

    @Bind(R.id.a3p)
    TextView tvYcoin6;

    @Bind(R.id.cd)
    Button btnShare;

    @Bind(R.id.z7)
    TextView tvDes;

    @Bind(R.id.y6)
    TextView tvContact;

    /**
     * Kept across view recreation, so onCreateView inflates the layout only once per fragment
     * instance.
     */
    private View rootView;
    /**
     * Assigned only by setPresenter and first used in initViews, so setPresenter must run before
     * initViews.
     */
    private VipNewsContract.VipNewsPresenterApi presenter;

    private Timer refreshTimer = new Timer();
    /**
     * Null until initViews creates it. loadPrices replaces its contents, and onClick treats an
     * empty list as not yet loaded.
     */
    private List<PriceBean> prices;

    /**
     * These defaults describe tile 4 and match its built-in fallback in onClick, so paying before
     * any click or price load orders that tile's amounts.
     */
    private int priceYuan = 100;
    private int coinAmount = 15000;
    /**
     * Set by onVisible and onInvisible. loadPrices drops responses that arrive while it is false.
     */
    private boolean visible;
    private TYPE selectedType = TYPE.YCOIN100;
    private int selectedIndex = 4;

    /**
     * Stores i as selectedIndex and restyles every tile, so the previous highlight is always
     * cleared. For 1 to 6, the tile with that number gets the c6 background and kt image, and the
     * other five get c7 and ku. For 7 and 8, all six tiles get c7 and ku and selectedType is
     * switched. Any other value only changes selectedIndex. Cases 1 to 6 leave selectedType alone
     * because onClick has already set it.
     */
    private void selectPriceOption(int i) {
        selectedIndex = i;
        switch (i) {
            case 1:
                bt10.setBackgroundResource(R.drawable.c6);
                iv10.setImageResource(R.drawable.kt);
                bt30.setBackgroundResource(R.drawable.c7);
                iv30.setImageResource(R.drawable.ku);
                bt50.setBackgroundResource(R.drawable.c7);
                iv50.setImageResource(R.drawable.ku);
                bt100.setBackgroundResource(R.drawable.c7);
                iv100.setImageResource(R.drawable.ku);
                bt300.setBackgroundResource(R.drawable.c7);
                iv300.setImageResource(R.drawable.ku);
                bt600.setBackgroundResource(R.drawable.c7);
                iv600.setImageResource(R.drawable.ku);
                break;
            case 2:
                bt10.setBackgroundResource(R.drawable.c7);
                iv10.setImageResource(R.drawable.ku);
                bt30.setBackgroundResource(R.drawable.c6);
                iv30.setImageResource(R.drawable.kt);
                bt50.setBackgroundResource(R.drawable.c7);
                iv50.setImageResource(R.drawable.ku);
                bt100.setBackgroundResource(R.drawable.c7);
                iv100.setImageResource(R.drawable.ku);
                bt300.setBackgroundResource(R.drawable.c7);
                iv300.setImageResource(R.drawable.ku);
                bt600.setBackgroundResource(R.drawable.c7);
                iv600.setImageResource(R.drawable.ku);
                break;
            case 3:
                bt10.setBackgroundResource(R.drawable.c7);
                iv10.setImageResource(R.drawable.ku);
                bt30.setBackgroundResource(R.drawable.c7);
                iv30.setImageResource(R.drawable.ku);
                bt50.setBackgroundResource(R.drawable.c6);
                iv50.setImageResource(R.drawable.kt);
                bt100.setBackgroundResource(R.drawable.c7);
                iv100.setImageResource(R.drawable.ku);
                bt300.setBackgroundResource(R.drawable.c7);
                iv300.setImageResource(R.drawable.ku);
                bt600.setBackgroundResource(R.drawable.c7);
                iv600.setImageResource(R.drawable.ku);
                break;
            case 4:
                bt10.setBackgroundResource(R.drawable.c7);
                iv10.setImageResource(R.drawable.ku);
                bt30.setBackgroundResource(R.drawable.c7);
                iv30.setImageResource(R.drawable.ku);
                bt50.setBackgroundResource(R.drawable.c7);
                iv50.setImageResource(R.drawable.ku);
                bt100.setBackgroundResource(R.drawable.c6);
                iv100.setImageResource(R.drawable.kt);
                bt300.setBackgroundResource(R.drawable.c7);
                iv300.setImageResource(R.drawable.ku);
                bt600.setBackgroundResource(R.drawable.c7);
                iv600.setImageResource(R.drawable.ku);
                break;
            case 5:
                bt10.setBackgroundResource(R.drawable.c7);
                iv10.setImageResource(R.drawable.ku);
                bt30.setBackgroundResource(R.drawable.c7);
                iv30.setImageResource(R.drawable.ku);
                bt50.setBackgroundResource(R.drawable.c7);
                iv50.setImageResource(R.drawable.ku);
                bt100.setBackgroundResource(R.drawable.c7);
                iv100.setImageResource(R.drawable.ku);
                bt300.setBackgroundResource(R.drawable.c6);
                iv300.setImageResource(R.drawable.kt);
                bt600.setBackgroundResource(R.drawable.c7);
                iv600.setImageResource(R.drawable.ku);
                break;
            case 6:
                bt10.setBackgroundResource(R.drawable.c7);
                iv10.setImageResource(R.drawable.ku);
                bt30.setBackgroundResource(R.drawable.c7);
                iv30.setImageResource(R.drawable.ku);
                bt50.setBackgroundResource(R.drawable.c7);
                iv50.setImageResource(R.drawable.ku);
                bt100.setBackgroundResource(R.drawable.c7);
                iv100.setImageResource(R.drawable.ku);
                bt300.setBackgroundResource(R.drawable.c7);
                iv300.setImageResource(R.drawable.ku);
                bt600.setBackgroundResource(R.drawable.c6);
                iv600.setImageResource(R.drawable.kt);
                break;
            // Cases 7 and 8 pick a type that has no tile of its own, so all six tiles show the
            // unchosen style.
            case 7:
                selectedType = TYPE.YCOIN1000;

                bt10.setBackgroundResource(R.drawable.c7);
                iv10.setImageResource(R.drawable.ku);
                bt30.setBackgroundResource(R.drawable.c7);
                iv30.setImageResource(R.drawable.ku);
                bt50.setBackgroundResource(R.drawable.c7);
                iv50.setImageResource(R.drawable.ku);
                bt100.setBackgroundResource(R.drawable.c7);
                iv100.setImageResource(R.drawable.ku);
                bt300.setBackgroundResource(R.drawable.c7);
                iv300.setImageResource(R.drawable.ku);
                bt600.setBackgroundResource(R.drawable.c7);
                iv600.setImageResource(R.drawable.ku);
                break;
            case 8:
                selectedType = TYPE.YCOIN2000;

                bt10.setBackgroundResource(R.drawable.c7);
                iv10.setImageResource(R.drawable.ku);
                bt30.setBackgroundResource(R.drawable.c7);
                iv30.setImageResource(R.drawable.ku);
                bt50.setBackgroundResource(R.drawable.c7);
                iv50.setImageResource(R.drawable.ku);
                bt100.setBackgroundResource(R.drawable.c7);
                iv100.setImageResource(R.drawable.ku);
                bt300.setBackgroundResource(R.drawable.c7);
                iv300.setImageResource(R.drawable.ku);
                bt600.setBackgroundResource(R.drawable.c7);
                iv600.setImageResource(R.drawable.ku);
                break;
        }

    }

    /**
     * Fetches the price list for the user's uid and channel. On success it replaces prices,
     * re-applies the chosen tile's entry to the payment fields and refreshes the labels. Failure
     * and cached results change nothing.
     */
    private void loadPrices() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUid() + "");
        map.put("channel", ChannelUtils.getChannel());
        ApiClient.getPriceJson(map, new ListCallback<PriceBean>() {
            @Override
            public void onSuccess(List<PriceBean> priceBeen) {
                // A non-empty list must hold at least eight entries, since showPriceTexts reads
                // entries 2 to 7. Each money, coin and type value must also parse as an int.
                if (priceBeen.size() == 0) {
                    return;
                }
                // A response that arrives after the page went invisible is dropped, and prices and
                // the labels stay as they were.
                if (!visible) {
                    return;
                }
                // Clearing first replaces the old list instead of appending to it, so repeated
                // loads keep the entry positions that the tiles rely on.
                prices.clear();
                prices.addAll(priceBeen);
                // Entry 5 sits behind tile 4, the default. Money is counted in hundredths, so
                // "10000" gives priceYuan 100. Integer division drops the remainder, so 9990 gives
                // 99.
                // The selected tile's entry is applied, so the charge matches the highlight.
                int index = selectedIndex >= 1 && selectedIndex <= 6 ? selectedIndex + 1 : 5;
                // selectedType gets money in hundredths, while priceYuan holds whole yuan for the
                // order title. When selectedIndex is 7 or 8, entry 5 is applied to that type.
                selectedType.setMoney(Integer.parseInt(prices.get(index).getMoney()));
                selectedType.setType(Integer.parseInt(prices.get(index).getType()));
                coinAmount = Integer.parseInt(prices.get(index).getCoin());
                priceYuan = Integer.parseInt(prices.get(index).getMoney()) / 100;
                showPriceTexts();
            }

            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onCacheLoaded(List<PriceBean> priceBeen) {

            }
        });
    }

    /**
     * Fills tile N's labels from entry N+1, and entries 0 and 1 are not shown. The division runs
     * before the string concatenation, so money "3000" shows as ￥30 and "2990" shows as ￥29.
     */
    private void showPriceTexts() {
        tvPrice1.setText("￥" + Integer.parseInt(prices.get(2).getMoney()) / 100);
        tvYcoin1.setText(prices.get(2).getName());
        tvPrice2.setText("￥" + Integer.parseInt(prices.get(3).getMoney()) / 100);
        tvYcoin2.setText(prices.get(3).getName());
        tvPrice3.setText("￥" + Integer.parseInt(prices.get(4).getMoney()) / 100);
        tvYcoin3.setText(prices.get(4).getName());
        tvPrice4.setText("￥" + Integer.parseInt(prices.get(5).getMoney()) / 100);
        tvYcoin4.setText(prices.get(5).getName());
        tvPrice5.setText("￥" + Integer.parseInt(prices.get(6).getMoney()) / 100);
        tvYcoin5.setText(prices.get(6).getName());
        tvPrice6.setText("￥" + Integer.parseInt(prices.get(7).getMoney()) / 100);
        tvYcoin6.setText(prices.get(7).getName());
    }


    /**
     * Sets up listeners and then asks the presenter for VIP info and news. It creates prices, so
     * it must run before loadPrices or onClick read that list.
     */
    @Override
    public void initViews() {
        tvContact.setText(CommonUtil.getCommonConfig().getContact());
        bt10.setOnClickListener(this);
        bt30.setOnClickListener(this);
        bt50.setOnClickListener(this);
        bt100.setOnClickListener(this);
        bt300.setOnClickListener(this);
        bt600.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        Log.d("tag", PrefsManager.getInstance().getBoolean("yCoin") + "---------------");


        // The intent reads selectedType, coinAmount and priceYuan at click time, so it reflects
        // the latest tile click or price load. With the defaults, the title carries 15000 coins
        // and 100 yuan.
        wxPayYcoinBt.setOnClickListener(view -> {

            Intent intent = new Intent();
            intent.setClass(wxPayYcoinBt.getContext(), PaymentActivity1.class);
            intent.putExtra("type", selectedType);
            intent.putExtra("title", "订单信息：购买" + coinAmount + "Y币" + priceYuan + "元");

            startActivity(intent);
        });

        // Starts empty, so onClick uses the built-in amounts until loadPrices succeeds.
        prices = new ArrayList<>();

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        presenter.loadVipInfo(map);

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        presenter.loadNews(params);

    }


    /**
     * Shows getNumbs() as text. It may run after the view is gone, so it returns when the fragment
     * is detached, when user is null, or when the label has been unbound.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showVipInfo(VipUserCount user) {
        if (isDetached()) {
            return;
        }

        if (user == null) {
            return;
        }

        if (curYcoinNumTv != null) {
            curYcoinNumTv.setText(user.getNumbs() + "");
        }

    }

    @Override
    public void setPresenter(VipNewsContract.VipNewsPresenterApi presenter) {
        this.presenter = presenter;
    }

    /**
     * The toast is shown only while views are bound, and a non-null curYcoinNumTv is the check
     * that unbind has not run.
     */
    @Override
    public void showError(String code, String msg) {
        if (isDetached()) {
            return;
        }
        if (curYcoinNumTv != null) {
            ToastUtils.show(msg);
        }
    }


    @Override
    public void showNews(List<News> newses) {
        if (isDetached()) {
            return;
        }
        if (newses == null) {
            return;
        }
    }

    @Override
    public void showNewsError(String code, String msg) {

    }

    /**
     * Clearing the flag makes loadPrices ignore responses that arrive while the page is hidden.
     */
    @Override
    protected void onInvisible() {
        visible = false;
    }

    /**
     * Each time the page becomes visible, prices are requested again and the description is
     * rebuilt from the stored config. When the config string is empty, the description is set to
     * empty text instead of being parsed.
     */
    @Override
    protected void onVisible() {
        visible = true;
        loadPrices();
        String configStr = UserManager.getInstance().getConfig();
        String text = "";
        if (!"".equals(configStr)) {
            CommonConfig config = JsonUtils.fromJson(configStr, (Type) CommonConfig.class);
            text = config.getYcointxt();
        }
        tvDes.setText(text);
    }

    /**
     * A tile click copies its price entry into priceYuan, coinAmount and selectedType. With no
     * prices loaded, the built-in yuan and coin numbers and the tile's built-in type are used.
     */
    @Override
    public void onClick(View view) {
        int whichOne;
        switch (view.getId()) {
            case R.id.a7l:
                whichOne = 1;
                // An empty list means loadPrices has not succeeded yet. Otherwise tile 1 reads
                // entry 2, the same entry showPriceTexts labels it with, so the charged amount
                // matches the label.
                if (prices.size() != 0) {
                    PriceBean price = prices.get(2);
                    priceYuan = Integer.parseInt(price.getMoney()) / 100;
                    coinAmount = Integer.parseInt(price.getCoin());
                    // Only the type and money of the current selectedType change here. It is not
                    // replaced with YCOIN10 as in the fallback branch.
                    selectedType.setType(Integer.parseInt(price.getType()));
                    selectedType.setMoney(Integer.parseInt(price.getMoney()));
                } else {
                    priceYuan = 10;
                    coinAmount = 800;
                    selectedType = TYPE.YCOIN10;
                }
                break;
            case R.id.a7p:
                whichOne = 2;
                if (prices.size() != 0) {
                    PriceBean price = prices.get(3);
                    priceYuan = Integer.parseInt(price.getMoney()) / 100;
                    coinAmount = Integer.parseInt(price.getCoin());
                    selectedType.setType(Integer.parseInt(price.getType()));
                    selectedType.setMoney(Integer.parseInt(price.getMoney()));
                } else {
                    priceYuan = 30;
                    coinAmount = 3000;
                    selectedType = TYPE.YCOIN30;
                }
                break;
            case R.id.a7r:
                whichOne = 3;
                if (prices.size() != 0) {
                    PriceBean price = prices.get(4);
                    priceYuan = Integer.parseInt(price.getMoney()) / 100;
                    coinAmount = Integer.parseInt(price.getCoin());
                    selectedType.setType(Integer.parseInt(price.getType()));
                    selectedType.setMoney(Integer.parseInt(price.getMoney()));
                } else {
                    priceYuan = 50;
                    coinAmount = 6000;
                    selectedType = TYPE.YCOIN50;
                }
                break;
            case R.id.a7m:
                whichOne = 4;
                if (prices.size() != 0) {
                    PriceBean price = prices.get(5);
                    priceYuan = Integer.parseInt(price.getMoney()) / 100;
                    coinAmount = Integer.parseInt(price.getCoin());
                    selectedType.setType(Integer.parseInt(price.getType()));
                    selectedType.setMoney(Integer.parseInt(price.getMoney()));
                } else {
                    priceYuan = 100;
                    coinAmount = 15000;
                    selectedType = TYPE.YCOIN100;
                }
                break;
            case R.id.a7q:
                whichOne = 5;
                if (prices.size() != 0) {
                    PriceBean price = prices.get(6);
                    priceYuan = Integer.parseInt(price.getMoney()) / 100;
                    coinAmount = Integer.parseInt(price.getCoin());
                    selectedType.setType(Integer.parseInt(price.getType()));
                    selectedType.setMoney(Integer.parseInt(price.getMoney()));
                } else {
                    priceYuan = 300;
                    coinAmount = 45000;
                    selectedType = TYPE.YCOIN300;
                }
                break;
            case R.id.a7s:
                whichOne = 6;
                if (prices.size() != 0) {
                    PriceBean price = prices.get(7);
                    priceYuan = Integer.parseInt(price.getMoney()) / 100;
                    coinAmount = Integer.parseInt(price.getCoin());
                    selectedType.setType(Integer.parseInt(price.getType()));
                    selectedType.setMoney(Integer.parseInt(price.getMoney()));
                } else {
                    priceYuan = 600;
                    coinAmount = 90000;
                    selectedType = TYPE.YCOIN600;
                }
                break;
            // These two ids skip the price update and reach selectPriceOption with 8 and 7. That
            // call sets selectedType to YCOIN2000 or YCOIN1000, while priceYuan and coinAmount
            // keep their previous values.
            case R.id.a7o:
                whichOne = 8;
                break;
            case R.id.a7n:
                whichOne = 7;
                break;
            // Sharing returns early, so the tile selection and payment fields are untouched.
            case R.id.cd:
                ShareManager shareManager = new ShareManager(getActivity());
                shareManager.share();
                return;
            default:
                return;
        }
        // Runs after the fields are set and records whichOne as selectedIndex, which later price
        // loads use to pick their entry.
        selectPriceOption(whichOne);
    }

    /**
     * Inflates the layout only on the first call but binds views on every call, because
     * onDestroyView unbinds them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ep, container, false);
        }
        ButterKnife.bind(this, rootView);
        // The returned object is not kept; the presenter field changes only through setPresenter.
        new VipNewsPresenter(this, getActivity());
        return rootView;
    }

    /**
     * After the superclass teardown, it cancels the timer, after which the Timer accepts no new
     * tasks. It then unbinds the views, leaving the bound fields null, which the callbacks' null
     * checks guard against.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshTimer.cancel();
        ButterKnife.unbind(this);
    }

}
