package com.torlaza.cn.utils.acache;

/**
 * 数据缓存
 * Only declared as a field type (TopicFragment); nothing is cached through it yet.
 */
public class ACache {

    private ACache() {
    }
}
