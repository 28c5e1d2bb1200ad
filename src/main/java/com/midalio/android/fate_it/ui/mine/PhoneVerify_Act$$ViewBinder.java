/*
 * Binds the phone-verification screen's views into the activity's fields and clears them again.
 * bind finds each id in the source through the Finder, casts the view to the field's type and
 * assigns it. unbind nulls the same eleven fields.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;

public class PhoneVerify_Act$$ViewBinder<T extends com.midalio.android.fate_it.ui.mine.PhoneVerify_Act>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * Each lookup passes a string naming the target field, so ButterKnife's error for a missing or
     * wrongly typed required view names that field. The Finder's view lookup is typed as Object,
     * so each result is cast to View before castView converts it to the field's widget type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        target.linearLayout1 = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.nv, "field 'linearLayout1'"), R.id.nv, "field 'linearLayout1'");
        target.edtPhoneverifyFouce = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.f8, "field 'edtPhoneverifyFouce'"), R.id.f8, "field 'edtPhoneverifyFouce'");
        // view1 is declared as a plain View, so no castView step is needed.
        target.view1 = (View)finder.findRequiredView(source, R.id.a6c, "field 'view1'");
        target.edtPhoneverifyPhone = (MaterialEditText)finder.castView((View)finder.findRequiredView(source, R.id.f_, "field 'edtPhoneverifyPhone'"), R.id.f_, "field 'edtPhoneverifyPhone'");
        target.btnPhoneverifyBegin = (Button)finder.castView((View)finder.findRequiredView(source, R.id.bz, "field 'btnPhoneverifyBegin'"), R.id.bz, "field 'btnPhoneverifyBegin'");
        target.edtPhoneverifyNote = (MaterialEditText)finder.castView((View)finder.findRequiredView(source, R.id.f9, "field 'edtPhoneverifyNote'"), R.id.f9, "field 'edtPhoneverifyNote'");
        target.btnPhoneverifyOk = (Button)finder.castView((View)finder.findRequiredView(source, R.id.c0, "field 'btnPhoneverifyOk'"), R.id.c0, "field 'btnPhoneverifyOk'");
        target.llyPhoneverifyFirst = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.pe, "field 'llyPhoneverifyFirst'"), R.id.pe, "field 'llyPhoneverifyFirst'");
        target.txtPhoneverifyDesc1 = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.a4d, "field 'txtPhoneverifyDesc1'"), R.id.a4d, "field 'txtPhoneverifyDesc1'");
        target.txtPhoneverifyPhone = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.a4e, "field 'txtPhoneverifyPhone'"), R.id.a4e, "field 'txtPhoneverifyPhone'");
        target.llyPhoneverifyNext = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.pf, "field 'llyPhoneverifyNext'"), R.id.pf, "field 'llyPhoneverifyNext'");
    }

    /**
     * Each field assigned in bind is nulled here, so the activity drops its view references once
     * unbound. A field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target)
    {
        target.linearLayout1 = null;
        target.edtPhoneverifyFouce = null;
        target.view1 = null;
        target.edtPhoneverifyPhone = null;
        target.btnPhoneverifyBegin = null;
        target.edtPhoneverifyNote = null;
        target.btnPhoneverifyOk = null;
        target.llyPhoneverifyFirst = null;
        target.txtPhoneverifyDesc1 = null;
        target.txtPhoneverifyPhone = null;
        target.llyPhoneverifyNext = null;
    }
}
