/*
 * Connects VipFragment's view fields to the views of an inflated layout, and clears them again.
 * bind looks up each id on the given source through the Finder, requires the view to exist, casts
 * it to the field's type and assigns it. unbind sets the same thirteen fields back to null.
 * VipFragment calls ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, and
 * ButterKnife hands both calls to this class.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

/**
 * The bound T extends VipFragment lets this binder fill subclasses too, because it writes the
 * fragment's package-visible fields directly from the same package.
 */
public class VipFragment$$ViewBinder<T extends VipFragment>
        implements ButterKnife.ViewBinder<T> {

    /**
     * The source is the root view passed to ButterKnife.bind, and every lookup is relative to it,
     * so all thirteen ids must exist in that one layout.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is absent from source and puts the quoted field
        // description in its message. castView then checks the view against the field's type.
        // Renaming an id or changing a widget class in the layout therefore fails here, at bind
        // time, not later at first use.
        target.scrollView = (ScrollView) finder.castView((View) finder
                .findRequiredView(source, R.id.vm, "field 'scrollView'"),
                R.id.vm, "field 'scrollView'");
        target.ycoinFirstLl = (LinearLayout) finder.castView((View) finder
                        .findRequiredView(source, R.id.a7u, "field 'ycoinFirstLl'"),
                R.id.a7u, "field 'ycoinFirstLl'");
        target.ycoinFirstIv = (ImageView) finder.castView((View) finder
                        .findRequiredView(source, R.id.a7t, "field 'ycoinFirstIv'"),
                R.id.a7t, "field 'ycoinFirstIv'");
        target.ycoinSecondLl = (LinearLayout) finder.castView((View) finder
                        .findRequiredView(source, R.id.a7w, "field 'ycoinSecondLl'"),
                R.id.a7w, "field 'ycoinSecondLl'");
        target.ycoinSecondIv = (ImageView) finder.castView((View) finder
                        .findRequiredView(source, R.id.a7v, "field 'ycoinSecondIv'"),
                R.id.a7v, "field 'ycoinSecondIv'");
        target.wxPayVipBt = (Button) finder.castView((View) finder
                        .findRequiredView(source, R.id.a75, "field 'wxPayVipBt'"),
                R.id.a75, "field 'wxPayVipBt'");
        target.vipNumTv = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.ec, "field 'vipNumTv'"),
                R.id.ec, "field 'vipNumTv'");
        target.tvDes = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.z7, "field 'tvDes'"),
                R.id.z7, "field 'tvDes'");
        target.tvContact = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.y6, "field 'tvContact'"),
                R.id.y6, "field 'tvContact'");
        target.tvPrice1 = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.a1u, "field 'tvPrice1'"),
                R.id.a1u, "field 'tvPrice1'");
        target.tvPrice2 = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.a1v, "field 'tvPrice2'"),
                R.id.a1v, "field 'tvPrice2'");
        target.tvPricePer1 = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.a21, "field 'tvPricePer1'"),
                R.id.a21, "field 'tvPricePer1'");
        target.tvPricePer2 = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.a22, "field 'tvPricePer2'"),
                R.id.a22, "field 'tvPricePer2'");
    }

    /**
     * Nulling every field drops the fragment's references to the destroyed view hierarchy. Any
     * later VipFragment code that touches these views must expect null, as showVipInfo does for
     * vipNumTv.
     */
    @Override
    public void unbind(T target) {
        target.scrollView = null;
        target.ycoinFirstLl = null;
        target.ycoinFirstIv = null;
        target.ycoinSecondLl = null;
        target.ycoinSecondIv = null;
        target.wxPayVipBt = null;
        target.vipNumTv = null;
        target.tvDes = null;
        target.tvContact = null;
        target.tvPrice1 = null;
        target.tvPrice2 = null;
        target.tvPricePer1 = null;
        target.tvPricePer2 = null;
    }
}
