/*
 * Shows a two-page pager, NotReplyFragment first and MailListFragment second, under two tab labels
 * that each have their own cursor image. Tapping a label moves the pager to that page, and each
 * page change, as well as the initial state, goes through updateTabState to show the matching
 * cursor and recolor the labels.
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
import com.midalio.android.fate_it.adapter.FragmentTabAdapter;
import com.midalio.android.fate_it.ui.base.BaseFragmentActivity;
import com.midalio.android.fate_it.ui.custom.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信件：打招呼列表
 *
 */
public class MySayHelloActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    @Bind(R.id.a6j)
    TextView viewpagerFollowMe;
    @Bind(R.id.a6k)
    TextView viewpagerMeFollow;
    @Bind(R.id.r4)
    ImageView myconcernCursor;
    @Bind(R.id.r5)
    ImageView myconcernCursor1;
    @Bind(R.id.r6)
    NoScrollViewPager myconcernVPager;

    /**
     * The order of adds fixes the page indices: 0 is NotReplyFragment and 1 is MailListFragment,
     * which the label clicks and updateTabState rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentTabAdapter pagerAdapter;

    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.d8;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewpagerFollowMe.setOnClickListener(this);
        viewpagerMeFollow.setOnClickListener(this);
        fragments.add(new NotReplyFragment());
        fragments.add(new MailListFragment());
        pagerAdapter = new FragmentTabAdapter(
                getSupportFragmentManager(),fragments);
        myconcernVPager.setAdapter(pagerAdapter);
        // The starting tab state is applied directly, before the listener is registered, so page 0
        // is highlighted without waiting for a page-change event.
        int mCurrentItem = 0;
        int cursor_width = myconcernCursor.getDrawable()
                .getIntrinsicWidth();
        // 初始化首页
        updateTabState(mCurrentItem);
        // ViewPager页面滑动切换效果
        myconcernVPager .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabState(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        myconcernVPager.setCurrentItem(0);
    }

    private void updateTabState(int position) {
        // Exactly one cursor is visible: the first for page 0, the second for any other page.
        // Labels use color dw when selected and di otherwise, so for position 1 the first label
        // gets di and the second dw.
        myconcernCursor.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        myconcernCursor1.setVisibility(position != 0 ? View.VISIBLE : View.INVISIBLE);
        viewpagerFollowMe.setTextColor(getResources().getColor(position == 0 ? R.color.dw : R.color.di));
        viewpagerMeFollow.setTextColor(getResources().getColor(
                position == 1 ? R.color.dw : R.color.di));
    }

    @Override
    public void onClick(View v) {
        // Any other view returns early, leaving both selectedIndex and the current page unchanged.
        switch (v.getId()) {
            case R.id.a6j:
                selectedIndex = 0;
                break;
            case R.id.a6k:
                selectedIndex = 1;
                break;
            default:
                return;
        }
        myconcernVPager.setCurrentItem(selectedIndex);
    }
}
