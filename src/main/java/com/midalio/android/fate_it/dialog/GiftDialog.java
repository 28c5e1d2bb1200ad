/*
 * Runs a screen where the user picks a gift for another user and sends it, paying with their coin
 * balance. initViews copies the gift list into GiftItem wrappers and selects the first one. It
 * splits them into ViewPager pages of 8, each page a four-column grid, with one dot indicator per
 * page. selectedGift, coinBalance and remainingCoin are shared by the grid click handler,
 * refreshBalance and onClick. Each of those recomputes remainingCoin = coinBalance minus the cost
 * of the selected gift. When that is negative, the top-up panel shows the shortfall and the
 * confirm button opens MyYCoinActivity; otherwise confirm sends the gift through ChatManager.
 */
package com.midalio.android.fate_it.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.GiftAdapter;
import com.midalio.android.fate_it.adapter.ViewPagerAdapter;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.bean.GiftItem;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.GiftManager;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出选择送礼物
 */

public class GiftDialog extends BaseActivity implements View.OnClickListener ,SayHiContract.SayHiPresenter {
    /**
     * These fields are package-visible because GiftDialog$$ViewBinder assigns them directly, using
     * the same ids.
     */
    @Bind(R.id.a77)     ImageView xinxin;
    @Bind(R.id.ek)      CircleImageView dlgDiamondHead;
    @Bind(R.id.ez)      TextView dlgDiamondNickname;
    @Bind(R.id.md)      ImageView ivDlgClose;
    @Bind(R.id.ey)      TextView dlgDiamondMsg;

    @Bind(R.id.a6m)     ViewPagerFixed vpGiftMain;
    @Bind(R.id.ex)      TextView dlgDiamondMoney;
    @Bind(R.id.of)      LinearLayout llGiftMainMid;
    @Bind(R.id.f0)     TextView dlgDiamondTvDecdiamod;

    @Bind(R.id.x1)    TextView textView;

    /**
     * These are six option rows, each paired with a marker image. Only the first two rows get
     * click handling, through selectDiamond.
     */
    @Bind(R.id.er)   LinearLayout dlgDiamondLlDiamond10;
    @Bind(R.id.el) ImageView dlgDiamondImgSelect10;
    @Bind(R.id.ew) LinearLayout dlgDiamondLlDiamond60;
    @Bind(R.id.eq) ImageView dlgDiamondImgSelect60;
    @Bind(R.id.es) LinearLayout dlgDiamondLlDiamond100;
    @Bind(R.id.em) ImageView dlgDiamondImgSelect100;
    @Bind(R.id.eu) LinearLayout dlgDiamondLlDiamond300;
    @Bind(R.id.eo) ImageView dlgDiamondImgSelect300;
    @Bind(R.id.ev) LinearLayout dlgDiamondLlDiamond500;
    @Bind(R.id.ep) ImageView dlgDiamondImgSelect500;
    @Bind(R.id.et) LinearLayout dlgDiamondLlDiamond1000;
    @Bind(R.id.en) ImageView dlgDiamondImgSelect1000;

    /**
     * These are three payment buttons with their marker images, which selectPayType restyles.
     */
    @Bind(R.id.cm) Button btnWxPay;
    @Bind(R.id.l6) ImageView imgWxSelect;
    @Bind(R.id.b9) Button btnAliPay;
    @Bind(R.id.i2) ImageView imgAliSelect;
    @Bind(R.id.bx) Button btnOtherPay;
    @Bind(R.id.k3) ImageView imgOtherSelect;
    @Bind(R.id.og) LinearLayout llGiftPay;
    @Bind(R.id.be) TextView btnDiamondOk;

