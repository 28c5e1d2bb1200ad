/*
 * Fills in the view fields of a GiftDialog from a view source and clears them again later. bind
 * looks up each of the 30 fields by its resource id and casts the view to the field's declared
 * type, assigning in a fixed order. unbind sets the same 30 fields back to null. The id and field
 * pairs here must match the @Bind annotations in GiftDialog, because each assignment writes
 * straight to a package-visible field of the target.
 */
package com.midalio.android.fate_it.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

/**
 * The type parameter lets one binder serve GiftDialog and any subclass, since it only touches
 * fields declared on GiftDialog.
 */
public class GiftDialog$$ViewBinder<T extends GiftDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each value is cast and stored before the next lookup
    // overwrites it.
    View view;
    // findRequiredView fails rather than returning null when the id is absent from source. The
    // quoted field description is the text used in that failure message.
    view = finder.findRequiredView(source, R.id.a77, "field 'xinxin'");
    // castView converts to whatever type the target field declares, here ImageView. A view of
    // another class under this id makes binding fail at this point, not later.
    target.xinxin = finder.castView(view, R.id.a77, "field 'xinxin'");
    view = finder.findRequiredView(source, R.id.ek, "field 'dlgDiamondHead'");
    target.dlgDiamondHead = finder.castView(view, R.id.ek, "field 'dlgDiamondHead'");
    view = finder.findRequiredView(source, R.id.ez, "field 'dlgDiamondNickname'");
    target.dlgDiamondNickname = finder.castView(view, R.id.ez, "field 'dlgDiamondNickname'");
    view = finder.findRequiredView(source, R.id.md, "field 'ivDlgClose'");
    target.ivDlgClose = finder.castView(view, R.id.md, "field 'ivDlgClose'");
    view = finder.findRequiredView(source, R.id.ey, "field 'dlgDiamondMsg'");
    target.dlgDiamondMsg = finder.castView(view, R.id.ey, "field 'dlgDiamondMsg'");
    // vpGiftMain is declared as ViewPagerFixed, so the view under this id must be that class or a
    // subclass.
    view = finder.findRequiredView(source, R.id.a6m, "field 'vpGiftMain'");
    target.vpGiftMain = finder.castView(view, R.id.a6m, "field 'vpGiftMain'");
    view = finder.findRequiredView(source, R.id.ex, "field 'dlgDiamondMoney'");
    target.dlgDiamondMoney = finder.castView(view, R.id.ex, "field 'dlgDiamondMoney'");
    view = finder.findRequiredView(source, R.id.of, "field 'llGiftMainMid'");
    target.llGiftMainMid = finder.castView(view, R.id.of, "field 'llGiftMainMid'");
    view = finder.findRequiredView(source, R.id.f0, "field 'dlgDiamondTvDecdiamod'");
    target.dlgDiamondTvDecdiamod = finder.castView(view, R.id.f0, "field 'dlgDiamondTvDecdiamod'");
    view = finder.findRequiredView(source, R.id.x1, "field 'textView'");
    target.textView = finder.castView(view, R.id.x1, "field 'textView'");
    // The next twelve lookups bind six row layouts, each paired with its marker image. The pairs
    // are bound row then image, in the same order as the field declarations.
    view = finder.findRequiredView(source, R.id.er, "field 'dlgDiamondLlDiamond10'");
    target.dlgDiamondLlDiamond10 = finder.castView(view, R.id.er, "field 'dlgDiamondLlDiamond10'");
    view = finder.findRequiredView(source, R.id.el, "field 'dlgDiamondImgSelect10'");
    target.dlgDiamondImgSelect10 = finder.castView(view, R.id.el, "field 'dlgDiamondImgSelect10'");
    view = finder.findRequiredView(source, R.id.ew, "field 'dlgDiamondLlDiamond60'");
    target.dlgDiamondLlDiamond60 = finder.castView(view, R.id.ew, "field 'dlgDiamondLlDiamond60'");
    view = finder.findRequiredView(source, R.id.eq, "field 'dlgDiamondImgSelect60'");
    target.dlgDiamondImgSelect60 = finder.castView(view, R.id.eq, "field 'dlgDiamondImgSelect60'");
    view = finder.findRequiredView(source, R.id.es, "field 'dlgDiamondLlDiamond100'");
    target.dlgDiamondLlDiamond100 = finder.castView(view, R.id.es, "field 'dlgDiamondLlDiamond100'");
    view = finder.findRequiredView(source, R.id.em, "field 'dlgDiamondImgSelect100'");
    target.dlgDiamondImgSelect100 = finder.castView(view, R.id.em, "field 'dlgDiamondImgSelect100'");
    view = finder.findRequiredView(source, R.id.eu, "field 'dlgDiamondLlDiamond300'");
    target.dlgDiamondLlDiamond300 = finder.castView(view, R.id.eu, "field 'dlgDiamondLlDiamond300'");
    view = finder.findRequiredView(source, R.id.eo, "field 'dlgDiamondImgSelect300'");
    target.dlgDiamondImgSelect300 = finder.castView(view, R.id.eo, "field 'dlgDiamondImgSelect300'");
    view = finder.findRequiredView(source, R.id.ev, "field 'dlgDiamondLlDiamond500'");
    target.dlgDiamondLlDiamond500 = finder.castView(view, R.id.ev, "field 'dlgDiamondLlDiamond500'");
    view = finder.findRequiredView(source, R.id.ep, "field 'dlgDiamondImgSelect500'");
    target.dlgDiamondImgSelect500 = finder.castView(view, R.id.ep, "field 'dlgDiamondImgSelect500'");
    view = finder.findRequiredView(source, R.id.et, "field 'dlgDiamondLlDiamond1000'");
    target.dlgDiamondLlDiamond1000 = finder.castView(view, R.id.et, "field 'dlgDiamondLlDiamond1000'");
    view = finder.findRequiredView(source, R.id.en, "field 'dlgDiamondImgSelect1000'");
    target.dlgDiamondImgSelect1000 = finder.castView(view, R.id.en, "field 'dlgDiamondImgSelect1000'");
    // Three payment buttons follow, each with its marker image. Then come the container that is
    // shown when the balance is too low, and the confirm control.
    view = finder.findRequiredView(source, R.id.cm, "field 'btnWxPay'");
    target.btnWxPay = finder.castView(view, R.id.cm, "field 'btnWxPay'");
    view = finder.findRequiredView(source, R.id.l6, "field 'imgWxSelect'");
    target.imgWxSelect = finder.castView(view, R.id.l6, "field 'imgWxSelect'");
    view = finder.findRequiredView(source, R.id.b9, "field 'btnAliPay'");
    target.btnAliPay = finder.castView(view, R.id.b9, "field 'btnAliPay'");
    view = finder.findRequiredView(source, R.id.i2, "field 'imgAliSelect'");
    target.imgAliSelect = finder.castView(view, R.id.i2, "field 'imgAliSelect'");
    view = finder.findRequiredView(source, R.id.bx, "field 'btnOtherPay'");
    target.btnOtherPay = finder.castView(view, R.id.bx, "field 'btnOtherPay'");
    view = finder.findRequiredView(source, R.id.k3, "field 'imgOtherSelect'");
    target.imgOtherSelect = finder.castView(view, R.id.k3, "field 'imgOtherSelect'");
    view = finder.findRequiredView(source, R.id.og, "field 'llGiftPay'");
    target.llGiftPay = finder.castView(view, R.id.og, "field 'llGiftPay'");
    view = finder.findRequiredView(source, R.id.be, "field 'btnDiamondOk'");
    target.btnDiamondOk = finder.castView(view, R.id.be, "field 'btnDiamondOk'");
  }

  /**
   * Setting every field to null releases the view references, so the target no longer holds the
   * old layout. Any code that reads these fields after unbind will see null.
   */
  @Override
  public void unbind(T target) {
    target.xinxin = null;
    target.dlgDiamondHead = null;
    target.dlgDiamondNickname = null;
    target.ivDlgClose = null;
    target.dlgDiamondMsg = null;
    target.vpGiftMain = null;
    target.dlgDiamondMoney = null;
    target.llGiftMainMid = null;
    target.dlgDiamondTvDecdiamod = null;
    target.textView = null;
    target.dlgDiamondLlDiamond10 = null;
    target.dlgDiamondImgSelect10 = null;
    target.dlgDiamondLlDiamond60 = null;
    target.dlgDiamondImgSelect60 = null;
    target.dlgDiamondLlDiamond100 = null;
    target.dlgDiamondImgSelect100 = null;
    target.dlgDiamondLlDiamond300 = null;
    target.dlgDiamondImgSelect300 = null;
    target.dlgDiamondLlDiamond500 = null;
    target.dlgDiamondImgSelect500 = null;
    target.dlgDiamondLlDiamond1000 = null;
    target.dlgDiamondImgSelect1000 = null;
    target.btnWxPay = null;
    target.imgWxSelect = null;
    target.btnAliPay = null;
    target.imgAliSelect = null;
    target.btnOtherPay = null;
    target.imgOtherSelect = null;
    target.llGiftPay = null;
    target.btnDiamondOk = null;
  }
}
