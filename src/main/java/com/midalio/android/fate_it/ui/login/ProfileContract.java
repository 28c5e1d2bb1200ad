/*
 * Pairs the profile setup view, which is told of a successful save or given an error message, with
 * a presenter. The presenter shows option pickers that write into a TextView, uploads an avatar
 * and submits profile fields as string maps.
 */
package com.midalio.android.fate_it.ui.login;

import android.content.Context;
import android.widget.TextView;

import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

/**
 * Description:个人信息设置契约类
 */

public class ProfileContract {

    interface View2 extends ResultListener<Presenter> {
        /**
         * 完善资料成功
         */
        void onSaved();

        void showError(String message);
    }

    interface Presenter {
        /**
         * @param context:      上下文
         * @param optionType:   选择器内容类型
         * @param targetAction: 选择后的目标控件
         */
        void showPicker(Context context, String title, int optionType, TextView targetAction);

        void updateAvatar(HashMap<String, String> params);

        //提交个人信息
        void submitProfile(HashMap<String, String> param);

    }

}
