/*
 * Binds itself to the login view when constructed and passes each login request to ApiClient. The
 * response then reaches the view through onUserLoaded, or through onLoadFailed on failure.
 */
package com.midalio.android.fate_it.ui.login;

import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;

import java.util.HashMap;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View2 view;

    public LoginPresenter(LoginContract.View2 view) {
        this.view = view;
        // setPresenter runs before start, so the view already holds this presenter when start
        // executes.
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public void login(HashMap<String, String> params) {
        ApiClient.login(params, new ResponseListener<UserBean>() {
            @Override
            public void onAsyncResponse(UserBean userBean) {

            }

            @Override
            public void onResponse(UserBean userBean) {
                view.onUserLoaded(userBean);
            }

            @Override
            public void onFailure(String code, String message) {
                // The failure code is passed as the view's exception argument, and the message as
                // its message.
                view.onLoadFailed(code, message);
            }
        });
    }
}
