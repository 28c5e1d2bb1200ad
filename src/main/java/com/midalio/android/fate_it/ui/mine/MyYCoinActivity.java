/*
 * Shows a two-page pager, YCoinFragment then VipFragment, with two title labels that switch pages
 * and a cursor image that slides under them as the pager scrolls. Payment data is requested from
 * PayManager first. The boolean "from" extra picks the starting page: true opens page 1, false or
 * absent opens page 0.
 */
package com.midalio.android.fate_it.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.YCoinPagerAdapter;
import com.midalio.android.fate_it.pay.PayManager;
import com.midalio.android.fate_it.ui.base.BaseFragmentActivity;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class MyYCoinActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.ee)
    ImageView cursor;
    @Bind(R.id.a6d)
    ViewPagerFixed viewPager;
    @Bind(R.id.my)
    ImageView ivVipKf;
    @Bind(R.id.xt)
    TextView titleYTv;
    @Bind(R.id.xs)
    TextView titleVipTv;

    private List<Fragment> fragments = new ArrayList<>();
    private YCoinPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.j;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //初始化支付数据
        PayManager.netConPay(new PayManager.ShowUiLisitioner() {
            @Override
            public void showing() {
            }
        });

        final boolean isVip = getIntent().getBooleanExtra("from", false);
        titleYTv.setOnClickListener(this);
        titleVipTv.setOnClickListener(this);
        ivVipKf.setOnClickListener(this);
        fragments.add(new YCoinFragment());
        fragments.add(new VipFragment());
        pagerAdapter = new YCoinPagerAdapter(getSupportFragmentManager(), fragments);
        // With only two pages, a limit of 2 keeps both fragments alive instead of recreating
        // whichever one is off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        int cursor_width = cursor.getDrawable()
                .getIntrinsicWidth();
        // ViewPager页面滑动切换效果
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabColor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Shifts the cursor image by half the cursor view's width per page, offset so the
                // drawable sits centered in each half: with a 400px view and a 100px drawable,
                // page 0 gives -0 - (200-100)/2 = -50 and page 1 gives -200 - 50 = -250, and a
                // negative scrollTo moves the drawable right by that many pixels.
                int halfOffset = cursor.getWidth() / 2;
                int newMargin;

                newMargin = -(int) ((halfOffset) * (position + positionOffset)) - (halfOffset - cursor_width) / 2;
                cursor.scrollTo(newMargin, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(isVip ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id returns without changing the page.
        switch (v.getId()) {
            case R.id.xt:
                viewPager.setCurrentItem(0);
                break;
            case R.id.xs:
                viewPager.setCurrentItem(1);
                break;
            default:
                return;
        }
    }

    private void updateTabColor(int position) {
        // Only updates label colors, dw for the selected page and di for the other; the cursor
        // position is handled separately by onPageScrolled.
        titleYTv.setTextColor(getResources().getColor(position == 0 ? R.color.dw : R.color.di));
        titleVipTv.setTextColor(getResources().getColor(
                position == 1 ? R.color.dw : R.color.di));
    }
}
