/*
 * Contract for presenters: attachView binds a view of the paired type and detachView releases it.
 */
package com.torlaza.cn.base;

public interface BasePresenter<T extends BaseView> {
    void attachView(T view);

    void detachView();
}
