/*
 * Lets a view ask its presenter for the list of Diamond offers; the view adds nothing beyond what
 * ResultListener provides.
 */
package com.midalio.android.fate_it.ui.mine;

import com.midalio.android.fate_it.bean.Diamond;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.List;

public class DiamondContract {
    interface Presenter {
        List<Diamond> getDiamonds();
    }

    interface View2 extends ResultListener<Presenter> {

    }
}
