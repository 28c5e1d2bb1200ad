/*
 * Binds the fragment's view fields for ButterKnife. bind looks up each view by resource id in the
 * given source through the Finder, casts it to the field's declared type and stores it on the
 * target. unbind sets every one of those same fields back to null. The ids here must match the
 * @Bind annotations on the fragment's fields, and both methods cover the same 31 fields, so adding
 * or renaming a bound field means editing both methods.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class YCoinFragment$$ViewBinder<T extends YCoinFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps, a lookup and a cast, that share the local view variable.
   * findRequiredView fails when the id is absent from source rather than handing back null, so
   * after a bind that completes, every field is non-null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised if the lookup or the cast fails, so a
    // broken layout points straight at the field.
    view = finder.findRequiredView(source, R.id.ed, "field 'curYcoinNumTv'");
    // castView takes its result type from the assigned field, so curYcoinNumTv gets a TextView and
    // bt10 to bt600 get a LinearLayout. A layout whose view has another class fails here rather
    // than at first use.
    target.curYcoinNumTv = finder.castView(view, R.id.ed, "field 'curYcoinNumTv'");
    view = finder.findRequiredView(source, R.id.s3, "field 'numContainerLl'");
    target.numContainerLl = finder.castView(view, R.id.s3, "field 'numContainerLl'");
    view = finder.findRequiredView(source, R.id.u9, "field 'relationTv'");
    target.relationTv = finder.castView(view, R.id.u9, "field 'relationTv'");
    view = finder.findRequiredView(source, R.id.a76, "field 'wxPayYcoinBt'");
    target.wxPayYcoinBt = finder.castView(view, R.id.a76, "field 'wxPayYcoinBt'");
    view = finder.findRequiredView(source, R.id.a7l, "field 'bt10'");
    target.bt10 = finder.castView(view, R.id.a7l, "field 'bt10'");
    view = finder.findRequiredView(source, R.id.hi, "field 'iv10'");
    target.iv10 = finder.castView(view, R.id.hi, "field 'iv10'");
    view = finder.findRequiredView(source, R.id.a7p, "field 'bt30'");
    target.bt30 = finder.castView(view, R.id.a7p, "field 'bt30'");
    view = finder.findRequiredView(source, R.id.ho, "field 'iv30'");
    target.iv30 = finder.castView(view, R.id.ho, "field 'iv30'");
    view = finder.findRequiredView(source, R.id.a7r, "field 'bt50'");
    target.bt50 = finder.castView(view, R.id.a7r, "field 'bt50'");
    view = finder.findRequiredView(source, R.id.hs, "field 'iv50'");
    target.iv50 = finder.castView(view, R.id.hs, "field 'iv50'");
    view = finder.findRequiredView(source, R.id.a7m, "field 'bt100'");
    target.bt100 = finder.castView(view, R.id.a7m, "field 'bt100'");
    view = finder.findRequiredView(source, R.id.hj, "field 'iv100'");
    target.iv100 = finder.castView(view, R.id.hj, "field 'iv100'");
    view = finder.findRequiredView(source, R.id.a7q, "field 'bt300'");
    target.bt300 = finder.castView(view, R.id.a7q, "field 'bt300'");
    view = finder.findRequiredView(source, R.id.hp, "field 'iv300'");
    target.iv300 = finder.castView(view, R.id.hp, "field 'iv300'");
    view = finder.findRequiredView(source, R.id.a7s, "field 'bt600'");
    target.bt600 = finder.castView(view, R.id.a7s, "field 'bt600'");
    view = finder.findRequiredView(source, R.id.hu, "field 'iv600'");
    target.iv600 = finder.castView(view, R.id.hu, "field 'iv600'");
    // Price and coin-name labels are bound in tile order: tvPrice1 and tvYcoin1 belong to the
    // first tile, through tvPrice6 and tvYcoin6 for the sixth, which the fragment fills from price
    // entries 2 to 7.
    view = finder.findRequiredView(source, R.id.a1u, "field 'tvPrice1'");
    target.tvPrice1 = finder.castView(view, R.id.a1u, "field 'tvPrice1'");
    view = finder.findRequiredView(source, R.id.a1v, "field 'tvPrice2'");
    target.tvPrice2 = finder.castView(view, R.id.a1v, "field 'tvPrice2'");
    view = finder.findRequiredView(source, R.id.a1w, "field 'tvPrice3'");
    target.tvPrice3 = finder.castView(view, R.id.a1w, "field 'tvPrice3'");
    view = finder.findRequiredView(source, R.id.a1x, "field 'tvPrice4'");
    target.tvPrice4 = finder.castView(view, R.id.a1x, "field 'tvPrice4'");
    view = finder.findRequiredView(source, R.id.a1y, "field 'tvPrice5'");
    target.tvPrice5 = finder.castView(view, R.id.a1y, "field 'tvPrice5'");
    view = finder.findRequiredView(source, R.id.a1z, "field 'tvPrice6'");
    target.tvPrice6 = finder.castView(view, R.id.a1z, "field 'tvPrice6'");
    view = finder.findRequiredView(source, R.id.a3k, "field 'tvYcoin1'");
    target.tvYcoin1 = finder.castView(view, R.id.a3k, "field 'tvYcoin1'");
    view = finder.findRequiredView(source, R.id.a3l, "field 'tvYcoin2'");
    target.tvYcoin2 = finder.castView(view, R.id.a3l, "field 'tvYcoin2'");
    view = finder.findRequiredView(source, R.id.a3m, "field 'tvYcoin3'");
    target.tvYcoin3 = finder.castView(view, R.id.a3m, "field 'tvYcoin3'");
    view = finder.findRequiredView(source, R.id.a3n, "field 'tvYcoin4'");
    target.tvYcoin4 = finder.castView(view, R.id.a3n, "field 'tvYcoin4'");
    view = finder.findRequiredView(source, R.id.a3o, "field 'tvYcoin5'");
    target.tvYcoin5 = finder.castView(view, R.id.a3o, "field 'tvYcoin5'");
    view = finder.findRequiredView(source, R.id.a3p, "field 'tvYcoin6'");
    target.tvYcoin6 = finder.castView(view, R.id.a3p, "field 'tvYcoin6'");
    view = finder.findRequiredView(source, R.id.cd, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.cd, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.z7, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.z7, "field 'tvDes'");
    view = finder.findRequiredView(source, R.id.y6, "field 'tvContact'");
    target.tvContact = finder.castView(view, R.id.y6, "field 'tvContact'");
  }

  /**
   * Nulling drops the fragment's references to the old view tree. Code that runs afterwards, such
   * as a late network callback, sees null fields, which is why the fragment checks curYcoinNumTv
   * before touching views.
   */
  @Override public void unbind(T target) {
    target.curYcoinNumTv = null;
    target.numContainerLl = null;
    target.relationTv = null;
    target.wxPayYcoinBt = null;
    target.bt10 = null;
    target.iv10 = null;
    target.bt30 = null;
    target.iv30 = null;
    target.bt50 = null;
    target.iv50 = null;
    target.bt100 = null;
    target.iv100 = null;
    target.bt300 = null;
    target.iv300 = null;
    target.bt600 = null;
    target.iv600 = null;
    target.tvPrice1 = null;
    target.tvPrice2 = null;
    target.tvPrice3 = null;
    target.tvPrice4 = null;
    target.tvPrice5 = null;
    target.tvPrice6 = null;
    target.tvYcoin1 = null;
    target.tvYcoin2 = null;
    target.tvYcoin3 = null;
    target.tvYcoin4 = null;
    target.tvYcoin5 = null;
    target.tvYcoin6 = null;
    target.btnShare = null;
    target.tvDes = null;
    target.tvContact = null;
  }
}
