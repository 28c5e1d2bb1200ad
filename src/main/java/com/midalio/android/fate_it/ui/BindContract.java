/*
 * Contract for the bind screen. BindView gets bind info and bind results and inherits a result
 * listener typed to BindCallback, which passes the request parameters as a string map.
 */
package com.midalio.android.fate_it.ui;

import com.midalio.android.fate_it.bean.BRBindInf;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

public class BindContract {

    interface BindCallback {

        void onResult(HashMap<String, String> params);

    }

    interface BindView extends ResultListener<BindCallback> {

        void onBindInfo(BRBindInf bindInf);

        void onBindResult(String code, String msg);

        // the presenter's initView call reaches the view's loadBindInfo
        void loadBindInfo();

        default void initView() {
            loadBindInfo();
        }

    }
}
