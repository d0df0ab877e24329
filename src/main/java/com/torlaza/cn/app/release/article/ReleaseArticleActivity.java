/*
 * Lets the user write an article with a title, a category and a body that mixes text and pictures,
 * then publish it. Picking pictures first asks for camera and storage permissions, then opens the
 * gallery. The chosen files go to the presenter for upload, and the presenter calls insertImage
 * back with the server URLs and their local paths. insertImage shows each picture in the editor
 * and appends its img tag to detail. release checks the input and builds the HTML body and a
 * comma-joined list of uploaded image ids for the presenter to post.
 */
package com.torlaza.cn.app.release.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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

public class ReleaseArticleActivity extends BaseActivity implements ReleaseArticleContract.View {
    /**
     * The presenter is created with the activity and attached to it in createPresenter.
     */
    ReleaseArticlePresenter mPresenter = new ReleaseArticlePresenter();
    @BindView(R.id.release_title)
    EditText releaseTitle;
    @BindView(R.id.release_category_name)
    TextView release_category_name;
    @BindView(R.id.editor)
    EditText editor;
    /**
     * Built once in initView and reconfigured in permissionSuccess each time the gallery opens.
     */
    private GalleryConfig galleryConfig;
    private String[] permission = new String[]{
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This list is cleared and handed to the gallery config each time before the gallery opens.
     */
    private List<String> path = new ArrayList<>();
    private List<String> imageId = new ArrayList<>();
    /**
     * Stays "" until a category comes back from SelectCategory, and release refuses to publish
     * while it is "".
     */
    private String categoryId = "";
    /**
     * HTML of the text and images up to the last inserted image. release() adds the text typed
     * after it.
     */
    private StringBuffer detail = new StringBuffer();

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
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new ImageLoadManager())
                .iHandlerCallBack(iHandlerCallBack)
                .provider("com.torlaza.cn.fileprovider")
                .multiSelect(true, 6)
                .build();
    }

    @Override
    public void release() {
        // Checks run in order title, category, body, and only the first failure is shown. The body
        // is the text and pictures inserted so far plus the text typed after the last picture.
        String rest = newText();
        // The title fails only when it is exactly empty, while the body check below trims the
        // typed text first.
        if (releaseTitle.getText().toString().equals("")) {
            ToastUtil.toastCenterGravity(this, "请输入文章标题", Toast.LENGTH_SHORT);
        } else if (categoryId.equals("")) {
            ToastUtil.toastCenterGravity(this, "请选择文章类型", Toast.LENGTH_SHORT);
        } else if (detail.toString().equals("") && rest.trim().equals("")) {
            ToastUtil.toastCenterGravity(this, "请输入文章详情", Toast.LENGTH_SHORT);
        } else {
            ReleaseData data = new ReleaseData();
            data.setTitle(releaseTitle.getText().toString());
            data.setCategory_id(categoryId);
            // With detail `<div>hi</div><img src="u" />` and rest " bye", the body becomes
            // `<div><div>hi</div><img src="u" /><div> bye</div></div>`.
            data.setBody("<div>"+detail +"<div>"+rest+"</div></div>");
            data.setType("1");
            List<ImageUrl.ImageData> list = new ArrayList<>();
            StringBuffer images = new StringBuffer();
            list = mPresenter.getImages();
            // Builds a comma-separated list of ids from every entry the presenter recorded. Ids 5
            // and 9 give "5,9", and no entries give "".
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    images.append(list.get(i).getId() + ",");
                } else {
                    images.append(list.get(i).getId());
                }

            }
            data.setThumbnail(String.valueOf(images));
            Log.d("JSIdhs", GsonUtils.object2String(data));
            mPresenter.releaseArticle(data);
        }

    }



    @Override
    public void cancel() {
        finish();
    }

    /**
     * Editor text from the last inserted image on, just after its insertion, used to find what was
     * typed since.
     */
    private String beforeText = "";

    /**
     * Text typed since the last image: before the first image all of it, after that a space and
     * the current text after the snapshot, whatever was edited before it. If that snapshot no
     * longer appears because the image or its following text was edited, this is "".
     */
    private String newText() {
        String now_text = editor.getText().toString();

        Log.d("这次内容",now_text);
        String temp = "";
        if (beforeText.isEmpty()) {
            temp = now_text;
        } else if (now_text.contains(beforeText)) {
            Log.d("对比内容",now_text+"  "+beforeText);
               // Example: with now_text `ab<img src="u" />\ncd` and beforeText `<img src="u"
               // />\n`, the last match ends just before "cd", so the result is " cd".
               temp = " " + now_text.substring(now_text.lastIndexOf(beforeText) + beforeText.length());
        }
        return temp;
    }

    @Override
    public void insertImage(List<String> urlData, List<String> path) {
        String temp = newText();
        // Only the text typed before this batch is wrapped in a div. Pictures from a single upload
        // follow each other in detail with no text between them.
        detail.append("<div>"+temp+"</div>");
        for (int i = 0; i < urlData.size(); i++) {
            // urlData and path line up by index, because the presenter drops the same failed
            // entries from both lists.
            Bitmap bit = BitmapFactory.decodeFile(path.get(i));
            // One factor is used for both axes, so the picture fills the editor width and keeps
            // its shape. A 1080-pixel-wide picture in a 540-pixel editor is scaled by 0.5.
            float scaleW = (float) editor.getWidth() / bit.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleW);
            bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
            ImageSpan imageSpan = new ImageSpan(this, bit);
            String tagUrl = "<img src=\"" + urlData.get(i) + "\" />";

            // The span covers the whole tag text. The editor draws the bitmap, but
            // getText().toString() still returns the img tag, which newText and the snapshot below
            // depend on.
            SpannableString spannableString = new SpannableString(tagUrl);

            spannableString.setSpan(imageSpan, 0, tagUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int index = editor.getSelectionStart();
            Editable editable = editor.getEditableText();

            // With no cursor, or with the cursor at the end, the picture goes at the end;
            // otherwise it goes in at the cursor.
            if (index < 0 || index >= editable.length()) {
                editable.append(spannableString);
            } else {
                editable.insert(index, spannableString);
            }

            // A line break is inserted after the picture so that text typed afterwards starts on a
            // new line.
            editable.insert(index + spannableString.length(), "\n");
            System.out.println("插入的图片：" + spannableString.toString());
            detail.append(tagUrl);
            // The snapshot runs from the last copy of this tag to the end, including the line
            // break and any text already after the cursor. newText later looks for it to find what
            // was typed since.
            beforeText = editor.getText().toString().substring(editor.getText().toString().lastIndexOf(tagUrl));
            Log.d("上次内容",beforeText);

        }
    }

    @Override
    public void selectColumn() {
        // "0" is the release type SelectCategory passes to the server, and the reply comes back to
        // onActivityResult under CHOOSE_CATEGORY.
        startActivityForResult(new Intent(this, SelectCategory.class).putExtra(TagUtil.RELEASE_TYPE, "0"), MCode.CHOOSE_CATEGORY);
    }

    @Override
    public void selectImage() {
        // The request code 1 used here is the only code permissionSuccess acts on.
        requestPermission(permission, 1);
    }

    @Override
    public void releaseSuccess() {
        ToastUtil.toastCenterGravity(this, "发布成功", Toast.LENGTH_SHORT);
        // The delay keeps the success toast on screen for two seconds before the screen closes.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        if (requestCode == 1) {
            path.clear();
            // The builder is reconfigured with the emptied path list before each opening.
            galleryConfig.getBuilder().isOpenCamera(false).isShowCamera(true).pathList(path).build();
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(ReleaseArticleActivity.this);
        }
    }

    private IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            Log.i("选数据", GsonUtils.object2String(photoList));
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
        // A cancelled pick leaves the earlier category in place. A RESULT_OK from SelectCategory
        // always carries the category extra.
        if (resultCode == RESULT_OK && requestCode == MCode.CHOOSE_CATEGORY) {
            Category category = (Category) data.getSerializableExtra(TagUtil.PARAM_CATEGORY);
            categoryId = category.id;
            release_category_name.setText(category.name);
        }
    }

    /**
     * One handler serves all four buttons and dispatches on the view id.
     */
    @OnClick({R.id.cancel, R.id.pick_img, R.id.release_category_layout, R.id.release})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.pick_img:
                selectImage();
                break;
            case R.id.release_category_layout:
                selectColumn();
                break;
            case R.id.release:
                release();
                break;
        }
    }
}
