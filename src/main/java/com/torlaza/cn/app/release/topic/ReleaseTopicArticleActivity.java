/*
 * Lets the user write an article with pictures placed inline. Pictures chosen in GalleryPick, up
 * to six at a time, are uploaded by ReleaseTopicArticlePresenter, which then calls insertImage.
 * insertImage puts each picture into the editor as an ImageSpan over its HTML img tag at the
 * cursor. insertImage also adds to detail the text typed since the last picture and the tags, and
 * keeps beforeText so newText can find the text typed afterwards. release wraps detail and that
 * later text into the HTML body and sends the ids of every uploaded picture, as kept by the
 * presenter, with type "1".
 */
package com.torlaza.cn.app.release.topic;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReleaseTopicArticleActivity extends BaseActivity implements ReleaseTopicArticleContract.View {

    ReleaseTopicArticlePresenter mPresenter = new ReleaseTopicArticlePresenter();
    private GalleryConfig galleryConfig;
    private String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Emptied before each gallery opening and given to the gallery config as its path list.
     */
    private List<String> path = new ArrayList<>();
    private List<String> imageId = new ArrayList<>();
    private String categoryId = "";
    /**
     * HTML built up by insertImage: for each batch, one div with the text typed since the previous
     * picture, followed by an img tag per picture.
     */
    private StringBuffer detail = new StringBuffer();
    /**
     * Holds the editor content from the last inserted image on, as of its insertion, so later text
     * can be found after it.
     */
    private String beforeText = "";

    @BindView(R.id.release_title)
    EditText releaseTitle;
    @BindView(R.id.release_category_layout)
    View release_category_layout;
    @BindView(R.id.release_category_name)
    TextView release_category_name;
    @BindView(R.id.editor)
    EditText editor;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.release_article;
    }

    @Override
    protected void createPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        // The category row is hidden, so no category is picked on this screen and categoryId stays
        // empty.
        release_category_layout.setVisibility(View.GONE);

        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new ImageLoadManager())
                .iHandlerCallBack(iHandlerCallBack)
                .provider("com.torlaza.cn.fileprovider")
                .multiSelect(true, 6)
                .build();
    }

    @Override
    public void release() {
        // The text typed after the last image is sent after detail.
        String rest = newText();
        if (releaseTitle.getText().toString().equals("")) {
            ToastUtil.toastCenterGravity(ReleaseTopicArticleActivity.this, "请输入文章标题", Toast.LENGTH_SHORT);
        } else if (detail.toString().equals("") && rest.trim().equals("")) {
            ToastUtil.toastCenterGravity(ReleaseTopicArticleActivity.this, "请输入文章详情", Toast.LENGTH_SHORT);
        } else {
            ReleaseData releaseData = new ReleaseData();
            releaseData.setTitle(releaseTitle.getText().toString());
            releaseData.setCategory_id(categoryId);
            // For example, a detail of "<div>hi</div><img src="u" />" and "bye" typed after the
            // image are sent as "<div><div>hi</div><img src="u" /><div> bye</div></div>".
            releaseData.setBody("<div>" + detail + "<div>" + rest + "</div></div>");
            releaseData.setType("1");
            List<ImageUrl.ImageData> imgList = new ArrayList<>();
            // The ids of the pictures the presenter has recorded are joined with commas; for
            // example ids 3 and 8 give "3,8".
            imgList = mPresenter.getImages();
            StringBuffer imgString = new StringBuffer();
            for (int i = 0; i < imgList.size(); i++) {
                if (i != imgList.size() - 1) {
                    imgString.append(imgList.get(i).getId() + ",");
                } else {
                    imgString.append(imgList.get(i).getId() + "");
                }
            }
            releaseData.setThumbnail(String.valueOf(imgString));
            Log.d("JSIdhs", GsonUtils.object2String(releaseData));
            mPresenter.releaseArticle(releaseData);
        }
    }

    @OnClick({R.id.cancel, R.id.release_category_layout, R.id.pick_img, R.id.release})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.release_category_layout:
                selectColumn();
                break;
            case R.id.pick_img:
                selectImage();
                break;
            case R.id.release:
                release();
                break;
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void selectImage() {
        requestPermission(permission, 1);
    }

    /**
     * The text typed since the last image: before the first image all of it, after that a space
     * and the current content after the last snapshot, whatever was edited before it. If the
     * snapshot no longer occurs, this is empty and that text is not sent.
     */
    private String newText() {
        String editorText = editor.getText().toString();
        Log.d("这次内容", editorText);

        String newString = "";
        if (beforeText.isEmpty()) {
            newString = editorText;
        } else if(editorText.contains(beforeText)) {
            Log.d("对比内容", editorText + "  " + beforeText);
            // For example, with beforeText "<img src="u" />\n" and editor text "hi<img src="u"
            // />\nbye", the part after the last match is "bye", returned as " bye".
            newString = " " + editorText.substring(editorText.lastIndexOf(beforeText) + beforeText.length());
        }
        return newString;
    }

    @Override
    public void insertImage(List<String> urlList, List<String> pathList) {

        // The text since the previous picture is closed into one div before this batch, so the
        // pictures of one batch follow each other with no text between.
        String newString = newText();

            detail.append("<div>" + newString + "</div>");

            for (int i = 0; i < urlList.size(); i++) {

                // pathList.get(i) must be the local file of urlList.get(i); the presenter builds
                // both lists in the same order.
                Bitmap loadedImage = BitmapFactory.decodeFile(pathList.get(i));

                //按编辑框宽度缩放图片
                float scaleWidth = (float) editor.getWidth()
                        / (float) loadedImage
                        .getWidth();
                // Both axes get the same factor, so the aspect ratio is kept: with an editor 720
                // wide, a 1440x960 picture gets 0.5 and becomes 720x480.
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                //调整显示的图片大小
                loadedImage = Bitmap.createBitmap(loadedImage, 0, 0,
                        loadedImage.getWidth(), loadedImage.getHeight(), matrix,
                        true);

                ImageSpan imageSpan = new ImageSpan(this, loadedImage);
                //设置占位字符串
                String tempUrl = "<img src=\"" + urlList.get(i) + "\" />";
                SpannableString spannableString = new SpannableString(tempUrl);
                spannableString.setSpan(imageSpan, 0, tempUrl.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                //根据光标位置进行插值
                int index = editor.getSelectionStart(); // 获取光标所在位置
                Editable edit_text = editor.getEditableText();
                // A cursor at or past the end, or none at all, adds the picture at the end;
                // otherwise the picture goes in at the cursor.
                if (index < 0 || index >= edit_text.length()) {
                    edit_text.append(spannableString);
                } else {
                    edit_text.insert(index, spannableString);
                }

                // A line break follows the placeholder, so text typed next starts on a new line.
                edit_text.insert(index+ spannableString.length(), "\n");

                System.out.println("插入的图片：" + spannableString.toString()); // 打印判断
                detail.append(tempUrl);

                // The snapshot runs from the last occurrence of this tag to the end, including the
                // line break and any text that followed the cursor; newText searches for it later.
                beforeText = editor.getText().toString().substring(editor.getText().toString().lastIndexOf(tempUrl));
                Log.d("上次内容", beforeText);
            }

    }

    @Override
    public void selectColumn() {
        Intent intent = new Intent(ReleaseTopicArticleActivity.this, SelectCategory.class);
        intent.putExtra(TagUtil.RELEASE_TYPE, "0");
        startActivityForResult(intent, MCode.CHOOSE_CATEGORY);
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
    public void permissionSuccess(int requestCode) {
        if (requestCode == 1) {
            // Each opening starts with no preselected pictures, and the camera entry is shown in
            // the gallery without being opened first.
            path.clear();
            galleryConfig.getBuilder().isOpenCamera(false).isShowCamera(true).pathList(path).build();
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
        }
    }


    private IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            Log.i("选数据", GsonUtils.object2String(photoList));
            // This only starts the upload; the editor changes when the presenter calls insertImage
            // with the reply.
            mPresenter.uploadImage(photoList);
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
