package com.torlaza.cn.model;

/**
 * Answer of the share counter; nothing in it is read.
 */
public class ShareSetBean {
}
