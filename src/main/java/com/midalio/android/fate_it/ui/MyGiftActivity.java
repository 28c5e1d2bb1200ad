/*
 * Shows two gift lists as pages of a ViewPager, with tab labels above and a sliding cursor image.
 * initPager builds one XListView per page through createGiftList. Each list loads its gifts from
 * getGiftSendLog with its own type code and reloads them on pull-to-refresh. Tab taps and page
 * swipes both end in selectTab, and swiping also moves the cursor in step with the scroll offset.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.GiftListAdapter;
import com.midalio.android.fate_it.adapter.ViewPagerAdapter;
import com.midalio.android.fate_it.bean.UserGift;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;
import com.midalio.android.fate_it.ui.custom.XListView;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGiftActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.zk) TextView tvGiftGet;
    @Bind(R.id.v3)   RelativeLayout rlGiftGet;
    @Bind(R.id.zt)  TextView tvGiftSend;
    @Bind(R.id.v4)  RelativeLayout rlGiftSend;
    @Bind(R.id.gr) ImageView homeCursor;


    @Bind(R.id.sh) ViewPagerFixed pagerMyGift;


    /**
     * Each list gets its own adapter, captured by its refresh listener. Loading more is disabled,
     * so only refresh reloads, and the first load starts as soon as the list is created.
     */
    private XListView createGiftList(final int giftDirectType) {
        final XListView xListView = new XListView(this);
        xListView.setPullLoadEnable(false);
        xListView.setHintText(getResources().getString(R.string.g8));
        final GiftListAdapter adapter = new GiftListAdapter();
        xListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadGifts(xListView, adapter, giftDirectType);
            }

            @Override
            public void onLoadMore() {
            }
        });
        xListView.setAdapter(adapter);
        loadGifts(xListView, adapter, giftDirectType);
        return xListView;
    }

    private void initPager() {
        // The cursor drawable's own width, used to center the cursor under each tab.
        int bmpW= homeCursor.getDrawable().getIntrinsicWidth();
        rlGiftGet.setOnClickListener(this);
        rlGiftSend.setOnClickListener(this);

        // Looks up the same id the field is already bound to.
        pagerMyGift = (ViewPagerFixed)findViewById(R.id.sh);
        List<View> views = new ArrayList<>();

        // Order matters: page 0 loads type 2 and page 1 loads type 1, matching positions 0 and 1
        // used by onClick and selectTab.
        views.add(createGiftList(2));
        views.add(createGiftList(1));

        pagerMyGift.setAdapter(new ViewPagerAdapter(views));
        pagerMyGift.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                selectTab(arg0);
            }



            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                int one=ScreenUtils.getScreenWidth(homeCursor.getContext())/2;//当显示两个项时，每次position加1，图片移动的距离应该是总屏幕宽度的一半
                //bmpW是图片的宽度，在居中状态时，位移应该是总移动的一半
                homeCursor.scrollTo(-(int)((arg0+arg1)*one)-(one-bmpW)/2,0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        pagerMyGift.setCurrentItem(0);
    }

    /**
     * Both callbacks return early once the activity is finishing. Success stops the refresh
     * spinner and replaces the adapter's items; failure stops it and shows the server message.
     */
    private void loadGifts(final XListView xListView, final GiftListAdapter adapter, int type) {

        HashMap<String, String> map = new HashMap<>();
        String uid = UserManager.getInstance().getUser().getUid();
        map.put("uid", uid);
        map.put("type", type + "");
        ApiClient.getGiftSendLog(map, new ListCallback<UserGift>() {
            @Override
            public void onCacheLoaded(List<UserGift> response) {

            }

            @Override
            public void onSuccess(List<UserGift> response) {
                if (isFinishing())
                    return;

                xListView.stopRefresh();
                adapter.setItems(response);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (isFinishing())
                    return;

                xListView.stopRefresh();
                Toast.makeText(MyGiftActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        initPager();
    }



    @Override
    protected int setContentViewLayoutId() {
        return R.layout.v;
    }


    private void selectTab(int pos) {
        // The selected tab uses color dw and the other uses di; only positions 0 and 1 are
        // expected.
        tvGiftGet.setTextColor(getResources().getColor(pos == 0 ? R.color.dw : R.color.di));
        tvGiftSend.setTextColor(getResources().getColor(pos == 1 ? R.color.dw : R.color.di));

    }

    @Override
    public void onClick(View v) {
        int pos = 0;
        switch (v.getId()) {
            case R.id.v3:// 收到的礼物
                pos = 0;
                selectTab(pos);
                // Sets the page after the colors; if the page changes, onPageSelected calls
                // selectTab with the same position again.
                pagerMyGift.setCurrentItem(pos);
                break;


            case R.id.v4:// 送出的礼物
                pos = 1;
                selectTab(pos);
                pagerMyGift.setCurrentItem(pos);
                break;

        }
    }
}
