package com.torlaza.cn.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getScreen: the splash ads, shown in list order.
 */
public class ScreenAdList {
    private List<ScreenAd> list = new ArrayList<>();

    public List<ScreenAd> getList() {
        return list;
    }

    public static class ScreenAd {
        private String img_url;
        private String show_time;
        private String goto_url;

        public String getImg_url() {
            return img_url;
        }

        /**
         * Seconds the ad stays, as a decimal string.
         */
        public String getShow_time() {
            return show_time;
        }

        public String getGoto_url() {
            return goto_url;
        }
    }
}
