/*
 * Connects the video call screen's layout views to the matching fields of a VideoChatViewActivity
 * and routes their taps to it. For each id, bind looks the view up in source through finder and
 * casts it into the field on target. Nine of the twelve views also get a click listener that
 * forwards to target.viewClick, so that one method tells the buttons apart by id. unbind later
 * clears the same twelve fields.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import com.jdd.zwb.R;

public class VideoChatViewActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.VideoChatViewActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field and method, which the finder puts in its
   * error when the id is missing or the view has the wrong type. So a layout change that drops one
   * of these ids fails here, not later at first use.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zu, "field 'tvFree' and method 'viewClick'");
    target.tvFree = finder.castView(view, R.id.zu, "field 'tvFree'");
    // ButterKnife's debouncing listener drops a click that follows another too closely, so a fast
    // double tap on any bound view reaches viewClick once, not twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    // The same single view object serves as both the field value and the listener host, so the
    // listener is tied to the exact view stored in the field.
    view = finder.findRequiredView(source, R.id.zv, "field 'tvUp' and method 'viewClick'");
    target.tvUp = finder.castView(view, R.id.zv, "");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.yt, "field 'tvCharge' and method 'viewClick'");
    target.tvCharge = finder.castView(view, R.id.yt, "field 'tvCharge'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.a2o, "field 'tvSilence' and method 'viewClick'");
    target.tvSilence = finder.castView(view, R.id.a2o, "field 'tvSilence'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.l1, "field 'imgVideo' and method 'viewClick'");
    target.imgVideo = finder.castView(view, R.id.l1, "field 'imgVideo'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    // Both video containers take clicks too: in viewClick, tapping the local one swaps the two
    // surfaces and tapping the remote one toggles the controls.
    view = finder.findRequiredView(source, R.id.u_, "field 'mRemoteView' and method 'viewClick'");
    target.mRemoteView = finder.castView(view, R.id.u_, "field 'mRemoteView'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ps, "field 'mLocalView' and method 'viewClick'");
    target.mLocalView = finder.castView(view, R.id.ps, "field 'mLocalView'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    // The header image, the name and the time text are bound for display only and get no click
    // listener.
    view = finder.findRequiredView(source, R.id.hz, "field 'imgHeader'");
    target.imgHeader = finder.castView(view, R.id.hz, "field 'imgHeader'");
    view = finder.findRequiredView(source, R.id.a0r, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.a0r, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.a31, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.a31, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.yx, "field 'tvConcern' and method 'viewClick'");
    target.tvConcern = finder.castView(view, R.id.yx, "field 'tvConcern'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv, "field 'imgGift' and method 'viewClick'");
    target.imgGift = finder.castView(view, R.id.iv, "field 'imgGift'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.viewClick(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views, which
   * still hold target through their closures until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.tvFree = null;
    target.tvUp = null;
    target.tvCharge = null;
    target.tvSilence = null;
    target.imgVideo = null;
    target.mRemoteView = null;
    target.mLocalView = null;
    target.imgHeader = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvConcern = null;
    target.imgGift = null;
  }
}
