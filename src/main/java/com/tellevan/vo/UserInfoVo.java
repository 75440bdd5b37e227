/*
 * Reply of the user-info request; only the promotions flag is read.
 */
package com.tellevan.vo;

/**
 * 用户信息 (auth/user_info)
 */
public class UserInfoVo {
    private boolean isSubscribe;

    public boolean isSubscribe() {
        return isSubscribe;
    }
}
