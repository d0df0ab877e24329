/*
 * Collects a feedback text, a contact string and optional pictures, and hands them to the
 * presenter for upload. Picked paths are kept in photoSelectList, which is also given to the
 * picker config as its selected paths. The grid shows that list with a trailing "add_img" entry
 * for the add tile. The adapter's openCamera asks for camera and storage permission,
 * permissionSuccess opens the picker, and the picker callback rebuilds the grid. Submit checks
 * both text fields, shows a loading dialog and uploads, and submitSuccess closes the screen two
 * seconds later.
 */
package com.torlaza.cn.app.me.feedback;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.ToastUtil;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserFeedbackActivity extends BaseActivity implements UserFeedbackContract.View, SelectImgGridViewAdapter.OperationPicture {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    /**
     * createPresenter attaches this view to it, and initView then calls its initData.
     */
    UserFeedbackPresenter mPersenter = new UserFeedbackPresenter();
    @BindView(R.id.img_list)
    GridView imgList;
    /**
     * Backs only the first grid, which shows the single "add_img" tile until the picker returns;
     * after that the grid uses photoSelectList.
     */
    private List<String> mSelectPath;

    private SelectImgGridViewAdapter adapter;
    @BindView(R.id.feedback_content)
    EditText feedbackContent;
    @BindView(R.id.contact_information)
    EditText contactInformation;
    @BindView(R.id.submitFeedback)
    TextView submitFeedback;
    private GalleryConfig galleryConfig;
    private List<String> photoSelectList;
    /**
     * Both are requested together under request code 1 in openCamera, and permissionSuccess acts
     * only on that code.
     */
    private String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private DialogHelper dialogHelper;

    private IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            for (int i = 0; i < photoList.size(); i++) {
                Log.i("图片地址", photoList.get(i));
            }
            // The picker's list becomes the selection, and the "add_img" marker is appended last.
            // Submit and reopening the picker both strip it again, so it must not be a real path.
            // The list object stays the one the picker config holds, so a reopened picker shows
            // the pictures chosen so far.
            photoSelectList.clear();
            photoSelectList.addAll(photoList);
            photoSelectList.add("add_img");
            adapter = new SelectImgGridViewAdapter(UserFeedbackActivity.this, photoSelectList);
            imgList.setAdapter(adapter);
            adapter.setOperationPicture(UserFeedbackActivity.this);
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
    protected int setLayoutResouceId() {
        return R.layout.user_feedback_activity;
    }

    @Override
    protected void createPresenter() {
        mPersenter.attachView(this);
    }

    @Override
    protected void initView() {
        // Color.parseColor throws IllegalArgumentException for an unparseable saved color. The
        // cast needs the button's background to be a shape drawable.
        String color = GlobalInfoPreference.getInstance().getColor();
        GradientDrawable drawable = (GradientDrawable) submitFeedback.getBackground();
        drawable.setColor(Color.parseColor(color));

        mPersenter.initData();
        // The grid starts with only the marker entry, so the user first sees just the add tile.
        mSelectPath = new ArrayList<String>();
        mSelectPath.add("add_img");
        adapter = new SelectImgGridViewAdapter(this, mSelectPath);
        imgList.setAdapter(adapter);
        adapter.setOperationPicture(this);

        // Created before the config is built, so pathList receives this exact list object.
        photoSelectList = new ArrayList<>();
        //配置
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new ImageLoadManager())    // ImageLoader 加载框架
                .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                .provider("com.torlaza.cn.fileprovider")  // provider
                .pathList(photoSelectList)//已选择的图片地址
                .multiSelect(true)
                .multiSelect(true, 6)                   // 多选，最多 6 张
                .isShowCamera(true)                     // 显示相机按钮
                .build();
    }

    /**
     * Both clicks go to the presenter as the string flags "back" and "submit" rather than being
     * handled here.
     */
    @OnClick({R.id.iv_back, R.id.submitFeedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                mPersenter.onClick("back");
                break;
            case R.id.submitFeedback:
                mPersenter.onClick("submit");
                break;
        }
    }

    @Override
    public void setTitle() {
        txtTitle.setText("意见反馈");
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void openCamera() {
        requestPermission(permission, 1);
    }

    @Override
    public void delete(List<String> mSelectPath, int position) {
        mSelectPath.remove(position);
        if (!mSelectPath.get(mSelectPath.size() - 1).equals("add_img")) {
            mSelectPath.add("add_img");
        }
    }

    @Override
    public void onClickSubmit() {
        String content = feedbackContent.getText().toString();
        String linkStyle = contactInformation.getText().toString();

        // Content is checked before the contact, so with both fields empty only the content
        // message shows. Whitespace-only input passes both checks.
        if (content.equals("")) {
            ToastUtil.toastCenterGravity(this, "内容不能为空", Toast.LENGTH_SHORT);
        } else if (linkStyle.equals("")) {
            ToastUtil.toastCenterGravity(this, "请填入联系方式", Toast.LENGTH_SHORT);
        } else {
            // The helper is created on the first valid submit and reused afterwards; submitSuccess
            // relies on it already existing.
            if (dialogHelper == null) {
                dialogHelper = new DialogHelper(this);
            }
            dialogHelper.showLoadingDialog(true);
            // Stripping the marker leaves only picked paths for upload; if nothing was picked, the
            // list is empty.
            if (photoSelectList.contains("add_img")) {
                photoSelectList.remove("add_img");
            }

            mPersenter.uploadImages(content, linkStyle, photoSelectList);
        }
    }

    /**
     * 提交成功
     */
    @Override
    public void submitSuccess() {
        dialogHelper.removeLoadingDialog();
        ToastUtil.toastCenterGravity(this, "提交成功！", Toast.LENGTH_SHORT);

        // The 2000 ms delay lets the success toast show before the screen closes.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        if (requestCode == 1) {
            // Without the marker, the list the picker reads as already selected holds only real
            // paths.
            if (photoSelectList.contains("add_img")) {
                photoSelectList.remove("add_img");
            }

            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
        }
    }
}
