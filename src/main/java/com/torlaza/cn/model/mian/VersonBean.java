package com.torlaza.cn.model.mian;

/**
 * Answer of the update check (sys/appupdate).
 */
public class VersonBean {

    /**
     * The newer version the server offers; the check answers without a result when there is none.
     */
    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
