/*
 * Login reply. The token, names, uuid and promotions flag are the server account's own values, and
 * the xm_ fields hold the bound device SDK account.
 */
package com.tellevan.vo;

/**
 * 登录返回: token, 用户名字, uuid, 是否接收推广, 绑定的 xm 账号
 */
public class Token {
    private String token;
    private String first_name;
    private String last_name;
    private int uuid;
    /**
     * Named isSubscribe, so its JSON key is isSubscribe, unlike the snake_case keys around it.
     */
    private boolean isSubscribe;
    /**
     * Credentials of the device SDK account bound to this user.
     */
    private String xm_user_name;
    private String xm_password;

    public String getToken() {
        return token;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public int getUuid() {
        return uuid;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public String getXm_user_name() {
        return xm_user_name;
    }

    public String getXm_password() {
        return xm_password;
    }
}
