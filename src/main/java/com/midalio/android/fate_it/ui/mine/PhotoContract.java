/*
 * Pairs the photo screen's view callbacks with the presenter calls that drive them. The view
 * receives an album list, one uploaded photo, or an error code and message.
 */
package com.midalio.android.fate_it.ui.mine;

import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;
import java.util.List;

public class PhotoContract {

    interface PhotoView extends ResultListener<PhotoPresenterApi> {
        void showError(String code, String msg);

        void showPhotos(List<UserPhoto> photoList);

        void showUploadedPhoto(UserPhoto photo);
    }

    interface PhotoPresenterApi {
        void loadPhotos(HashMap<String, String> params);

        void uploadPhoto(HashMap<String, String> params);
    }
}
