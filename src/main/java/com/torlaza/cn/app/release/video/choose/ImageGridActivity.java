/*
 * Shows the device's videos in a grid and returns the tapped one's path as the activity result.
 * initView sets up the adapter over an empty list and asks for read access to storage. Only when
 * BaseActivity reports the access granted does permissionSuccess query MediaStore and give the
 * list to the adapter. Until then, or if access is refused, the empty view stays visible. The
 * click listener looks up positions in videoList, which permissionSuccess replaces with the same
 * list it gives the adapter.
 */
package com.torlaza.cn.app.release.video.choose;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.base.MBaseAdapter;
import com.torlaza.cn.app.release.video.MCode;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.model.release.VideoEntity;
import cn.common.baselib.utils.TextFormater;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机视频
 * Grid of the videos on the device. A tap returns the file path under MCode.VIDEO_PATH.
 */
public class ImageGridActivity extends BaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.video_grid)
    GridView videoGrid;
    @BindView(R.id.empty_text)
    TextView emptyText;

    /**
     * Starts empty and is replaced in a single step by permissionSuccess; the click listener reads
     * it by grid position.
     */
    private List<VideoEntity> videoList = new ArrayList<>();
    private VideoAdapter adapter;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.release_video_choose;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        txtTitle.setText("选择视频");
        adapter = new VideoAdapter(this, videoList);
        videoGrid.setAdapter(adapter);
        // The grid shows emptyText whenever the adapter has no items.
        videoGrid.setEmptyView(emptyText);
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller reads the chosen file's path under MCode.VIDEO_PATH, with RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra(MCode.VIDEO_PATH, videoList.get(position).filePath));
                finish();
            }
        });
        // If the permission is already granted, BaseActivity calls permissionSuccess right here,
        // so the grid fills during initView.
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MCode.GRANT_PERMISSION);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        // Other request codes are ignored.
        if (requestCode == MCode.GRANT_PERMISSION) {
            videoList = getVideoList();
            adapter.updateData(videoList);
        }
    }

    /**
     * All videos in MediaStore, newest first.
     */
    private List<VideoEntity> getVideoList() {
        List<VideoEntity> list = new ArrayList<>();
        // The cursor below reads columns by index 0 to 4 in this order, so this array and those
        // reads must change together.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list, which leaves the empty view showing.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            VideoEntity video = new VideoEntity();
            video.ID = cursor.getInt(0);
            video.title = cursor.getString(1);
            video.filePath = cursor.getString(2);
            // MediaStore gives the duration in milliseconds, and the adapter converts it to
            // seconds.
            video.duration = cursor.getInt(3);
            video.size = cursor.getInt(4);
            list.add(video);
        }
        // The cursor is closed after every row has been copied into entities.
        cursor.close();
        return list;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    class VideoAdapter extends MBaseAdapter<VideoEntity> {

        VideoAdapter(Context context, List<VideoEntity> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse their holder, so findViewById runs only when a cell is first
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.release_video_choose_item, parent, false);
                holder.thumbnail = convertView.findViewById(R.id.video_thumbnail);
                holder.duration = convertView.findViewById(R.id.video_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoEntity video = getItem(position);
            // Glide draws a frame of the local video file.
            Glide.with(mContext).load(video.filePath).into(holder.thumbnail);
            // The duration in ms is divided by 1000 to get whole seconds for the formatter; 95500
            // ms becomes 95.
            holder.duration.setText(TextFormater.getTimeformat(video.duration / 1000));
            return convertView;
        }

        class ViewHolder {
            ImageView thumbnail;
            TextView duration;
        }
    }
}