    /**
     * Stored by setPresenter.
     */
    private SayHiContract.SayHiView logic;
    // 页面指示点
    private List<ImageView> indicators = new ArrayList<>();
    // 每页一个礼物表格
    private List<View> pages;
    /**
     * Gift wrappers hold each gift's selected flag. The same list is passed to every page's
     * GiftAdapter, so selecting an item in one list is seen by all pages.
     */
    private List<GiftItem> giftItems = new ArrayList<>();
    /**
     * This is the number of pages, the gift count divided by pageSize and rounded up.
     */
    private int pageCount;
    // 每页礼物数
    private int pageSize = 8;
    /**
     * This is the gift that confirm will send. It is null only when GiftManager supplied no gifts.
     */
    private GiftItem selectedGift;
    /**
     * The value -1 means no page has been marked yet, and onPageSelected skips resetting an
     * indicator in that case.
     */
    private int currentPage = -1;
    /**
     * This is the recipient id from the intent extra "uid", or 0 when the extra is missing.
     */
    private long uid;
    private String nickName;
    private String avatar;
    private String content;
    /**
     * This is the last balance parsed from the refreshed account. It stays 0 until refreshBalance
     * succeeds.
     */
    private int coinBalance;
    // 余额减去所选礼物价格，小于0表示余额不足
    private int remainingCoin;
    /**
     * This holds the row choice, 1 or 2, stored by selectDiamond.
     */
    private int diamondType = 1;
    /**
     * This holds the payment choice stored by selectPayType. It starts at 1, and onViewCreate
     * applies that style at startup.
     */
    private int payType = 1;

    /**
     * Applies the highlighted background to view and the highlighted image to its marker.
     * setUnselectedStyle applies the opposite pair.
     */
    private void setSelectedStyle(View view, ImageView selectImage) {
        view.setBackgroundResource(R.drawable.c6);
        selectImage.setImageResource(R.drawable.kt);
    }

    /**
     * Fetches the account again and refreshes the balance text and the top-up panel. onResume
     * calls it, so the numbers update after returning from the top-up screen.
     */
    private void refreshBalance() {
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount acount) {
                // The callback can arrive after the activity starts closing. The early return
                // avoids touching views of a finishing screen.
                if (GiftDialog.this.isFinishing()) {
                    return;
                }
                // The balance arrives as a string and is parsed to an int.
                coinBalance = Integer.parseInt(acount.getYcoin());
                dlgDiamondMoney.setText("\u5f53\u524dY\u5e01" + coinBalance);
                // With no gift selected, remainingCoin keeps its previous value, initially 0, so
                // the panel stays hidden.
                if (selectedGift != null) {
                    remainingCoin = coinBalance - selectedGift.getCost();
                }
                // Example: a balance of 50 and a cost of 80 give -30. The panel is shown, and the
                // shortfall text becomes 30 followed by the coin suffix.
                llGiftPay.setVisibility(remainingCoin < 0 ? View.VISIBLE : View.GONE);
                if (remainingCoin < 0) {
                    dlgDiamondTvDecdiamod.setText(Math.abs(remainingCoin) + "Y\u5e01");
                }
            }

