/*
 * Hosts two MyConcernFragment pages in a pager, with two tappable tab labels and a sliding cursor
 * image. initData builds the fragments and tells each one its kind through a type argument, then
 * hands them to a FragmentTabAdapter. The pager listener keeps the label colours and the cursor's
 * offset in step with the current page, and tapping a label selects its page.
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
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class MyConcernAct extends BaseFragmentActivity implements
        View.OnClickListener {

    @Bind(R.id.r4)
    ImageView myconcernCursor;
    @Bind(R.id.a6j)
    TextView viewpagerFollowMe;
    @Bind(R.id.a6k)
    TextView viewpagerMeFollow;
    @Bind(R.id.r6)
    ViewPagerFixed myconcernVPager;
    private FragmentTabAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected int getLayoutId() {
        return R.layout.da;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewpagerFollowMe.setOnClickListener(this);
        viewpagerMeFollow.setOnClickListener(this);
        MyConcernFragment fragment = new MyConcernFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        MyConcernFragment fans_fragment = new MyConcernFragment();
        Bundle fansArgs = new Bundle();
        fansArgs.putInt("type", 1);
        fans_fragment.setArguments(fansArgs);

        // Page 0 holds the type 1 fragment and is reached through the first label; page 1 holds
        // the type 0 fragment.
        fragments.add(fans_fragment);
        fragments.add(fragment);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                fragments);
        myconcernVPager.setAdapter(pagerAdapter);

        // The drawable's own width is read once and used to centre the image within half of the
        // cursor view's width.
        int cursorWidth = myconcernCursor.getDrawable().getIntrinsicWidth();

        myconcernVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabColor(position);
            }

            @Override
            public void onPageScrolled(int position, float v, int offset) {
                // 游标随页面滑动居中移动
                int width = myconcernCursor.getWidth() / 2;
                // Example: a 720-pixel cursor view with a 60-pixel drawable gives width 360 and
                // rightx 150. Page 0 scrolls to -150, which draws the image at 150 to 210 in the
                // left half, and page 1 scrolls to -510, which draws it at 510 to 570 in the right
                // half. A negative scroll moves the image to the right.
                int leftx = (int) (-(width * (position + v)));
                int rightx = (width - cursorWidth) / 2;
                myconcernCursor.scrollTo(leftx - rightx, 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        myconcernVPager.setCurrentItem(0);
    }

    /**
     * For index 0 the first label gets colour dw and the second di, and for index 1 the reverse;
     * any other index leaves both labels di.
     */
    private void updateTabColor(int index) {
        viewpagerFollowMe
                .setTextColor(getResources().getColor(
                        (index == 0) ? R.color.dw : R.color.di));
        viewpagerMeFollow
                .setTextColor(getResources().getColor(
                        (index == 1) ? R.color.dw : R.color.di));

    }

    /**
     * When the chosen page differs from the current one, the pager's onPageSelected recolours the
     * labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a6j:
                myconcernVPager.setCurrentItem(0);
                break;
            case R.id.a6k:
                myconcernVPager.setCurrentItem(1);
                break;

        }
    }

}
