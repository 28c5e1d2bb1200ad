/*
 * Shows a full-width sheet at the bottom of the screen that pages through the gift catalogue eight
 * at a time and reports which gift the user chose. onCreate sizes the window, and initViews wires
 * the buttons. loadGifts then builds one grid page and one indicator dot per page, so initViews
 * must run before it. Every grid shares the gifts list and the selectedGift field, so a tap on any
 * page moves the single selection and refreshes all pages. setCount must be called before the
 * dialog is first shown, because the count text is written only once.
 */
package com.midalio.android.fate_it.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.GiftAdapter;
import com.midalio.android.fate_it.adapter.ViewPagerAdapter;
import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.bean.GiftItem;
import com.midalio.android.fate_it.manager.GiftManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;
import com.midalio.android.fate_it.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftPickerDialog extends Dialog implements View.OnClickListener {

    public interface GiftSelectListener {
        void onGiftSelected(int gid);

        void onConfirm();
    }

    /**
     * Eight gifts per page in pageSize / 2 = 4 columns, so a full page is two rows of four.
     */
    private int pageSize = 8;

    private List<GiftItem> gifts = new ArrayList<GiftItem>();

    /**
     * The one highlighted gift. loadGifts preselects the first gift, so this stays null only when
     * no gifts were loaded.
     */
    private GiftItem selectedGift;

    private TextView countText;

    private View confirmButton;

    private ViewPagerFixed giftPager;

    private List<View> gridViews;

    private int count;

    private List<ImageView> indicatorViews = new ArrayList<ImageView>();

    private LinearLayout indicatorLayout;

    private int pageCount;

    /**
     * -1 means no dot has been lit yet. loadGifts sets it to 0 once the first indicator is marked.
     */
    private int currentPage = -1;

    private GiftSelectListener listener;

    public GiftPickerDialog(Context context) {
        super(context, R.style.av);
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.zo);
        confirmButton = findViewById(R.id.zp);

        // The count is written only here, so a later setCount call does not change the text on
        // screen.
        countText.setText(String.valueOf(count));
        // Confirm closes the dialog before notifying the listener, and it fires whether or not a
        // gift is selected.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        giftPager = (ViewPagerFixed) findViewById(R.id.a6m);
        giftPager.setPageMargin(0);

        indicatorLayout = (LinearLayout) findViewById(R.id.of);

        findViewById(R.id.zq).setOnClickListener(this);
        findViewById(R.id.b2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds the grid for one page. GiftAdapter receives the full shared list together with the
     * page index and the page size.
     */
    private View createGridView(final int page) {
        final GridView gridView = new GridView(getContext());
        gridView.setNumColumns(pageSize / 2);
        gridView.setSelector(R.color.e_);
        gridView.setAdapter(new GiftAdapter(getContext(), gifts, page, pageSize, false));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftItem item = (GiftItem) gridView.getItemAtPosition(position);
                // The tapped gift is marked first. The old selection is cleared only if it has a
                // different id, so tapping the current gift keeps it highlighted.
                item.setSelected(true);

                GiftItem selected = selectedGift;
                if (selected != null && selected.getId() != item.getId()) {
                    selected.setSelected(false);
                }

                selectedGift = item;
                // Grids on other pages may still show the old highlight, so the adapter of every
                // page is refreshed, not just this one.
                for (int i = 0; i < gridViews.size(); i++) {
                    GridView gv = (GridView) gridViews.get(i);
                    ((GiftAdapter) gv.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        return gridView;
    }

    private void loadGifts() {
        // With an empty catalogue the manager is asked to fetch again and the dialog builds no
        // pages this time.
        if (GiftManager.getInstance().getGifts().size() == 0) {
            GiftManager.getInstance().loadGifts();
            ToastUtils.show("礼物列表为空，请重试");
            return;
        }
        for (int i = 0; i < GiftManager.getInstance().getGifts().size(); i++) {
            gifts.add(new GiftItem(GiftManager.getInstance().getGifts().get(i)));
        }

        if (gifts.size() > 0) {
            gifts.get(0).setSelected(true);
            selectedGift = gifts.get(0);
        }

        // The page count rounds up. For example, 17 gifts give ceil(17 / 8) = ceil(2.125) = 3
        // pages, leaving 1 gift for the third page.
        pageCount = (int) Math.ceil(gifts.size() * 1.0 / pageSize);
        gridViews = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            gridViews.add(createGridView(i));

            ImageView indicator = createIndicator(i);
            indicatorLayout.addView(indicator);
            indicatorViews.add(indicator);
        }

        giftPager.setAdapter(new ViewPagerAdapter(gridViews));
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int oldPosition = currentPage;
                if (oldPosition != position) {
                    // The bounds check covers the starting value of -1, when there is no earlier
                    // dot to clear.
                    if (oldPosition >= 0 && oldPosition < indicatorViews.size()) {
                        indicatorViews.get(oldPosition).setImageResource(R.drawable.ba);
                    }
                    // Drawable b_ marks the current page and ba marks every other page.
                    indicatorViews.get(position).setImageResource(R.drawable.b_);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The first dot is lit directly and currentPage is set to 0, so the first swipe clears
        // that dot through onPageSelected.
        if (indicatorViews.size() > 0) {
            indicatorViews.get(0).setImageResource(R.drawable.b_);
        }
        currentPage = 0;
    }

    private ImageView createIndicator(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DensityUtil.dpToPx(getContext(), 15),
                DensityUtil.dpToPx(getContext(), 15));
        imageView.setLayoutParams(lp);
        // 5dp of padding on each side of a 15dp box leaves 5dp for the dot image.
        int p = DensityUtil.dpToPx(getContext(), 5);
        imageView.setPadding(p, p, p, p);
        imageView.setImageResource(R.drawable.ba);
        return imageView;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zq:
                // With no selection the tap does nothing and the dialog stays open.
                if (selectedGift == null) {
                    return;
                }
                if (listener != null) {
                    listener.onGiftSelected(selectedGift.getId());
                }
                // falls through: the dialog closes after a gift was picked
            case R.id.b2:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Clearing the decor padding and using MATCH_PARENT width lets the sheet span the screen
        // from edge to edge at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // setContentView must come before initViews, whose findViewById calls would otherwise find
        // no views.
        setContentView(R.layout.c);
        initViews();
        loadGifts();
    }
}
