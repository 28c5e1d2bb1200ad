/*
 * Gender selection screen: tapping one of two images sends the chosen gender, together with a user
 * id, to the server through ApiClient.thirdLogin. Then it stores the returned user and opens the
 * main screen. onViewCreate makes this activity the click listener for both images and reads the
 * "id" extra. onClick maps the tapped image to 1 or 2, and updateGender builds the request.
 * onResponse casts the reply to UserBean and forwards it to onSuccess, which saves the user and
 * the gender before finishing. onFailure shows the message and hides the progress dialog.
 */
package com.midalio.android.fate_it.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.util.HashMap;

/**
 * 选择性别
 * */

public class SexSelectActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.i0)
    CircleImageView imgMan;
    @Bind(R.id.i1)
    CircleImageView imgWoman;
    /**
     * From the "id" extra. When it is empty, updateGender falls back to the current user's uid.
     */
    private String userId;

    /**
     * Back does nothing, so this screen is left only by choosing a gender.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.a4;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        imgMan.setOnClickListener(this);
        imgWoman.setOnClickListener(this);
        userId = getIntent().getStringExtra("id");
    }

    private void updateGender(final int gender) {
        HashMap<String,String> params = new HashMap<>();
        // The id from the intent takes priority. UserManager's user uid is used only when that id
        // is null or empty.
        params.put("uid",TextUtils.isEmpty(userId) ? UserManager.getInstance().getUser().getUid() : userId);
        // The gender goes as a string: 2 becomes "2".
        params.put("genderId",gender+"");
        ApiClient.thirdLogin(params, new ResponseListener() {
            public void onSuccess(UserBean response) {
                DialogManager.getInstance().dismissProgress();
                App.getInstance().setUser(response,true);
                // The gender is written to the in-memory user and to the "genderId" preference,
                // after setUser has stored the response.
                UserManager.getInstance().getUser().setGenderId(gender+"");
                PrefsManager.getInstance().putString("genderId",gender+"");
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }

            public void onAsyncSuccess(UserBean response) {}

            @Override
            public void onAsyncResponse(Object response) {
                onAsyncSuccess((UserBean) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                onSuccess((UserBean) response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The progress dialog opens before the branch below. onSuccess and onFailure close it.
        DialogManager.getInstance().showProgress(SexSelectActivity.this, "正在登录...");

        int sex = 1;
        // The first image maps to 1 and the second to 2. Any other view returns without making a
        // request.
        if (v.getId() == R.id.i0) {
            sex = 1;
        } else if (v.getId() == R.id.i1){
            sex = 2;
        }else {
            return;
        }
        updateGender(sex);
    }
}
