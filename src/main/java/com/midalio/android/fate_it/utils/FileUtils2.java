package com.midalio.android.fate_it.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.midalio.android.fate_it.h.request.StringResultListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.net.http.MimeTypes;
import com.midalio.android.fate_it.ui.custom.ToastUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * File helpers: local paths of picked content, raw resources as text, saving a bitmap to the
 * pictures folder, deleting a file and uploading a video to the upload address.
 */
public class FileUtils2 {

    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The file path behind a file:// or content:// uri (media documents included); null when
     * none can be found.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return queryDataColumn(context, uri, null, null);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A raw resource read as UTF-8 text; "" when it cannot be read.
     */
    public static String readRawFile(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG into the public pictures folder and tells the media scanner.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtils.show("图片已保存到相册");
        } catch (IOException e) {
            ToastUtils.show("保存失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Posts the video as the multipart part "file" to the upload address kept in the app prefs
     * ("upload_url", else the server's chat/upload). A reply {"code":1,"data":...} gives onSuccess with the data text; any other
     * code, a transport error (404) or an unreadable reply (-2) gives onError. Called back on the
     * main thread.
     */
    public static void uploadVideo(String path, final StringResultListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        String url = PrefsManager.getInstance().getString("upload_url");
        if (TextUtils.isEmpty(url)) {
            // no uploader handed out yet (no account refresh so far): the server's own, as for chat files
            url = ApiClient.getServerUrl() + "chat/upload";
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            main.post(() -> listener.onError("-1", "上传失败"));
            return;
        }
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(MimeTypes.getMimeType(file.getName())), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    main.post(() -> listener.onError("404", "网络错误"));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    final int code = json.optInt("code", -1);
                    final String data = json.optString("data");
                    final String message = json.optString("message");
                    if (code == 1) {
                        main.post(() -> listener.onSuccess(data));
                    } else {
                        main.post(() -> listener.onError(String.valueOf(code), message));
                    }
                } catch (Exception e) {
                    main.post(() -> listener.onError("-2", "解析失败"));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError("404", "网络错误"));
            }
        });
    }
}
