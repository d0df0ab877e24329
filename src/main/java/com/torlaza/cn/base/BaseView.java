/*
 * Marker type with no methods, used as the view bound of presenter contracts.
 */
package com.torlaza.cn.base;

public interface BaseView {
}
