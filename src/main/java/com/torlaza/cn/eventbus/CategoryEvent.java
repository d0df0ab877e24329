/*
 * Event that carries a Category object for its subscribers to read.
 */
package com.torlaza.cn.eventbus;

import com.torlaza.cn.model.tab.Category;

/***
 * 推荐频道栏目改变时通知相应的板块重新加载数据
 */
public class CategoryEvent extends BaseEvent {

    public Category category;

    public CategoryEvent(Category category) {
        super();
        this.category = category;
    }

}
