/*
 * Callback that PhotoListNotifier calls with the whole photo list on each dispatch.
 */
package com.midalio.android.fate_it.photo;

import com.midalio.android.fate_it.bean.UserPhoto;

import java.util.List;

public interface PhotoListListener {
    void onPhotoListChanged(List<UserPhoto> photoList);
}
