/*
 * Event that carries one message string, fixed at construction. The four static strings here, such
 * as LOGIN and LOGOUT, are values for that message.
 */
package com.torlaza.cn.eventbus;

public class UserInfoEvent extends BaseEvent {
    public  static String LOGOUT="loginOut";
    public  static String LOGIN="login";
    public  static String USERINFO="userInfo";
    public  static String USERAUTH="userAuth";
    public final String message;


    public UserInfoEvent(String message) {

        this.message = message;
    }

}
