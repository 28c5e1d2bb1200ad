package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.VideoAdapter;
import com.midalio.android.fate_it.bean.VideoBean;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * All videos of another user (extras "name" and "videoList"), three to a row. A tap plays the video
 * in PlayerActivity; as on the profile page, playback is for VIP members only.
 */
public class VideoListActivity extends BaseActivity {

    private List<VideoBean> videoList;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.w;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onViewCreate(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("name"));
        videoList = (List<VideoBean>) getIntent().getSerializableExtra("videoList");
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.a66);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // mode 1 shows every video
        VideoAdapter adapter = new VideoAdapter(this, videoList, 1);
        adapter.setOnItemClickListener((view, position) -> {
            if (UserManager.getInstance().getVipLevel() <= 0) {
                ToastUtils.show("成为vip会员才能观看她的视频");
                return;
            }
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("VIDEO_URL", videoList.get(position).getVideo());
            intent.putExtra("VIDEO_THUMBNAIL", videoList.get(position).getVideoPic());
            intent.putExtra("VIDEO_DURATION", videoList.get(position).getVideoDuration());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
    }
}
