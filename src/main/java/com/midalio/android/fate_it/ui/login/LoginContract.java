/*
 * Login contract: the presenter takes request parameters, and the view gets its presenter through
 * ResultListener and then receives either the loaded user or a failure code and message.
 */
package com.midalio.android.fate_it.ui.login;

import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

public class LoginContract {
    interface View2 extends ResultListener<Presenter> {
        /**
         * 返回user对象
         */
        void onUserLoaded(UserBean userBean);
        /**
         * 加载user对象失败
         */
        void onLoadFailed(String exception, String message);
    }

    interface Presenter {
        void login(HashMap<String, String> params);
    }
}
