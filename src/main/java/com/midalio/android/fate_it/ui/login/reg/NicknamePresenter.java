/*
 * Asks the user to confirm, then sends a nickname to the server and routes the outcome back to the
 * view. The constructor registers itself with the view and calls initView, so the view has its
 * presenter before any check runs. checkNickname only shows a confirmation dialog; the request
 * starts from its second button, under a progress indicator that both the success and failure
 * callbacks dismiss before notifying the view.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.content.Context;
import android.view.View;

import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;

public class NicknamePresenter implements NicknameContract.Presenter
{
    private Context context;
    private NicknameContract.View2 view;

    public NicknamePresenter(Context context, NicknameContract.View2 view)
    {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        view.initView();
    }

    @Override
    public void checkNickname(final String nickname)
    {
        // The first listener only closes the dialog, so the check is cancelled; the second closes
        // it and performs the request.
        DialogManager.getInstance().showDialog(context, "用户名检查", "我们需要对您设置的用户名，进行合法检索", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogManager.getInstance().dismissDialog();
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogManager.getInstance().dismissDialog();
                DialogManager.getInstance().showProgress(context, "匹配中,请稍等");
                HashMap<String, String> params = new HashMap<>();
                params.put("nickname", nickname);
                ApiClient.checkNickname(params, new ResponseListener()
                {
                    @Override
                    public void onResponse(Object s)
                    {
                        // The response is cast to String before use; any other type throws
                        // ClassCastException here.
                        handleSuccess((String) s);
                    }

                    public void handleSuccess(String s)
                    {
                        DialogManager.getInstance().dismissProgress();
                        NicknamePresenter.this.view.showSuccess();
                    }

                    @Override
                    public void onAsyncResponse(Object response)
                    {
                        handleAsyncSuccess((String) response);
                    }

                    public void handleAsyncSuccess(String response)
                    {

                    }

                    @Override
                    public void onFailure(String error_code, String error)
                    {
                        DialogManager.getInstance().dismissProgress();
                        // The server's error code and message reach the view unchanged.
                        NicknamePresenter.this.view.showError(error_code, error);
                    }
                });
            }
        });
    }
}
