/*
 * Turns an image or a file into a Base64 string with Base64Encoder: a bitmap is first compressed
 * to PNG bytes in memory, and a file is read as raw bytes.
 */
package com.midalio.android.fate_it.utils;

import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.midalio.android.fate_it.net.http.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static String encodeBitmapToBase64(Bitmap bitmap){

        String result="";

        ByteArrayOutputStream baos=new ByteArrayOutputStream();

        // PNG is lossless, so the quality of 100 has no effect; the bitmap is not recycled here.
        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);

        byte[] bytes= baos.toByteArray();

        result= Base64Encoder.encode(bytes);

        return result;
    }

    /**
     * Reads the file with a single read sized by available(). Without a path or on IOException, an
     * empty string is returned.
     */
    public static String encodeFileToBase64(String filepath){

        String result="";
        if (filepath == null) {
            return result;
        }

        byte[] buffer=null;

        try {
            InputStream inputStream=new FileInputStream(filepath);

            int length=inputStream.available();

            buffer=new byte[length];

            inputStream.read(buffer);

            inputStream.close();

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return result;
        }

        result=Base64Encoder.encode(buffer);

        return result;
    }
}
