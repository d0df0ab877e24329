/*
 * Hosts the tab pager for one top-level category. initView reads the "data" preferences and the
 * global theme color, takes the tab from the fragment arguments, and puts a new TabLayoutViewPager
 * into content_layout. On selection, requestData runs only when the pager has no fragments yet,
 * and it hands the returned second-level categories to the pager and the logo. onResume reads the
 * static refreshData and newCurrentCategoryID fields to rebuild the pager or switch its tab, then
 * clears them. The release button shows an agreement dialog until acceptance is stored under
 * "uid", then opens ReleaseWindow.
 */
package com.torlaza.cn.app.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.release.ReleaseWindow;
import com.torlaza.cn.app.search.SearchNewsActivity;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.model.tab.SecondCategory;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.StatusBarUtils;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.Utils;
import com.torlaza.cn.view.TabLayoutViewPager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends BaseFragment {
    @BindView(R.id.bgLayout)
    View bgLayout;

    @BindView(R.id.logo)
    ImageView logo;
    /**
     * Static, so it is shared by all instances. onResume switches the pager to this category id
     * and then sets it back to null, so each value is applied once.
     */
    public static String newCurrentCategoryID;
    /**
     * When true, the next onResume rebuilds the pager and reloads its data, then resets this flag
     * to false.
     */
    public static boolean refreshData=false;
    /**
     * Read from the arguments under TagUtil.PARAM_CATEGORY. requestData sends its id, so it has to
     * be set before any request.
     */
    MainTabManager.BaseTab tabInfo;
    TabLayoutViewPager tabLayoutViewPager;

    @BindView(R.id.content_layout)
    RelativeLayout content_layout;
    @BindView(R.id.release)
    ImageView release;

    private DialogHelper dialogHelper;
    private SharedPreferences mShared;
    private SharedPreferences.Editor editor;
    /**
     * Refreshed from preferences on each release click. An empty value means the agreement has not
     * been accepted yet.
     */
    private String uid;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView() {
        mShared = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = mShared.edit();
        // The null check keeps one DialogHelper even when onResume calls initView again.
        if (dialogHelper==null) {
            dialogHelper = new DialogHelper(getActivity());
        }
        // The stored color string goes to both the status bar and the background. Color.parseColor
        // throws IllegalArgumentException for a format it cannot parse.
        String color= GlobalInfoPreference.getInstance().getColor();
        StatusBarUtils.setWindowStatusBarColor(getActivity(),color);
        bgLayout.setBackgroundColor(Color.parseColor(color));
        // Any exception from missing or mismatched arguments is ignored, and tabInfo keeps its
        // previous value.
        try {
            Bundle data = getArguments();
            tabInfo = (MainTabManager.BaseTab) data.getSerializable(TagUtil.PARAM_CATEGORY);
        }catch (Exception e){

        }
        // Each call builds a new pager and adds its view to content_layout.
        tabLayoutViewPager=new TabLayoutViewPager(getContext());
        content_layout.addView(tabLayoutViewPager.getView(getChildFragmentManager()));
        // The pager view was just added on top, so the release button is raised above it to stay
        // visible and clickable.
        release.bringToFront();
    }

    @Override
    protected void onSelected() {
        if (tabLayoutViewPager!=null){
            // Fetches only when the pager has no tabs yet, so selecting a filled tab again does
            // not load it twice.
            if (tabLayoutViewPager.fragments==null||tabLayoutViewPager.fragments.size()<=0){
                requestData();
            }

        }
    }
    private void requestData(){
        dialogHelper.showLoadingDialog(true);
        BaseObserver<SecondCategory> observer =new BaseObserver<SecondCategory>(getActivity().getApplicationContext(),false) {
            @Override
            public void onSuccess(SecondCategory tabList) {
                dialogHelper.removeLoadingDialog();
                // The logo comes from the navigation part of the response, and then the pager
                // builds its tabs from the same object.
                ImageLoadManager.loadImage(logo,tabList.navigation.logo);
                tabLayoutViewPager.initData(tabList);
            }
            // Nothing is done here. The one-second timer below still removes the loading dialog.
            @Override
            public void error(Throwable t) {

            }
        };
        // The request runs on the io scheduler and its result arrives on the main thread, because
        // onSuccess updates views.
        RetrofitFactory.getInstance().getSecondCategory(tabInfo.getId(),GlobalInfoPreference.getInstance().getUserId(),Utils.getAndroidId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        // Hide the loading dialog after one second even if the request is still running
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread after 1000 ms, whether or not onSuccess has
                // already removed the dialog.
                dialogHelper.removeLoadingDialog();
            }
        },1000);

    }
    @OnClick({R.id.release, R.id.search_layout})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                Intent intent = new Intent(getContext(), SearchNewsActivity.class);
                // Tells the search screen it was opened from the home tab.
                intent.putExtra(TagUtil.PARAM_FROM, "home");
                startActivity(intent);
                break;
            case R.id.release:
                // A missing key gives the default "", which counts as not yet accepted.
                uid = mShared.getString("uid", "");
                if (uid.isEmpty()) {
                    Dialog dia = new AlertDialog.Builder(getContext())
                            .setTitle("《用户使用协议》")
                            .setMessage("示例科技致力于为用户提供文明健康、规范有序的服务，用户应遵守中华人民共和国相关法律法规(如果用户是中华人民共和国境外的使用者，还应遵守所属国家或地区的法律法规)。用户对自己发布的内容承担相应的责任。\n" +
                                    "用户不得发布下列内容：\n" +
                                    "1) 反对中华人民共和国宪法所确定的基本原则的；\n" +
                                    "2) 危害国家统一、主权和领土完整的；\n" +
                                    "3) 泄露国家秘密，危害国家安全或者损害国家荣誉和利益的；\n" +
                                    "4) 煽动民族仇恨、民族歧视，破坏民族团结或者侵害民族风俗、习惯的；\n" +
                                    "5) 破坏国家宗教政策，宣扬邪教、迷信的；\n" +
                                    "6) 散布谣言，扰乱社会秩序，破坏社会稳定的；\n" +
                                    "7) 散布淫秽、赌博、暴力或者教唆犯罪的；\n" +
                                    "8) 侮辱或者诽谤他人，侵害他人合法权益的；\n" +
                                    "9) 危害社会公德或者民族优秀文化传统的；\n" +
                                    "10) 宣扬外挂,私服以及木马等相关违法违规内容的；\n" +
                                    "11) 包含未经本公司认可的软件、文件及主页链接的；\n" +
                                    "12) 含有中华人民共和国法律、行政法规禁止的其他内容的。\n" +
                                    "免责声明:\n" +
                                    "用户在本软件上所表达的观点、建议等内容均为用户本人看法，不代表本公司及本软件官方的观点。对于违反上述规范的内容，由内容发布者承担全部责任，与本公司无关。本公司有权要求用户赔偿此等内容给公司的损失，并有权立即停止向其提供服务。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores a non-empty value with a synchronous commit, so later
                                    // clicks skip the dialog and open ReleaseWindow directly.
                                    editor.putString("uid", "2");
                                    editor.commit();
                                    new ReleaseWindow(getActivity(),content_layout).showWindow();
                                }
                            })
                            .setNegativeButton("不确定", null)
                            .create();
                    dia.show();
                } else {
                    new ReleaseWindow(getActivity(),content_layout).showWindow();
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The order matters here. The old pager view is removed and the old pager destroyed, and
        // the flag is cleared before initView builds a fresh pager for requestData to fill.
        if (refreshData){
            content_layout.removeView(tabLayoutViewPager);
            tabLayoutViewPager.destory();
            refreshData=false;
            initView();
            requestData();

        }else if (!TextUtils.isEmpty(newCurrentCategoryID)){
            // Reached only when no rebuild happened. Clearing the id afterwards keeps the switch
            // from running again on the next resume.
            tabLayoutViewPager.setCurrentTab(newCurrentCategoryID);
            newCurrentCategoryID=null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops all videos when the fragment pauses.
        JCVideoPlayer.releaseAllVideos();
    }
}
