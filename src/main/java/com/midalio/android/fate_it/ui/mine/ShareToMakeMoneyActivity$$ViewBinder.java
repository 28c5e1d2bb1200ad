/*
 * Binds the share screen's QR image, save and share labels and the two totals into the activity's
 * fields, then clears them on unbind. Each view is looked up by id, cast to its field type and
 * assigned. unbind nulls all five fields.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class ShareToMakeMoneyActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.mine.ShareToMakeMoneyActivity>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * The field-name string passed with each id is what ButterKnife's error shows if a required
     * view is missing or of the wrong type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        target.imgCode = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.ib, "field 'imgCode'"), R.id.ib, "field 'imgCode'");
        target.tvSave = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.a2k, "field 'tvSave'"), R.id.a2k, "field 'tvSave'");
        target.tvShare = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.a2m, "field 'tvShare'"), R.id.a2m, "field 'tvShare'");
        target.tvNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.a1b, "field 'tvNum'"), R.id.a1b, "field 'tvNum'");
        target.tvMoney = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.a0n, "field 'tvMoney'"), R.id.a0n, "field 'tvMoney'");
    }

    /**
     * Nulls every field assigned in bind. Keep this list in step with bind.
     */
    @Override
    public void unbind(T target)
    {
        target.imgCode = null;
        target.tvSave = null;
        target.tvShare = null;
        target.tvNum = null;
        target.tvMoney = null;
    }
}
