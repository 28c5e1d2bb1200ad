/*
 * Splits mobile binding into two requests, sendCode and bindMobile, each taking a parameter map.
 * The view gets separate success and error methods for each request, so a failure in one can be
 * shown apart from the other.
 */
package com.midalio.android.fate_it.ui.mine;

import com.midalio.android.fate_it.bean.MobleBean;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

public class MobileBindContract {

    interface Presenter {

        void sendCode(HashMap<String, String> params);

        void bindMobile(HashMap<String, String> params);
    }

    interface View2 extends ResultListener<Presenter> {
        void showBindResult(MobleBean result);

        void showError(String code, String message);

        void onCodeSent();

        void showBindError(String code, String message);
    }
}
