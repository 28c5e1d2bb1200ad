/*
 * Connects a NotReplyFragment to its views through ButterKnife: bind looks up eleven views by
 * resource id in the given source and stores each, cast to its field's type, on the target, and
 * unbind clears those same fields. Call bind once the views exist, before the fields are used.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class NotReplyFragment$$ViewBinder<T extends NotReplyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries a view from find to cast.
    View view;
    view = finder.findRequiredView(source, R.id.jk, "field 'imgKeyboard'");
    target.imgKeyboard = finder.castView(view, R.id.jk, "field 'imgKeyboard'");
    view = finder.findRequiredView(source, R.id.ua, "field 'rlReply'");
    target.rlReply = finder.castView(view, R.id.ua, "field 'rlReply'");
    view = finder.findRequiredView(source, R.id.vb, "field 'rlWord'");
    target.rlWord = finder.castView(view, R.id.vb, "field 'rlWord'");
    view = finder.findRequiredView(source, R.id.fn, "field 'etMsg'");
    target.etMsg = finder.castView(view, R.id.fn, "field 'etMsg'");
    view = finder.findRequiredView(source, R.id.cc, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.cc, "field 'btnSend'");
    view = finder.findRequiredView(source, R.id.c8, "field 'recorderButton'");
    target.recorderButton = finder.castView(view, R.id.c8, "field 'recorderButton'");
    view = finder.findRequiredView(source, R.id.ca, "field 'btnReplyAll'");
    target.btnReplyAll = finder.castView(view, R.id.ca, "field 'btnReplyAll'");
    view = finder.findRequiredView(source, R.id.q0, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.q0, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.r0, "field 'mRlCover'");
    target.mRlCover = finder.castView(view, R.id.r0, "field 'mRlCover'");
    view = finder.findRequiredView(source, R.id.b6, "field 'goAuth'");
    target.goAuth = finder.castView(view, R.id.b6, "field 'goAuth'");
    view = finder.findRequiredView(source, R.id.a02, "field 'tvInvite'");
    target.tvInvite = finder.castView(view, R.id.a02, "field 'tvInvite'");
  }

  @Override
  public void unbind(T target) {
    target.imgKeyboard = null;
    target.rlReply = null;
    target.rlWord = null;
    target.etMsg = null;
    target.btnSend = null;
    target.recorderButton = null;
    target.btnReplyAll = null;
    target.mListView = null;
    target.mRlCover = null;
    target.goAuth = null;
    target.tvInvite = null;
  }
}
