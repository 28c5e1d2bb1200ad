/*
 * Attaches SkilledActivity's nine view fields to their layout views and later detaches them. bind
 * looks up each view by resource id through the finder as a required view, then casts it into the
 * matching field. unbind sets the same nine fields back to null so the activity stops referring to
 * those views.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class SkilledActivity$$ViewBinder<T extends SkilledActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the target field so a lookup or cast failure reports which
    // field had no usable view; every pair of lines repeats this find-then-cast step for one
    // field.
    view = finder.findRequiredView(source, R.id.xm, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.xm, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.a63, "field 'videoPic'");
    target.videoPic = finder.castView(view, R.id.a63, "field 'videoPic'");
    view = finder.findRequiredView(source, R.id.a62, "field 'videoIcon'");
    target.videoIcon = finder.castView(view, R.id.a62, "field 'videoIcon'");
    view = finder.findRequiredView(source, R.id.u1, "field 'reVideoBt'");
    target.reVideoBt = finder.castView(view, R.id.u1, "field 'reVideoBt'");
    view = finder.findRequiredView(source, R.id.ak, "field 'audioLayoutView'");
    target.audioLayoutView = finder.castView(view, R.id.ak, "field 'audioLayoutView'");
    view = finder.findRequiredView(source, R.id.vo, "field 'desEt'");
    target.desEt = finder.castView(view, R.id.vo, "field 'desEt'");
    view = finder.findRequiredView(source, R.id.k1, "field 'imgOne'");
    target.imgOne = finder.castView(view, R.id.k1, "field 'imgOne'");
    view = finder.findRequiredView(source, R.id.ku, "field 'imgTwo'");
    target.imgTwo = finder.castView(view, R.id.ku, "field 'imgTwo'");
    view = finder.findRequiredView(source, R.id.ks, "field 'imgThree'");
    target.imgThree = finder.castView(view, R.id.ks, "field 'imgThree'");
  }

  /**
   * Clears exactly the fields that bind assigned, in the same order, leaving the rest of the
   * target untouched.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.videoPic = null;
    target.videoIcon = null;
    target.reVideoBt = null;
    target.audioLayoutView = null;
    target.desEt = null;
    target.imgOne = null;
    target.imgTwo = null;
    target.imgThree = null;
  }
}
