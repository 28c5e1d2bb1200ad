/*
 * Connects the fragment's view fields to the views of its inflated layout and disconnects them
 * again. bind looks up each resource id in the given source, casts the view to the field's
 * declared type and assigns it, and unbind sets the same fields back to null. The fragment calls
 * bind from onCreateView through ButterKnife.bind and unbind from onDestroyView, so the fields
 * hold views only between those two calls.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class VideoChatBoyFragment1$$ViewBinder<T extends VideoChatBoyFragment1> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are looked up in, and the fragment passes its inflated
   * rootView. Each pair of calls finds the view by id and casts it to the field's type. A layout
   * that lacks one of these ids, or uses another widget type for it, fails the whole bind rather
   * than leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels this field in the error ButterKnife raises when the
    // lookup or cast fails.
    view = finder.findRequiredView(source, R.id.wu, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.wu, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.ik, "field 'delete1'");
    target.delete1 = finder.castView(view, R.id.ik, "field 'delete1'");
    view = finder.findRequiredView(source, R.id.il, "field 'delete2'");
    target.delete2 = finder.castView(view, R.id.il, "field 'delete2'");
    view = finder.findRequiredView(source, R.id.im, "field 'delete3'");
    target.delete3 = finder.castView(view, R.id.im, "field 'delete3'");
    view = finder.findRequiredView(source, R.id.a0s, "field 'tvName1'");
    target.tvName1 = finder.castView(view, R.id.a0s, "field 'tvName1'");
    view = finder.findRequiredView(source, R.id.a0t, "field 'tvName2'");
    target.tvName2 = finder.castView(view, R.id.a0t, "field 'tvName2'");
    view = finder.findRequiredView(source, R.id.a0u, "field 'tvName3'");
    target.tvName3 = finder.castView(view, R.id.a0u, "field 'tvName3'");
    view = finder.findRequiredView(source, R.id.ym, "field 'tvAge1'");
    target.tvAge1 = finder.castView(view, R.id.ym, "field 'tvAge1'");
    view = finder.findRequiredView(source, R.id.yn, "field 'tvAge2'");
    target.tvAge2 = finder.castView(view, R.id.yn, "field 'tvAge2'");
    view = finder.findRequiredView(source, R.id.yo, "field 'tvAge3'");
    target.tvAge3 = finder.castView(view, R.id.yo, "field 'tvAge3'");
    view = finder.findRequiredView(source, R.id.a06, "field 'tvLocation1'");
    target.tvLocation1 = finder.castView(view, R.id.a06, "field 'tvLocation1'");
    view = finder.findRequiredView(source, R.id.a07, "field 'tvLocation2'");
    target.tvLocation2 = finder.castView(view, R.id.a07, "field 'tvLocation2'");
    view = finder.findRequiredView(source, R.id.a08, "field 'tvLocation3'");
    target.tvLocation3 = finder.castView(view, R.id.a08, "field 'tvLocation3'");
    view = finder.findRequiredView(source, R.id.jn, "field 'imgLocation1'");
    target.imgLocation1 = finder.castView(view, R.id.jn, "field 'imgLocation1'");
    view = finder.findRequiredView(source, R.id.jo, "field 'imgLocation2'");
    target.imgLocation2 = finder.castView(view, R.id.jo, "field 'imgLocation2'");
    view = finder.findRequiredView(source, R.id.jp, "field 'imgLocation3'");
    target.imgLocation3 = finder.castView(view, R.id.jp, "field 'imgLocation3'");
    view = finder.findRequiredView(source, R.id.j8, "field 'imgHeader'");
    target.imgHeader = finder.castView(view, R.id.j8, "field 'imgHeader'");
    view = finder.findRequiredView(source, R.id.a0r, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.a0r, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.a69, "field 'videoView1'");
    target.videoView1 = finder.castView(view, R.id.a69, "field 'videoView1'");
    view = finder.findRequiredView(source, R.id.a6_, "field 'videoView2'");
    target.videoView2 = finder.castView(view, R.id.a6_, "field 'videoView2'");
    view = finder.findRequiredView(source, R.id.a6a, "field 'videoView3'");
    target.videoView3 = finder.castView(view, R.id.a6a, "field 'videoView3'");
    view = finder.findRequiredView(source, R.id.ph, "field 'loadingView1'");
    target.loadingView1 = finder.castView(view, R.id.ph, "field 'loadingView1'");
    view = finder.findRequiredView(source, R.id.pi, "field 'loadingView2'");
    target.loadingView2 = finder.castView(view, R.id.pi, "field 'loadingView2'");
    view = finder.findRequiredView(source, R.id.pj, "field 'loadingView3'");
    target.loadingView3 = finder.castView(view, R.id.pj, "field 'loadingView3'");
    // These container layouts are what the fragment swaps between its empty state and the video
    // grid, and the three slot layouts get click listeners in initView.
    view = finder.findRequiredView(source, R.id.fc, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.fc, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.a67, "field 'videoLayout'");
    target.videoLayout = finder.castView(view, R.id.a67, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.ut, "field 'videoLayout1'");
    target.videoLayout1 = finder.castView(view, R.id.ut, "field 'videoLayout1'");
    view = finder.findRequiredView(source, R.id.uu, "field 'videoLayout2'");
    target.videoLayout2 = finder.castView(view, R.id.uu, "field 'videoLayout2'");
    view = finder.findRequiredView(source, R.id.uv, "field 'videoLayout3'");
    target.videoLayout3 = finder.castView(view, R.id.uv, "field 'videoLayout3'");
    view = finder.findRequiredView(source, R.id.a6b, "field 'openLayout'");
    target.openLayout = finder.castView(view, R.id.a6b, "field 'openLayout'");
    view = finder.findRequiredView(source, R.id.a32, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.a32, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.a3c, "field 'tvOpen'");
    target.tvOpen = finder.castView(view, R.id.a3c, "field 'tvOpen'");
  }

  /**
   * Clears the same set of fields that bind assigned, so the fragment keeps no reference to a
   * destroyed view hierarchy. Code that runs later, such as a network callback, sees null and has
   * to check, as loadVideoList's failure handler and releaseAllPlayers do.
   */
  @Override public void unbind(T target) {
    target.tagView = null;
    target.delete1 = null;
    target.delete2 = null;
    target.delete3 = null;
    target.tvName1 = null;
    target.tvName2 = null;
    target.tvName3 = null;
    target.tvAge1 = null;
    target.tvAge2 = null;
    target.tvAge3 = null;
    target.tvLocation1 = null;
    target.tvLocation2 = null;
    target.tvLocation3 = null;
    target.imgLocation1 = null;
    target.imgLocation2 = null;
    target.imgLocation3 = null;
    target.imgHeader = null;
    target.tvName = null;
    target.videoView1 = null;
    target.videoView2 = null;
    target.videoView3 = null;
    target.loadingView1 = null;
    target.loadingView2 = null;
    target.loadingView3 = null;
    target.emptyLayout = null;
    target.videoLayout = null;
    target.videoLayout1 = null;
    target.videoLayout2 = null;
    target.videoLayout3 = null;
    target.openLayout = null;
    target.tvTips = null;
    target.tvOpen = null;
  }
}
