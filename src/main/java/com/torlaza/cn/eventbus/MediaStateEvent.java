/*
 * Event posted on the default EventBus to tell media players to stop or start. action holds one of
 * the four constants, and itemPostion holds the list position it refers to. stopMedia builds and
 * posts such an event in one call.
 */
package com.torlaza.cn.eventbus;

import org.greenrobot.eventbus.EventBus;

/***
 * 用于在播放视频或音频文件的时候，控制其他关闭
 */

public class MediaStateEvent extends BaseEvent {
    //除了自己之外其他的全部关闭
    public static final int stopother = 1;

    //全部关闭
    public static final int stopall = 2;

    //自己关闭
    public static final int stopself = 3;

    //开始
    public static final int start = 4;



    public int action;



    public int itemPostion;


    /**
     * This constructor leaves itemPostion at its default of 0.
     */
    public MediaStateEvent(int action) {
        super();
        this.action = action;

    }

    public MediaStateEvent(int action, int postion) {
        super();
        this.action = action;
        this.itemPostion = postion;

    }

    public static void stopMedia(int state,int postion) {
        EventBus.getDefault().post(new MediaStateEvent(state,postion));
    }
}
