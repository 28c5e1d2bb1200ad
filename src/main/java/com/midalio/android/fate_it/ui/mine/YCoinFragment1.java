/*
 * A lazily loaded fragment holding one RecyclerView. onCreateView inflates its layout once and
 * rebinds the view field each time, and onDestroyView unbinds it. onVisible reads the stored
 * config JSON whenever the base class reports the fragment visible.
 */
package com.midalio.android.fate_it.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.lang.reflect.Type;

public class YCoinFragment1 extends LazyLoadFragment {

    @Bind(R.id.vj)
    RecyclerView recyclerView;

    private View rootView;
    private TYPE selectedType = TYPE.YCOIN100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so a later onCreateView reuses the same
        // inflated tree and only rebinds it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.eq, container, false);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void onVisible() {
        String json = UserManager.getInstance().getConfig();
        // Parsing is skipped when the stored config is the empty string.
        if (!"".equals(json)) {
            CommonConfig conf = (CommonConfig) JsonUtils.fromJson(json, (Type) CommonConfig.class);
            String ycointxt = conf.getYcointxt();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onInvisible() {

    }
}
