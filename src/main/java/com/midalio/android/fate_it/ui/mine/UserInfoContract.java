/*
 * Defines how the profile screen and its presenter talk. The presenter builds the display rows,
 * opens the edit dialog and the pickers that write chosen values into TextViews, and sends load
 * and save requests. The view gets the loaded detail, plus separate callbacks for a saved profile,
 * a general save error, a rejected nickname and a failed moment update.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.OtherDetailItem;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;
import java.util.List;

public class UserInfoContract {

    interface UserInfoView extends ResultListener<UserInfoPresenterApi> {
        void showError(String code, String info);

        void showDetail(OtherDetail detail);

        void onProfileSaved();

        void showSaveError(String code, String message);

        void showNicknameError(String code, String message);

        void onMomentFailure(String code, String message);
    }

    interface UserInfoPresenterApi {
        List<OtherDetailItem> buildDetailItems(OtherDetail detail);

        void showEditDialog(View view, String title, EditText input, TextView textView);

        void showCityPicker(String title, TextView textView);

        void showOptionPicker(String title, TextView textView, int type);

        void loadOtherDetail(HashMap<String, String> params);

        void showBirthdayPicker(String title, TextView textView);

        void updateProfile(HashMap<String, String> params);

        void updateMoment(HashMap<String, String> params);

    }

}