            // Errors are ignored, so the last shown balance stays in place.
            @Override
            public void onError(String code, String msg) {}
        });
    }

    private void setUnselectedStyle(View view, ImageView selectImage) {
        view.setBackgroundResource(R.drawable.c7);
        selectImage.setImageResource(R.drawable.ku);
    }

    /**
     * Builds the grid for one page. The adapter receives the full gift list together with
     * pageIndex and pageSize.
     */
    private View createGiftPage(int pageIndex) {
        final GridView gridView = new GridView(mContext);
        // With pageSize 8 this gives 4 columns, so two rows per page.
        gridView.setNumColumns(pageSize / 2);
        gridView.setSelector(R.color.e_);
        gridView.setAdapter(new GiftAdapter(mContext, giftItems, pageIndex, pageSize, true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from this page's adapter, so position is relative to this page.
                GiftItem clicked = (GiftItem) gridView.getItemAtPosition(position);
                clicked.setSelected(true);
                GiftItem previous = selectedGift;
                // Clearing the old flag is skipped when the same gift is tapped again, so a repeat
                // tap leaves it selected.
                if (previous != null && previous.getId() != clicked.getId()) {
                    previous.setSelected(false);
                }
                selectedGift = clicked;
                // Every page's adapter is refreshed, not just this one, so a deselected gift on
                // another page redraws as well.
                for (int i = 0; i < pages.size(); i++) {
                    ((GiftAdapter) ((GridView) pages.get(i)).getAdapter()).notifyDataSetChanged();
                }
                // This repeats the remainingCoin and panel logic of refreshBalance, using the last
                // known coinBalance.
                if (selectedGift != null) {
                    remainingCoin = coinBalance - selectedGift.getCost();
                }
                llGiftPay.setVisibility(remainingCoin < 0 ? View.VISIBLE : View.GONE);
                if (remainingCoin < 0) {
                    dlgDiamondTvDecdiamod.setText(Math.abs(remainingCoin) + "Y\u5e01");
                }
            }
        });
        return gridView;
    }

    /**
     * Creates a 15dp square dot with 5dp padding in its starting image. pageIndex is not used.
     */
    private ImageView createIndicator(int pageIndex) {
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(DensityUtil.dpToPx(mContext, 15.0F),
                DensityUtil.dpToPx(mContext, 15.0F)));
        int padding = DensityUtil.dpToPx(mContext, 5.0F);
        view.setPadding(padding, padding, padding, padding);
        view.setImageResource(R.drawable.ba);
        return view;
    }

    /**
     * Asks ChatManager to send gift giftId to uid. On success the screen shows a toast and closes;
     * on failure it stays open.
     */
    private void sendGift(int giftId) {
        ChatManager.getInstance().sendGift(uid, giftId, new ChatManager.SendListener() {
            @Override
            public void onFailure(ChatMessage message, int code, String msg) {
                if (GiftDialog.this.isFinishing()) {
                    return;
                }
                // The server message is shown when present; otherwise a fixed fallback text is
                // shown.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "\u793c\u7269\u53d1\u9001\u5931\u8d25" : msg);
            }

            @Override
            public void onSuccess(ChatMessageResponse response) {
                if (GiftDialog.this.isFinishing()) {
                    return;
                }
                ToastUtils.show("\u793c\u7269\u53d1\u9001\u6210\u529f");
                GiftDialog.this.finish();
            }
        });
    }

    /**
     * Builds the pager, the indicators and the header, and wires the click listeners. It reads
     * nickName, avatar and content, which onViewCreate sets from the intent.
     */
    @Override
    public void initViews() {
        vpGiftMain.setPageMargin(0);
        // Each gift from GiftManager is wrapped in a new GiftItem, so selection flags live in this
        // dialog's copies.
        for (int i = 0; i < GiftManager.getInstance().getGifts().size(); i++) {
            giftItems.add(new GiftItem(GiftManager.getInstance().getGifts().get(i)));
        }
        // The first gift starts selected, so confirm has something to send without a tap.
        if (giftItems.size() > 0) {
            giftItems.get(0).setSelected(true);
            selectedGift = giftItems.get(0);
        }
        // Example: 17 gifts give ceil(17 / 8) = 3 pages. With 0 gifts there are no pages and no
        // indicators.
        pageCount = (int) Math.ceil(giftItems.size() * 1.0 / pageSize);
        pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            pages.add(createGiftPage(i));
            ImageView indicator = createIndicator(i);
            llGiftMainMid.addView(indicator);
            indicators.add(indicator);
        }
        vpGiftMain.setAdapter(new ViewPagerAdapter(pages));
        // Moves the active image from the previous page's dot to the new page's dot.
        vpGiftMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int previous = currentPage;
                if (previous != position) {
                    // The range check covers the starting value -1 of currentPage.
                    if (previous >= 0 && previous < indicators.size()) {
                        indicators.get(previous).setImageResource(R.drawable.ba);
                    }
                    indicators.get(position).setImageResource(R.drawable.b_);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // The first dot is marked by hand and currentPage is set to 0. That way a later move to
        // another page resets dot 0.
        if (indicators.size() > 0) {
            indicators.get(0).setImageResource(R.drawable.b_);
        }
        currentPage = 0;
        // The avatar is loaded only for a non-empty URL. Otherwise the head view keeps whatever
        // image the layout gives it.
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(dlgDiamondHead.getContext()).load(avatar).placeholder(R.drawable.o3).into(dlgDiamondHead);
        }
        dlgDiamondNickname.setText(nickName);
        dlgDiamondMsg.setText(content);
        // Each listener routes to onClick, which switches on the view id.
        ivDlgClose.setOnClickListener(this);
        dlgDiamondLlDiamond10.setOnClickListener(this);
        dlgDiamondLlDiamond60.setOnClickListener(this);
        btnWxPay.setOnClickListener(this);
        btnAliPay.setOnClickListener(this);
        btnOtherPay.setOnClickListener(this);
        btnDiamondOk.setOnClickListener(this);
        ivDlgClose.setOnClickListener(this);
    }

    /**
     * Stores payType, then highlights the chosen button and resets the others. For any value other
     * than 1 or 2, the value is stored but no styles change.
     */
    public void selectPayType(int payType) {
        this.payType = payType;
        Button unselectedButton;
        ImageView unselectedImage;
        // Case 1 highlights the first payment button and case 2 the second. In both cases the
        // other button and the third button are reset.
        switch (payType) {
            case 1:
                setSelectedStyle(btnWxPay, imgWxSelect);
                unselectedButton = btnAliPay;
                unselectedImage = imgAliSelect;
                break;
            case 2:
                setSelectedStyle(btnAliPay, imgAliSelect);
                unselectedButton = btnWxPay;
                unselectedImage = imgWxSelect;
                break;
            default:
                return;
        }
        setUnselectedStyle(unselectedButton, unselectedImage);
        setUnselectedStyle(btnOtherPay, imgOtherSelect);
    }

    /**
     * Stores the view passed in. This class never reads it afterwards.
     */
    @Override
    public void setPresenter(SayHiContract.SayHiView logic) {
        this.logic = logic;
    }

    /**
     * Stores diamondType, then highlights one of the first two rows and resets the other. Other
     * values are stored without restyling.
     */
    public void selectDiamond(int diamondType) {
        this.diamondType = diamondType;
        LinearLayout unselectedLayout;
        ImageView unselectedImage;
        switch (diamondType) {
            case 1:
                setSelectedStyle(dlgDiamondLlDiamond10, dlgDiamondImgSelect10);
                unselectedLayout = dlgDiamondLlDiamond60;
                unselectedImage = dlgDiamondImgSelect60;
                break;
            case 2:
                setSelectedStyle(dlgDiamondLlDiamond60, dlgDiamondImgSelect60);
                unselectedLayout = dlgDiamondLlDiamond10;
                unselectedImage = dlgDiamondImgSelect10;
                break;
            default:
                return;
        }
        setUnselectedStyle(unselectedLayout, unselectedImage);
    }

    /**
     * Maps each clicked id to its action: pay type, row choice, confirm, or close.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b9:
                selectPayType(2);
                break;
            case R.id.be:
                if (selectedGift != null) {
                    // A negative remainder means the balance cannot cover the gift, so the top-up
                    // screen opens with "from" set to false and nothing is sent.
                    if (remainingCoin < 0) {
                        Intent intent = new Intent(this, MyYCoinActivity.class);
                        intent.putExtra("from", false);
                        startActivity(intent);
                        return;
                    }
                    sendGift(selectedGift.getId());
                    return;
                }
                break;
            case R.id.bx:
                selectPayType(3);
                return;
            case R.id.cm:
                selectPayType(1);
                return;
            case R.id.er:
                selectDiamond(1);
                return;
            case R.id.ew:
                selectDiamond(2);
                return;
            case R.id.md:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * The balance is refreshed on every resume, including the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshBalance();
    }

    /**
     * Reads the recipient's id, nickname, avatar URL and message from the intent extras.
     */
    @Override
    protected void onViewCreate(Bundle bundle) {
        Intent intent = getIntent();
        uid = intent.getLongExtra("uid", 0L);
        nickName = intent.getStringExtra("nick_name");
        avatar = intent.getStringExtra("avatar");
        content = intent.getStringExtra("content");
        // The new presenter is created with this activity and the context. This class keeps no
        // reference to it.
        new SayHiPresenterImpl(this, mContext);
        // Applies the styles for the default payment choice 1.
        selectPayType(1);
    }

    /**
     * Supplies the layout resource that holds every view id bound above.
     */
    @Override
    protected int setContentViewLayoutId() {
        return R.layout.bd;
    }
}
