/*
 * Event with no data; posting it is the whole signal.
 */
package com.torlaza.cn.eventbus;

public class DeleteCommentEvent extends BaseEvent {


    public DeleteCommentEvent() {
    }
}
