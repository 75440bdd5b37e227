/*
 * Mutable holder for a user name and password pair, each a String that is set and read through its
 * own getter and setter.
 */
package com.tellevan.vo;

public class BindXmVo {
    private String xm_user_name;

    public String getXm_user_name() {
        return xm_user_name;
    }

    public void setXm_user_name(String xm_user_name) {
        this.xm_user_name = xm_user_name;
    }

    public String getXm_password() {
        return xm_password;
    }

    public void setXm_password(String xm_password) {
        this.xm_password = xm_password;
    }

    private String xm_password;
}
