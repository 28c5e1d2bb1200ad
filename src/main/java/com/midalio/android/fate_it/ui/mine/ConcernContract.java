/*
 * Pairs a follow-list loader that takes a parameter map with a view that receives either the
 * loaded ConcernBean list or an error code and message.
 */
package com.midalio.android.fate_it.ui.mine;

import com.midalio.android.fate_it.bean.ConcernBean;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;
import java.util.List;

public class ConcernContract {
    interface Presenter {
        void load(HashMap<String, String> params);
    }

    interface View2 extends ResultListener<Presenter> {
        void showError(String code, String message);

        void showConcerns(List<ConcernBean> items);
    }
}
