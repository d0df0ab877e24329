/*
 * Nests the services as sections (DataBean), each with a name and a list of entries (ListBean)
 * that hold a title, an icon and a url. The outer class has no fields of its own.
 */
package com.torlaza.cn.model.convenience;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getService: the local services grouped in named sections.
 */
public class MoreServiceBean {

    public static class DataBean {
        private String name;
        /**
         * Starts empty, so a section without entries returns an empty list instead of null.
         */
        private List<ListBean> list = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            private String icon;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
