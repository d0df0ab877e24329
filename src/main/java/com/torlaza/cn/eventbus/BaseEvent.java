/*
 * Common base class for the app's event objects; it carries no data.
 */
package com.torlaza.cn.eventbus;

/***
 * EventBus基类型
 */

public class BaseEvent {

    public BaseEvent() {
    }

}
