/*
 * Declares how the profile registration screen and its presenter talk: the presenter handles
 * avatar choice, activity results, the age picker, nickname checks and dialogs, and calls back
 * when an age is chosen, a dialog confirmed, a nickname free or an error occurs.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.midalio.android.fate_it.ui.base.ResultListener;

public class ProfileContract
{
    interface ProfileView extends ResultListener<ProfilePresenter>
    {
        void onAgeChosen();

        void onConfirm();

        void onNicknameAvailable();

        void showError(String errorCode, String error);
    }

    interface ProfilePresenter
    {
        void showAvatarDialog();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void showAgePicker(Context context, TextView ageView, ProfilePresenterImpl.OnCompleteListener listener);

        void checkNickname(String nickname);

        void showMessageDialog(String title, String message, int type);
    }
}
