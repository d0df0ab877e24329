/*
 * Lets the user publish an image set: a title, a category picked in SelectCategory, and up to nine
 * pictures chosen through GalleryPick once camera and storage permissions are granted. Chosen
 * pictures are uploaded at once by ReleaseImgPresenter, and the ids it returns are joined into
 * image, which release later sends as the thumbnail with type "2". The grid's path list ends with
 * the "add_img" sentinel; delete and the gallery callback keep that sentinel last. image holds ids
 * in picture order, so it must change together with the grid.
 */
package com.torlaza.cn.app.release.img;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.SelectImgGridViewAdapter;
import com.torlaza.cn.app.release.SelectCategory;
import com.torlaza.cn.app.release.video.MCode;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.model.release.ImageUrl;
import com.torlaza.cn.model.release.ReleaseData;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.ToastUtil;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReleaseImgActivity extends BaseActivity implements ReleaseImgContract.View, SelectImgGridViewAdapter.OperationPicture{

    ReleaseImgPresenter mPresenter = new ReleaseImgPresenter();
    private GalleryConfig galleryConfig;
    private List<String> mSelectPath;//上传图片地址集合
    /**
     * Requested with request code 1 by openCamera; permissionSuccess opens the gallery only for
     * that code.
     */
    private String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private SelectImgGridViewAdapter adapter;
    /**
     * Comma-separated server ids of the uploaded pictures, for example "11,12,13".
     * uploadImagesSuccess replaces the whole value, delete drops one id, and release refuses to
     * send while it is empty.
     */
    private StringBuffer image = new StringBuffer();
    private List<String> photoSelectList;
    /**
     * Stays empty until a category comes back in onActivityResult, and release refuses to send
     * while it is empty.
     */
    private String categoryId = "";

    @BindView(R.id.release_title)
    EditText releaseTitle;
    @BindView(R.id.release_category_name)
    TextView release_category_name;
    @BindView(R.id.img_list)
    GridView imgList;


    @Override
    protected int setLayoutResouceId() {
        return R.layout.release_img;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        // The grid starts with only the "add_img" sentinel, before any picture has been chosen.
        mSelectPath = new ArrayList<>();
        mSelectPath.add("add_img");
        adapter = new SelectImgGridViewAdapter(this, mSelectPath);
        imgList.setAdapter(adapter);
        adapter.setOperationPicture(this);
        photoSelectList = new ArrayList<>();

        // The same photoSelectList object is handed to the gallery as its path list, and
        // multiSelect(true, 9) sets the limit of nine pictures per pick.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new ImageLoadManager())
                .iHandlerCallBack(iHandlerCallBack)
                .provider("com.torlaza.cn.fileprovider")
                .pathList(photoSelectList)
                .multiSelect(true)
                .multiSelect(true, 9)
                .isShowCamera(true)
                .build();

    }

    @Override
    public void openCamera() {
        requestPermission(permission, 1);
    }

    @Override
    public void delete(List<String> mSelectPath, int position) {
        // For example, removing position 1 from ids "11,12,13" leaves "11,13"; if position is past
        // the last id, image is left unchanged.
        mSelectPath.remove(position);
        // The ids are in the order of the pictures, so the deleted picture's id goes too.
        List<String> ids = new ArrayList<>(Arrays.asList(image.toString().split(",")));
        if (position < ids.size()) {
            ids.remove(position);
            image.setLength(0);
            image.append(TextUtils.join(",", ids));
        }
        // Puts the sentinel back at the end when the removed entry was the sentinel itself, so the
        // grid keeps its add entry.
        if (!mSelectPath.get(mSelectPath.size() - 1).equals("add_img")) {
            mSelectPath.add("add_img");
        }
    }

    private IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Every chosen path is uploaded in one request; the ids arrive later in
            // uploadImagesSuccess, not here.
            for (int i = 0; i < photoList.size(); i++) {
                Log.i("图片地址", photoList.get(i));
            }
            mPresenter.uploadImages(photoList);
            Log.i("图片总结", GsonUtils.object2String(photoList));
            // The gallery's list becomes the grid list with the sentinel appended, and a new
            // adapter replaces the old one instead of refreshing it.
            photoSelectList = photoList;
            photoSelectList.add("add_img");
            adapter = new SelectImgGridViewAdapter(ReleaseImgActivity.this, photoSelectList);
            imgList.setAdapter(adapter);
            adapter.setOperationPicture(ReleaseImgActivity.this);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }
    };

    @Override
    public void permissionSuccess(int requestCode) {
        Log.d("quanxijisj", "获取权限成功=" + requestCode);
        // The "add_img" sentinel is taken out of photoSelectList before the gallery opens.
        if  (requestCode == 1) {
            if(photoSelectList.contains("add_img")){
                photoSelectList.remove("add_img");
            }
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
        }
    }

    @OnClick({R.id.cancel, R.id.release_category_layout, R.id.release})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.release_category_layout:
                selectColumn();
                break;
            case R.id.release:
                release();
                break;
        }
    }

    @Override
    public void release() {
        // Checks run in order title, category, pictures, and only the first failing one shows its
        // toast.
        if(releaseTitle.getText().toString().equals("")){
            ToastUtil.toastCenterGravity(this, "请输入图集标题", Toast.LENGTH_SHORT);
        }else if(categoryId.equals("")){
            ToastUtil.toastCenterGravity(this, "请选择图集类型", Toast.LENGTH_SHORT);
        }else if(image.toString().equals("")) {
            ToastUtil.toastCenterGravity(this, "请选择至少一张图片", Toast.LENGTH_SHORT);
        }else {
            ReleaseData releaseData = new ReleaseData();
            releaseData.setTitle(releaseTitle.getText().toString());
            releaseData.setCategory_id(categoryId);
            releaseData.setBody("");
            // An image set is sent as type "2" with an empty body and the picture ids as
            // thumbnail.
            releaseData.setType("2");
            releaseData.setThumbnail(String.valueOf(image));
            Log.d("JSIdhs", GsonUtils.object2String(releaseData));
            mPresenter.releaseImages(releaseData);
        }
    }


    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void selectColumn() {
        Intent intent = new Intent(this, SelectCategory.class);
        // The picked category comes back in onActivityResult under MCode.CHOOSE_CATEGORY.
        intent.putExtra(TagUtil.RELEASE_TYPE, "0");
        startActivityForResult(intent, MCode.CHOOSE_CATEGORY);
    }

    @Override
    public void uploadImagesSuccess(List<ImageUrl.ImageData> imageDataList) {
        // The ids from this reply replace any earlier ones; for example ids 5, 7 and 9 give
        // "5,7,9".
        image.setLength(0);
        for (int i = 0; i < imageDataList.size(); i++) {
            if (i != imageDataList.size() - 1) {
                image.append(imageDataList.get(i).getId() + ",");
            } else image.append(imageDataList.get(i).getId() + "");
        }
        Log.i("图片字段", String.valueOf(image));
    }

    @Override
    public void releaseSuccess() {
        ToastUtil.toastCenterGravity(this, "发布成功", Toast.LENGTH_SHORT);
        // The Timer closes the screen about two seconds after the success toast.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the category request is used; its Category extra supplies both the
        // id and the shown name.
        if (resultCode == RESULT_OK && requestCode == MCode.CHOOSE_CATEGORY) {
            Category category = (Category) data.getSerializableExtra(TagUtil.PARAM_CATEGORY);
            categoryId = category.id;
            release_category_name.setText(category.name);
        }
    }
}
