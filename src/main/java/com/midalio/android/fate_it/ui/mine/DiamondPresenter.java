/*
 * Serves a fixed list of Diamond offers, built in code, to its view. No request is made, and the
 * Context argument is accepted but not stored.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Context;

import com.midalio.android.fate_it.bean.Diamond;

import java.util.ArrayList;
import java.util.List;

public class DiamondPresenter implements DiamondContract.Presenter {

    private DiamondContract.View2 view;

    public DiamondPresenter(DiamondContract.View2 view, Context context) {
        this.view = view;
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public List<Diamond> getDiamonds() {
        // A new list is built on each call, so a caller that edits the result does not change
        // later results.
        List<Diamond> diamonds = new ArrayList<>();
        // Entries run in ascending price order, from ￥50 to ￥2000, and each is built from three
        // strings.
        diamonds.add(new Diamond("1", "500钻石", "￥50"));
        diamonds.add(new Diamond("3", "1000钻石", "￥100"));
        diamonds.add(new Diamond("4", "3000钻石", "￥300"));
        diamonds.add(new Diamond("4", "6000钻石", "￥600"));
        diamonds.add(new Diamond("6", "10000钻石", "￥1000"));
        diamonds.add(new Diamond("7", "20000钻石", "￥2000"));

        return diamonds;
    }
}
