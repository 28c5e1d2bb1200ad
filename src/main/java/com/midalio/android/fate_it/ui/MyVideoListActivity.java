/*
 * Shows the user's videos in a four-column grid. The first cell is a blank placeholder that opens
 * the system video picker, and every other cell opens PlayerActivity with that video's url,
 * thumbnail and duration. A picked video is checked for size and mp4 extension, and its duration
 * and a frame are read with MediaMetadataRetriever. The file is then uploaded, and the returned
 * value is sent to the server with a base64 thumbnail and the duration in seconds. Deleting asks
 * for confirmation, calls the server, then reloads the list. The videos list is shared by the
 * adapter and all callbacks, and index 0 always holds the placeholder, so server item i sits at
 * grid position i+1.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.VideoListAdapter;
import com.midalio.android.fate_it.bean.VideoBean;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.h.request.StringResultListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageUtil;

import me.drakeet.materialdialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 我的视频集合
 */
public class MyVideoListActivity extends BaseActivity {
    @Bind(R.id.a66)
    RecyclerView recyclerView;
    private VideoListAdapter adapter;
    /**
     * Never reassigned after initViews; it is only cleared and refilled in place, with the adapter
     * notified after each change.
     */
    private List<VideoBean> videos;
    /**
     * Holds the latest delete confirmation; its button lambdas dismiss through this field, so each
     * new confirmation replaces it.
     */
    private MaterialDialog dialog;

    private void initViews() {
        videos = new ArrayList<>();
        // Empty bean at index 0 is the add cell that the click handler recognises by position 0.
        VideoBean videoBean = new VideoBean();
        videos.add(videoBean);
        adapter = new VideoListAdapter(this, videos);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(20, true));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            if (position == 0) {
                Intent intent = new Intent();
                intent.setType("video/*");//选择视频 （mp4 3gp 是android支持的视频格式）
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the one onActivityResult matches to handle the picked video.
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(this, PlayerActivity.class);
                // Position indexes videos directly because the placeholder occupies index 0, e.g.
                // grid position 2 is the second server video.
                intent.putExtra("VIDEO_URL", videos.get(position).getVideo());
                intent.putExtra("VIDEO_THUMBNAIL", videos.get(position).getVideoPic());
                intent.putExtra("VIDEO_DURATION", videos.get(position).getVideoDuration());
                startActivity(intent);
            }
        });
        adapter.setOnActionListener((view, position) -> {
            dialog = new MaterialDialog(this).setCanceledOnTouchOutside(true)
                    .setMessage("确定删除吗？")
                    .setNegativeButton("取消", view1 -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("删除", view12 -> {
                        // Takes the bean at the position captured when the delete action fired;
                        // the grid changes only after the server reply triggers loadVideos.
                        deleteVideo(videos.get(position));
                        dialog.dismiss();
                    });
            dialog.show();
        });
    }

    private void deleteVideo(VideoBean videoBean) {
        // The server response content is not read, and a failure leaves the list untouched with no
        // message.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("id", videoBean.getId());
        ApiClient.deleteVideo(map, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Refreshes from the server rather than removing the item locally, so the grid
                // mirrors the server state.
                loadVideos();
            }

            @Override
            public void onAsyncResponse(String response) {

            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }

    /**
     * Fetches the user's videos. A result (also an empty one, after the last video was deleted)
     * replaces the list; null or failed results leave the current list as it is.
     */
    private void loadVideos() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getUserVideoList(map, new ListCallback<VideoBean>() {
            @Override
            public void onCacheLoaded(List<VideoBean> list) {

            }

            @Override
            public void onSuccess(List<VideoBean> datas) {
                if (isFinishing()) return;
                if (datas != null) {
                    videos.clear();
                    // Placeholder is re-added before the server items so they keep positions 1..n,
                    // matching the position-0 check in the click handler.
                    videos.add(new VideoBean());
                    videos.addAll(datas);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }

    private void uploadVideo(VideoBean videoBean) {
        // Dismissed in onError, in onResponse and in onFailure of the second request.
        DialogManager.getInstance().showProgress(this, "正在上传");
        // Two steps: the file path is recovered from the stored uri string and uploaded first, and
        // the success string of that upload becomes the "video" value of the second request.
        FileUtils2.uploadVideo(FileUtils2.getPathFromUri(this, Uri.parse(videoBean.getVideo())), new StringResultListener() {
            @Override
            public void onError(String status, String message) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show("上传视频超时，请重新上传");
            }

            @Override
            public void onSuccess(String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", UserManager.getInstance().getUser().getUid());
                map.put("video", msg);
                map.put("videoPic", ImageUtil.encodeBitmapToBase64(videoBean.getBitmap()));
                // Duration arrives as milliseconds in a string and is integer-divided to whole
                // seconds, e.g. "125430" becomes "125"; a non-integer string throws
                // NumberFormatException inside this callback.
                map.put("videoDuration", Integer.parseInt(videoBean.getVideoDuration()) / 1000 + "");
                ApiClient.uploadPassportVideo(map, new ResponseListener<String>() {
                    @Override
                    public void onAsyncResponse(String response) {

                    }

                    @Override
                    public void onResponse(String response) {
                        DialogManager.getInstance().dismissProgress();
                        ToastUtils.show("上传成功,请等待审核");
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        DialogManager.getInstance().dismissProgress();
                        ToastUtils.show(msg);
                    }
                });
            }
        });
    }

    /**
     * The retriever is released in finally even when setDataSource throws, and such an exception
     * still reaches the caller, where onActivityResult catches it.
     */
    public Bitmap getVideoFrame(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            return retriever.getFrameAtTime();
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * Exceptions from release are printed and swallowed so they cannot replace the return value or
     * the original exception in the callers' finally blocks.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the duration in milliseconds as a string, or null when the metadata has no duration
     * entry.
     */
    public String readVideoDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            releaseRetriever(retriever);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks skip all handling and go straight to super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    String path = FileUtils2.getPathFromUri(this, uri);
                    // The limit is 6 × 1024 × 1024 = 6,291,456 bytes, so a 7,000,000-byte file is
                    // rejected. When the path is null, both this check and the extension check are
                    // skipped.
                    if (path != null && new File(path).length() > 1024 * 1024 * 6) {
                        ToastUtils.show("您选择的视频过大,请选择小于6兆的视频");
                        return;
                    }
                    // This check ignores case, so a name ending in ".MP4" is accepted.
                    if (path != null && !path.toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                        ToastUtils.show("请选择MP4格式的视频");
                        return;
                    }
                    VideoBean videoBean = new VideoBean();
                    videoBean.setVideo(String.valueOf(uri));
                    String duration = readVideoDuration(uri);
                    // Checked before the frame is extracted, so no frame is read for a video whose
                    // duration is unknown.
                    if (duration == null) {
                        ToastUtils.show("无法读取视频时长，请选择其他视频");
                        return;
                    }
                    Bitmap bitmap;
                    bitmap = getVideoFrame(uri);
                    videoBean.setBitmap(bitmap);
                    videoBean.setVideoDuration(duration);
                    uploadVideo(videoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The early returns inside the try exit before this call, so super is skipped for rejected
        // picks.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // initViews must run first because loadVideos writes into videos and notifies adapter,
        // both created there.
        initViews();
        loadVideos();
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.w;
    }
}
