/*
 * Builds fixed in-memory sample lists of categories and news items. Each call creates a new list,
 * so a caller can change the result without affecting later calls.
 */
package com.torlaza.cn.model;

import com.torlaza.cn.model.tab.Category;

import java.util.ArrayList;
import java.util.List;

public class DataTextManager {

    public static List<Category> getCategory() {
        // Ids repeat across entries, for example id "3" appears five times, and every entry is
        // kept, so the list always has ten items.
        final List<Category> categories = new ArrayList<>();
        categories.add(new Category("1", "热点"));
        categories.add(new Category("2", "北京"));
        categories.add(new Category("3", "新闻"));
        categories.add(new Category("1", "热点"));
        categories.add(new Category("2", "北京"));
        categories.add(new Category("3", "新闻"));
        categories.add(new Category("3", "新闻"));
        categories.add(new Category("2", "北京"));
        categories.add(new Category("3", "新闻"));
        categories.add(new Category("3", "新闻"));
        return categories;
    }

    public static List<NewsData> getZhiDingNews() {
        List<NewsData> list = new ArrayList<>();
        // The item is built with the no-argument constructor, so every field is null and its
        // getType returns -1.
        list.add(new NewsData());
        return list;
    }

    public static List<NewsData> getUserLikeNews() {
        List<NewsData> list = new ArrayList<>();
        list.add(new NewsData());
        list.add(new NewsData());
        return list;
    }

}
