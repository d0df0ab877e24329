package com.torlaza.cn.model.tab;

import android.os.Bundle;

import com.torlaza.cn.app.convenience.ConvenienceFragment;
import com.torlaza.cn.app.main.MainFragment;
import com.torlaza.cn.app.me.MeFragment;
import com.torlaza.cn.app.topic.TopicFragment;
import com.torlaza.cn.app.video.VideoFragment;
import com.torlaza.cn.base.BaseFragment;
import com.torlaza.cn.utils.TagUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tab list shared app-wide through static state. The templet codes below pick which fragment each
 * tab gets.
 */
public class MainTabManager {
    public static List<Tab> tabLists = new ArrayList<>();
    /**
     * Templet codes are compared as strings against the server value. A tab with any other code
     * gets no fragment and is left out of the tab list.
     */
    public static String templet_main = "1";
    public static String templet_video = "2";
    public static String templet_topic = "3";
    public static String templet_convenience = "4";
    public static String templet_me = "5";

    /**
     * No bounds check: a position outside tabLists throws IndexOutOfBoundsException.
     */
    public static Tab getTab(int position){
        return tabLists.get(position);
    }

    /**
     * 设置 tab 数据
     * @param list
     */
    public static void setTabData(List<Tab> list){
        // The caller's list is stored, not copied, so later changes to it show here. A null list
        // is stored first and then throws in the loop. A tab that gets no fragment is removed.
        tabLists = list;
        for (Iterator<Tab> it = list.iterator(); it.hasNext(); ) {
            Tab tab = it.next();
            setFragment(tab);
            if (tab.getFragment() == null) {
                it.remove();
            }
        }
    }

    /**
     * 绑定 fragment
     * @param tab
     */
    public static void setFragment(Tab tab){
        // A plain BaseTab copy goes into the bundle because Tab also carries a Bundle, which is
        // not Serializable. Icon fields are left out of the arguments.
        BaseTab baseTab = new BaseTab();
        baseTab.setTemplet(tab.getTemplet());
        baseTab.setTabName(tab.getTabName());
        baseTab.setId(tab.getId());

        Bundle bundle = new Bundle();
        bundle.putSerializable(TagUtil.PARAM_CATEGORY,baseTab);
        tab.setArgs(bundle);

        // With an unknown or null templet no branch matches. The fragment then stays as it was,
        // which is null for a new tab, and no arguments are set.
        if (templet_main.equals(tab.getTemplet())) {
            tab.setFragment(new MainFragment());
            tab.setTag("MainFragment");
        }else if (templet_convenience.equals(tab.getTemplet())) {
            tab.setFragment(new ConvenienceFragment());
            tab.setTag("ConvenienceFragment");
        }else if (templet_me.equals(tab.getTemplet())) {
            tab.setFragment(new MeFragment());
            tab.setTag("MeFragment");
        }else if (templet_topic.equals(tab.getTemplet())) {
            tab.setFragment(new TopicFragment());
            tab.setTag("TopicFragment");
        }else if (templet_video.equals(tab.getTemplet())) {
            tab.setFragment(new VideoFragment());
            tab.setTag("VideoFragment");
        }
        // Each matched branch makes a new fragment, so arguments are set before it is attached
        // anywhere.
        if (tab.getFragment() != null) {
            tab.getFragment().setArguments(tab.getArgs());
        }
    }

    /**
     * 模板
     */
    public static class BaseTab implements Serializable {
        // 标签项Id
        @SerializedName("id")
        public String id;
        // 标签项Name
        @SerializedName("name")
        public String tabName;
        // 标签项Img
        @SerializedName("icon")
        public String tabNormalImg;
        // 标签项Img-highlight
        @SerializedName("click_icon")
        public String tabSelectedImg;
        // 模板
        @SerializedName("templet")
        public String templet;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getTabNormalImg() {
            return tabNormalImg;
        }

        public void setTabNormalImg(String tabNormalImg) {
            this.tabNormalImg = tabNormalImg;
        }

        public String getTabSelectedImg() {
            return tabSelectedImg;
        }

        public void setTabSelectedImg(String tabSelectedImg) {
            this.tabSelectedImg = tabSelectedImg;
        }

        public String getTemplet() {
            return templet;
        }

        public void setTemplet(String templet) {
            this.templet = templet;
        }
    }

    public static class Tab extends BaseTab{
        // 标签
        private String tag;
        // 页面
        private BaseFragment fragment;
        // 参数
        private Bundle args;

        public Tab(){}

        /**
         * Copies the parsed fields only. tag, fragment and args stay null until setFragment runs.
         */
        public Tab(BaseTab baseTab){
            setId(baseTab.getId());
            setTabName(baseTab.getTabName());
            setTabNormalImg(baseTab.getTabNormalImg());
            setTabSelectedImg(baseTab.getTabSelectedImg());
            setTemplet(baseTab.getTemplet());
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        public void setFragment(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public Bundle getArgs() {
            return args;
        }

        public void setArgs(Bundle args) {
            this.args = args;
        }
    }

}
