package com.torlaza.cn.model.tab;

import com.torlaza.cn.base.BaseFragment;

// 标签项
public class NewsTab {
    // 标签项Id
    public String id;
    // 标签项Name
    public String title;
    // 标签页面
    public BaseFragment fragment;
}
