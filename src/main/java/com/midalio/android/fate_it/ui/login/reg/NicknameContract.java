/*
 * Pairs a presenter that checks a nickname with a view that shows success or an error code and
 * message.
 */
package com.midalio.android.fate_it.ui.login.reg;

import com.midalio.android.fate_it.ui.base.ResultListener;

public class NicknameContract
{
    interface Presenter
    {
        void checkNickname(String s);
    }

    interface View2 extends ResultListener<Presenter>
    {
        void showSuccess();

        void showError(String errorCode, String error);

    }
}
