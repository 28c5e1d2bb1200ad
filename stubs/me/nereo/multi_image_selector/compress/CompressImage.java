// Stand-in for multi_image_selector's image compressor interface and its listener.
package me.nereo.multi_image_selector.compress;

import java.util.ArrayList;

public interface CompressImage {

    void compress();

    interface CompressListener {
        void onCompressSuccess(ArrayList<TImage> images);

        void onCompressFailed(ArrayList<TImage> images, String msg);
    }
}
