// Stand-in for multi_image_selector's image compressor: scales each image down so its longest
// side is at most the config's maxPixel, then writes it as JPEG, lowering the quality until the
// file is at most maxSize bytes (or the lowest quality is reached). An image already within both
// limits is used as it is. The copies go to the temporary folder (the app's cache folder on
// Android). The work runs on a background thread; the listener is called on the main thread.
package me.nereo.multi_image_selector.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CompressImageImpl implements CompressImage {

    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 10;

    private final CompressConfig config;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    public CompressImageImpl(CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        this.config = config;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public void compress() {
        if (images == null || images.isEmpty()) {
            deliver(false, "no images to compress");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (TImage image : images) {
                        image.setCompressPath(compressOne(image.getOriginalPath()));
                    }
                    deliver(true, null);
                } catch (IOException e) {
                    deliver(false, e.getMessage());
                }
            }
        }, "image-compress").start();
    }

    private String compressOne(String path) throws IOException {
        File source = new File(path == null ? "" : path);
        if (!source.isFile()) {
            throw new IOException("image not found: " + path);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int maxPixel = config.getMaxPixel();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= maxPixel && source.length() <= config.getMaxSize()) {
            return path;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > maxPixel) {
            float scale = (float) maxPixel / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = START_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > config.getMaxSize() && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dir = new File(System.getProperty("java.io.tmpdir", "."), "compressed");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, "compress_" + System.nanoTime() + ".jpg");
        FileOutputStream file = new FileOutputStream(target);
        try {
            out.writeTo(file);
        } finally {
            file.close();
        }
        return target.getAbsolutePath();
    }

    private void deliver(final boolean success, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onCompressSuccess(images);
                } else {
                    listener.onCompressFailed(images, msg);
                }
            }
        });
    }
}
