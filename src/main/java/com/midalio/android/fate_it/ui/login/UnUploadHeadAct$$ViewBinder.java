/*
 * Binds the avatar-upload screen's nine annotated view fields by resource id, and nulls the same
 * nine fields on unbind. bind looks up each view through the finder, which requires that the view
 * exist, then casts it to the field's declared type, so every id must be present in the layout.
 * The activity depends on these fields once binding is done: it attaches click handlers to the
 * pick and take buttons, and loads images into the head view with Picasso.
 */
package com.midalio.android.fate_it.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class UnUploadHeadAct$$ViewBinder<T extends UnUploadHeadAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for all nine lookups.
        View view;
        // A missing id makes the finder raise an error that names this field.
        view = finder.findRequiredView(source, R.id.mw, "field 'ivTitle'");
        target.ivTitle = finder.castView(view, R.id.mw, "field 'ivTitle'");
        view = finder.findRequiredView(source, R.id.cj, "field 'btnTopRightNohead'");
        target.btnTopRightNohead = finder.castView(view, R.id.cj, "field 'btnTopRightNohead'");
        view = finder.findRequiredView(source, R.id.hx, "field 'imgBtnNoheardHead'");
        // This is the head image that the activity fills with Picasso.
        target.imgBtnNoheardHead = finder.castView(view, R.id.hx, "field 'imgBtnNoheardHead'");
        view = finder.findRequiredView(source, R.id.hy, "field 'imgBtnNoheardTs'");
        target.imgBtnNoheardTs = finder.castView(view, R.id.hy, "field 'imgBtnNoheardTs'");
        view = finder.findRequiredView(source, R.id.a53, "field 'txtUsernoheadTs'");
        target.txtUsernoheadTs = finder.castView(view, R.id.a53, "field 'txtUsernoheadTs'");
        view = finder.findRequiredView(source, R.id.a52, "field 'txtUsernoheadInfo'");
        target.txtUsernoheadInfo = finder.castView(view, R.id.a52, "field 'txtUsernoheadInfo'");
        // These are the pick and take buttons that onViewCreate wires to handleHeadOption.
        view = finder.findRequiredView(source, R.id.c4, "field 'btnPickPhotoNohead'");
        target.btnPickPhotoNohead = finder.castView(view, R.id.c4, "field 'btnPickPhotoNohead'");
        view = finder.findRequiredView(source, R.id.cf, "field 'btnTakePhotoNohead'");
        target.btnTakePhotoNohead = finder.castView(view, R.id.cf, "field 'btnTakePhotoNohead'");
        view = finder.findRequiredView(source, R.id.a54, "field 'txtUsernoheadTs2'");
        target.txtUsernoheadTs2 = finder.castView(view, R.id.a54, "field 'txtUsernoheadTs2'");
    }

    @Override
    public void unbind(T target) {
        // The nulled fields match the ones bind sets, so no view reference outlives the unbind.
        target.ivTitle = null;
        target.btnTopRightNohead = null;
        target.imgBtnNoheardHead = null;
        target.imgBtnNoheardTs = null;
        target.txtUsernoheadTs = null;
        target.txtUsernoheadInfo = null;
        target.btnPickPhotoNohead = null;
        target.btnTakePhotoNohead = null;
        target.txtUsernoheadTs2 = null;
    }
}
