/*
 * Keeps listeners in the order they were added and hands each one the same list on dispatchPhotos.
 * There is no removal, and a listener added twice is called twice.
 */
package com.midalio.android.fate_it.photo;

import com.midalio.android.fate_it.bean.UserPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoListNotifier {
    private List<PhotoListListener> listeners=new ArrayList<>();

    public void addListener(PhotoListListener listener) {
        listeners.add(listener);
    }
    public void dispatchPhotos(List<UserPhoto> photoList){
        for (PhotoListListener listener : listeners) {
            listener.onPhotoListChanged(photoList);
        }
    }


}
