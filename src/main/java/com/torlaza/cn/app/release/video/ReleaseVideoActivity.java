/*
 * Screen for publishing a video post: the user picks or records a video, which is uploaded at once
 * with a thumbnail and its length, then adds a title and category and submits. Layout clicks reach
 * onViewClicked and bottom-sheet clicks reach onClick, and both dispatch to the contract's View
 * methods. Picker results arrive in onActivityResult, which starts the upload through the
 * presenter, and the presenter later reports the server's id through setVideoId. videoPath,
 * videoId and categoryId carry state between these steps, and release() checks them before
 * publishing.
 */
package com.torlaza.cn.app.release.video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.release.SelectCategory;
import com.torlaza.cn.app.release.video.choose.ImageGridActivity;
import com.torlaza.cn.app.release.video.recorder.RecorderVideoActivity;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.model.release.ReleaseData;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.torlaza.cn.utils.Utils;
import cn.common.baselib.utils.TextFormater;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ReleaseVideoActivity extends BaseActivity implements ReleaseVideoContract.View, View.OnClickListener {

    /**
     * Extra key for ShowVideoActivity; it is distinct from MCode.VIDEO_PATH, which is the key the
     * pickers return the path under.
     */
    public static String VIDEO_PATH = "path";
    @BindView(R.id.release_title)
    EditText releaseTitle;
    @BindView(R.id.video)
    ImageView video;
    @BindView(R.id.pick_video)
    View pick_video;
    @BindView(R.id.video_layout)
    View video_layout;
    @BindView(R.id.video_time)
    TextView video_time;
    @BindView(R.id.release_category_name)
    TextView release_category_name;
    /**
     * createPresenter attaches this activity, and the presenter also casts it to Context for
     * toasts.
     */
    ReleaseVideoPresenter mPresenter=new ReleaseVideoPresenter();
    /**
     * Null while no video is shown; setVideoId ignores results that arrive while it is null.
     */
    public String videoPath=null;
    private Dialog dialog;
    /**
     * -1 means no uploaded video yet. release() refuses until the presenter calls setVideoId().
     */
    public int videoId = -1;
    /**
     * Whole seconds of the picked video, shown in video_time and sent with the upload.
     */
    public int videoTime;
    /**
     * Empty until a category comes back from SelectCategory; release() treats the empty string as
     * not chosen.
     */
    private String categoryId = "";
    /**
     * Shared by chooseFormPhone and takeVideo; each overwrites it before starting its picker.
     */
    Intent intent;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.release_video;
    }


    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {

    }

    /**
     * Checks run in order of title, category, then uploaded video id, and only the first failing
     * check shows its toast. The uploaded video is referenced by id through the thumbnail field,
     * so videoId 57 is sent as "57", with type "2" and an empty body.
     */
    @Override
    public void release() {
        // Only an exactly empty title is rejected; a title of spaces passes.
        if (releaseTitle.getText().toString().equals("")) {
            ToastUtil.toastCenterGravity(this, "请输入图集标题", Toast.LENGTH_SHORT);
        } else if (categoryId.equals("")) {
            ToastUtil.toastCenterGravity(this, "请选择图集类型", Toast.LENGTH_SHORT);
        } else if (videoId == -1) {
            ToastUtil.toastCenterGravity(this, "请重新选择视频", Toast.LENGTH_SHORT);
        } else {
            ReleaseData releaseData = new ReleaseData();
            releaseData.setTitle(releaseTitle.getText().toString());
            releaseData.setCategory_id(categoryId);
            releaseData.setBody("");
            releaseData.setType("2");
            releaseData.setThumbnail(String.valueOf(videoId));
            Log.d("JSIdhs", GsonUtils.object2String(releaseData));
            mPresenter.releaseVideo(releaseData);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void showSelectMenu() {
        // Kept in a field because chooseFormPhone, takeVideo and onClick dismiss it, so they rely
        // on this method having run first.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.user_img_selector, null);
        TextView choosePhoto = contentView.findViewById(R.id.choosePhoto);
        TextView takePhoto = contentView.findViewById(R.id.takePhoto);
        TextView cancel = contentView.findViewById(R.id.cancel);
        takePhoto.setText("拍摄");
        choosePhoto.setText("从手机选择");
        takePhoto.setOnClickListener(this);
        choosePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog.setContentView(contentView);
        android.view.Window dialogWindow = dialog.getWindow();//显示在底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y lifts the sheet 20 pixels off the bottom edge, and the width
        // leaves 20 pixels less than the display width.
        lp.y = 20;
        WindowManager wm = ReleaseVideoActivity.this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width - 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void selectColumn() {
        // SelectCategory gets release type "1"; its pick returns under CHOOSE_CATEGORY and is read
        // in onActivityResult.
        startActivityForResult(new Intent(this, SelectCategory.class).putExtra(TagUtil.RELEASE_TYPE, "1"), MCode.CHOOSE_CATEGORY);
    }

    @Override
    public void deleteVideo() {
        // Resetting videoId makes release() refuse again, and nulling videoPath makes setVideoId
        // drop the id of an upload still in flight.
        video_layout.setVisibility(View.GONE);
        pick_video.setVisibility(View.VISIBLE);
        videoPath=null;
        videoId = -1;
    }

    @Override
    public void playVideo() {
        Intent intent=new Intent(this,ShowVideoActivity.class);
        intent.putExtra(VIDEO_PATH,videoPath);
        startActivity(intent);
    }

    @Override
    public void chooseFormPhone() {
        intent = new Intent(this, ImageGridActivity.class);
        // Gallery and camera share CHOOSE_VIDEO, so one branch of onActivityResult handles both
        // and expects the path under MCode.VIDEO_PATH.
        startActivityForResult(intent, MCode.CHOOSE_VIDEO);
        dialog.dismiss();
    }

    @Override
    public void takeVideo() {
        intent = new Intent();
        intent.setClass(this, RecorderVideoActivity.class);
        ReleaseVideoActivity.this.startActivityForResult(intent, MCode.CHOOSE_VIDEO);
        dialog.dismiss();
    }

    @Override
    public void setVideoId(int id) {
        // An upload that ends after its video was deleted is not kept.
        if (videoPath != null) {
            videoId = id;
        }
    }

    @Override
    public void releaseSuccess() {
        ToastUtil.toastCenterGravity(this, "上传成功！", Toast.LENGTH_SHORT);
        // Finishes the screen 2000 ms later, leaving the success toast time to show; the task runs
        // on the Timer's own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ReleaseVideoActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers change nothing, since only RESULT_OK results are read.
        if (resultCode == RESULT_OK && requestCode == MCode.CHOOSE_VIDEO) {
            videoPath = data.getStringExtra(MCode.VIDEO_PATH);
            Log.d("视频地址",videoPath);
            try {
                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                video.setImageBitmap(ThumbBitmap);
                video.setTag(videoPath);
                video_layout.setVisibility(View.VISIBLE);
                pick_video.setVisibility(View.GONE);
                // The player is prepared only to read the duration.
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
                // Milliseconds are divided to seconds and truncated by the cast, so 65,800 ms
                // becomes 65.8 and then 65.
                videoTime = (int) (mediaPlayer.getDuration() / 1000.0);
                video_time.setText(TextFormater.getTimeformat(videoTime));
                // The thumbnail is saved under the same name in the same folder for every pick.
                File image = Utils.saveFile(ThumbBitmap, Environment.getExternalStorageDirectory() + "/pic/", "thumbnail.jpg");
                // The upload starts as soon as a video is picked, and videoId is set only when the
                // presenter reports success.
                mPresenter.uploadVideo(videoPath, image, videoTime);
            } catch (Exception e) {
                e.printStackTrace();
                video_layout.setVisibility(View.GONE);
                pick_video.setVisibility(View.VISIBLE);
                videoPath=null;
            }

        }

        if (resultCode == RESULT_OK && requestCode == MCode.CHOOSE_CATEGORY) {
            // The category's id is kept for release() and its name is shown on screen.
            Category category = (Category) data.getSerializableExtra(TagUtil.PARAM_CATEGORY);
            Log.d("category",GsonUtils.object2String(category));
            categoryId = category.id;
            release_category_name.setText(category.name);
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the bottom sheet's buttons; here R.id.cancel only dismisses the sheet, while the
        // same id in onViewClicked closes the screen.
        switch (v.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.choosePhoto:
                chooseFormPhone();
                break;
            case R.id.takePhoto:
                takeVideo();
                break;
        }

    }

    /**
     * ButterKnife wires these layout ids to this handler.
     */
    @OnClick({R.id.delete, R.id.play_video, R.id.pick_video, R.id.release, R.id.cancel, R.id.release_category_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                deleteVideo();
                break;
            case R.id.play_video:
                playVideo();
                break;
            case R.id.pick_video:
                showSelectMenu();
                break;
            case R.id.release:
                release();
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.release_category_layout:
                selectColumn();
                break;
        }
    }
}
