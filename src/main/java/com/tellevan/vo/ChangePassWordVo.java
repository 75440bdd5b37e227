/*
 * Request body for changing the password; old_password and new_password are sent under these exact
 * names.
 */
package com.tellevan.vo;

/**
 * 修改密码: 旧密码和新密码 (都是 Base64 的 MD5)
 */
public class ChangePassWordVo {
    private String old_password;
    private String new_password;

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
