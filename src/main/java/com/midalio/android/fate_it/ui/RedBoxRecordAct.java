/*
 * Runs a wallet screen that shows the balance and totals, switches between two pager pages and
 * submits withdrawals. initData sets up the top bar and tabs, and onResume calls refreshWallet,
 * which fetches a Wallet, fills the money texts and stores it. For users whose gender ID is not
 * "1", tapping the draw text goes through verifyAndWithdraw's account checks to withdraw. withdraw
 * posts the shown balance and the wallet's bank ID, then refreshes on success. The draw text is
 * disabled while a refresh is pending, so it can only start a withdrawal after a wallet has been
 * stored.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.TabPagerAdapter;
import com.midalio.android.fate_it.bean.BRBindInf;
import com.midalio.android.fate_it.bean.Wallet;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseFragmentActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.InviteFriendsActivity;
import com.midalio.android.fate_it.ui.moneybag.MoneyRecordFragment;
import com.midalio.android.fate_it.ui.moneybag.OtherFragment;
import com.midalio.android.fate_it.ui.moneybag.TreeFragment;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 钱包
 */
public class RedBoxRecordAct extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.ch)
    ImageView btnTopLeft;

    @Bind(R.id.mw)
    TextView ivTitle;

    @Bind(R.id.ci)
    ImageView btnTopRight;

    @Bind(R.id.a0n)
    TextView tvMoney;

    @Bind(R.id.zf)
    TextView tvDraw;

    @Bind(R.id.a32)
    TextView tvTips;

    @Bind(R.id.xy)
    TextView treeRedboxTabTv;

    @Bind(R.id.u5)
    TextView redboxTabTv;

    @Bind(R.id.a70)
    TextView withDrawTabTv;

    @Bind(R.id.ee)
    ImageView cursor;

    @Bind(R.id.a6d)
    ViewPagerFixed viewPager;

    @Bind(R.id.a2l)
    TextView tvServerQq;
    @Bind(R.id.yp)
    TextView tvAllMoney;
    @Bind(R.id.a2n)
    TextView tvShareMoney;
    @Bind(R.id.o6)
    LinearLayout llAllMoney;

    /**
     * Pages handed to the pager adapter. The first page depends on the user's gender ID, and the
     * second is always a TreeFragment.
     */
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    /**
     * Latest explanation popup. The top-right button checks it to decide between dismissing it and
     * showing a new one.
     */
    private PopupWindow popupWindow;

    /**
     * Set only by a successful refreshWallet. withdraw reads the bank ID from it, so it must be
     * non-null before a withdrawal.
     */
    private Wallet wallet;

    /**
     * The selected tab text uses R.color.dw and the others R.color.di. Page 0 is the tree tab or
     * the redbox tab (only one is visible), page 1 the withdrawal tab.
     */
    private void updateTabColors(int position) {
        treeRedboxTabTv.setTextColor(getResources().getColor(position == 0 ? R.color.dw : R.color.di));
        redboxTabTv.setTextColor(getResources().getColor(position == 0 ? R.color.dw : R.color.di));
        withDrawTabTv.setTextColor(getResources().getColor(position == 1 ? R.color.dw : R.color.di));
    }

    private void initTabs() {
        fragments = new ArrayList<Fragment>();
        // Gender ID "1" shows the tree tab with a MoneyRecordFragment first. Any other value,
        // including null, shows the redbox tab with an OtherFragment first.
        if ("1".equals(UserManager.getInstance().getUser().getGenderId())) {
            treeRedboxTabTv.setVisibility(View.VISIBLE);
            redboxTabTv.setVisibility(View.GONE);
            fragments.add(new MoneyRecordFragment());
            fragments.add(new TreeFragment());
        } else {
            treeRedboxTabTv.setVisibility(View.GONE);
            redboxTabTv.setVisibility(View.VISIBLE);
            fragments.add(new OtherFragment());
            fragments.add(new TreeFragment());
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // This runs before the page-change listener is attached, so it does not call
        // updateTabColors.
        viewPager.setCurrentItem(0);

        // The width of the cursor image itself is read once, while the cursor view's own width is
        // read on every scroll.
        final int cursorWidth = cursor.getDrawable().getIntrinsicWidth();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Each page owns half of the cursor view's width, and the image is centred inside
                // that half. Example: a 400 px view and a 60 px image give width 200 and aligin
                // 70. Halfway to page 1 (position 0, offset 0.5), translationWidth is 100, so
                // scrollTo(-170, 0) shifts the image 170 px right.
                int width = cursor.getWidth() / 2;
                int translationWidth = (int) ((position + positionOffset) * width);
                int aligin = (width - cursorWidth) / 2;

                cursor.scrollTo(-translationWidth - aligin, 0);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

        // All clicks on these views go to onClick, which tells them apart by ID.
        llAllMoney.setOnClickListener(this);
        treeRedboxTabTv.setOnClickListener(this);
        redboxTabTv.setOnClickListener(this);
        withDrawTabTv.setOnClickListener(this);
        tvDraw.setOnClickListener(this);
    }

    private void initTopBar() {
        btnTopLeft.setBackgroundResource(R.drawable.rw);
        btnTopLeft.setOnClickListener(v -> finish());

        ivTitle.setText("我的钱包");

        // Toggles the explanation popup: a tap while it shows closes it, and otherwise a new popup
        // is built.
        btnTopRight.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showExplainPopup();
            }
        });
    }

    private void showExplainPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.ee, null);
        view.findViewById(R.id.z).setOnClickListener(v -> {
            startActivity(new Intent(context, WithDrawExplainAct.class));
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        // A new PopupWindow replaces the field on every call, so the toggle above and the click
        // handler only act on the latest one.
        popupWindow = new PopupWindow(this);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.showAsDropDown(btnTopRight);
    }

    private void withdraw() {
        // The balance is read back from tvMoney, so it must already hold a number written by
        // refreshWallet. Example: 99.5 gives -0.5 and is refused with a toast, while 100 gives 0
        // and passes.
        double old = Double.parseDouble(tvMoney.getText().toString());
        if (old - 100d < 0)  {
            ToastUtils.show("100元以上才能提现");
            return;
        }

        DialogManager.getInstance().showProgress(this, "请求数据中...");
        HashMap params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // The whole shown balance is requested, not a chosen amount.
        params.put("money", tvMoney.getText().toString());
        params.put("bankId", wallet.getBankInfo().getId());

        Log.d("http", "-------" + params.toString());

        ApiClient.withdraw(params, new ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show("官方已经收到您的提现记录，我们正在为您审核中...");
                // Refreshing re-reads the balance from the server and disables the draw text until
                // the new wallet arrives.
                refreshWallet();
            }

            @Override
            public void onAsyncResponse(String s) {

            }

            @Override
            public void onFailure(String code, String failMsg) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(failMsg);
            }
        });
    }

    private void refreshWallet() {
        // The draw text stays disabled until a non-null wallet arrives. On failure, on a null
        // wallet or while finishing, it remains disabled until a later refresh succeeds.
        tvDraw.setEnabled(false);
        tvDraw.setClickable(false);
        DialogManager.getInstance().showProgress(this, "请求数据中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());

        ApiClient.getMoney(params, new ResponseListener<Wallet>() {
            @Override
            public void onResponse(Wallet wallet) {
                // The progress dialog is closed before the finishing check, so a response closes
                // it even when the screen is closing.
                DialogManager.getInstance().dismissProgress();
                if (isFinishing()) {
                    return;
                }

                if (wallet == null) {
                    return;
                }

                // Storing the wallet before re-enabling the draw text means withdraw can read its
                // bank info.
                RedBoxRecordAct.this.wallet = wallet;
                tvMoney.setText("" + wallet.getMoney());
                tvAllMoney.setText(wallet.getAllMoney() + "元\n我的累计收益");
                tvShareMoney.setText(wallet.getAllShareMoney() + "元\n邀请好友累计收益");
                tvDraw.setEnabled(true);
                tvDraw.setClickable(true);
            }

            @Override
            public void onAsyncResponse(Wallet s) {
            }

            @Override
            public void onFailure(String code, String failMsg) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(failMsg);
            }
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.et;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        initTopBar();
        initTabs();
    }

    /**
     * Checks the account before withdrawing: first a bound phone, then info status 1, then video
     * status 1. The first failed check shows its toast and stops. withdraw runs only when all
     * three pass.
     */
    public void verifyAndWithdraw() {
        DialogManager.getInstance().showProgress(context, "请求数据中...");

        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());

        ApiClient.getAuditStatus(params, new ResponseListener<BRBindInf>() {
            @Override
            public void onResponse(BRBindInf d) {
                DialogManager.getInstance().dismissProgress();
                if (TextUtils.isEmpty(d.getPhone())) {
                    ToastUtils.show("手机未绑定，去绑定手机");
                } else if (d.getInfoStatus() != 1) {
                    ToastUtils.show("未实名认证，请去认证");
                } else if (d.getVideoStatus() != 1) {
                    ToastUtils.show("未自拍认证，请去认证");
                } else {
                    withdraw();
                }
            }

            @Override
            public void onAsyncResponse(BRBindInf s) {

            }

            @Override
            public void onFailure(String code, String failMsg) {
                // A failed check only closes the progress dialog and shows no message.
                DialogManager.getInstance().dismissProgress();
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Both first-page tabs lead to page 0; only one of them is visible.
            case R.id.xy:
            case R.id.u5:
                viewPager.setCurrentItem(0);
                break;

            case R.id.a70:
                viewPager.setCurrentItem(1);
                break;
            case R.id.zf:
                // Users with gender ID "1" are always refused here, and every other user goes
                // through verifyAndWithdraw.
                if ("1".equals(UserManager.getInstance().getUser().getGenderId())) {
                    ToastUtils.show("提现金额不满足条件");
                } else {
                    verifyAndWithdraw();
                }

                break;
            case R.id.o6:
                startActivity(new Intent(this, InviteFriendsActivity.class));
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the balance current, for example after returning from
        // the invite or explanation screens.
        refreshWallet();
    }
}
