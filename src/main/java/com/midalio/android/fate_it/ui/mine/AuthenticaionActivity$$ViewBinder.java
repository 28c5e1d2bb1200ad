/*
 * ButterKnife binder for AuthenticaionActivity. bind resolves fifteen required views by id and
 * casts each into its target field. It also attaches a debouncing click listener to the five views
 * the activity handles, and all five route to the target's single onClick. unbind nulls every one
 * of the fifteen fields.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jdd.zwb.R;

public class AuthenticaionActivity$$ViewBinder<T extends AuthenticaionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view variable is reused for each lookup, so each listener must be attached right
   * after its own lookup and before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xm, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.xm, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.fj, "field 'etName'");
    target.etName = finder.castView(view, R.id.fj, "field 'etName'");
    // The description names both the field and the method, so a missing-view error shows which
    // binding failed.
    view = finder.findRequiredView(source, R.id.yq, "field 'tvBankName' and method 'onClick'");
    target.tvBankName = finder.castView(view, R.id.yq, "field 'tvBankName'");
    // DebouncingOnClickListener drops rapid repeat taps. doClick forwards the clicked view so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fh, "field 'etCardAdd' and method 'onClick'");
    target.etCardAdd = finder.castView(view, R.id.fh, "field 'etCardAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fm, "field 'etIdCard'");
    target.etIdCard = finder.castView(view, R.id.fm, "field 'etIdCard'");
    view = finder.findRequiredView(source, R.id.fk, "field 'etCardNum'");
    target.etCardNum = finder.castView(view, R.id.fk, "field 'etCardNum'");
    // The three upload layouts share the same forwarding. onClick tells them apart by id to choose
    // which image slot the next photo fills.
    view = finder.findRequiredView(source, R.id.ut, "field 'rlUploadFront' and method 'onClick'");
    target.rlUploadFront = finder.castView(view, R.id.ut, "field 'rlUploadFront'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.uu, "field 'rlUploadBack' and method 'onClick'");
    target.rlUploadBack = finder.castView(view, R.id.uu, "field 'rlUploadBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.uv, "field 'rlUploadHand' and method 'onClick'");
    target.rlUploadHand = finder.castView(view, R.id.uv, "field 'rlUploadHand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Tip labels and image views are plain lookups with no listeners. The activity hides a tip
    // once its slot shows an image.
    view = finder.findRequiredView(source, R.id.a5b, "field 'tvUploadFront'");
    target.tvUploadFront = finder.castView(view, R.id.a5b, "field 'tvUploadFront'");
    view = finder.findRequiredView(source, R.id.a5c, "field 'tvUploadBack'");
    target.tvUploadBack = finder.castView(view, R.id.a5c, "field 'tvUploadBack'");
    view = finder.findRequiredView(source, R.id.a5d, "field 'tvUploadHand'");
    target.tvUploadHand = finder.castView(view, R.id.a5d, "field 'tvUploadHand'");
    view = finder.findRequiredView(source, R.id.g6, "field 'imgFront'");
    target.imgFront = finder.castView(view, R.id.g6, "field 'imgFront'");
    view = finder.findRequiredView(source, R.id.am, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.am, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.gn, "field 'imgHand'");
    target.imgHand = finder.castView(view, R.id.gn, "field 'imgHand'");
  }

  /**
   * Only the field references are cleared; the click listeners already set on the views stay
   * attached.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.etName = null;
    target.tvBankName = null;
    target.etCardAdd = null;
    target.etIdCard = null;
    target.etCardNum = null;
    target.rlUploadFront = null;
    target.rlUploadBack = null;
    target.rlUploadHand = null;
    target.tvUploadFront = null;
    target.tvUploadBack = null;
    target.tvUploadHand = null;
    target.imgFront = null;
    target.imgBack = null;
    target.imgHand = null;
  }
}
