/*
 * Request body for changing the email. With Gson, the field names, confirm_code included, are sent
 * as the JSON keys just as they are written.
 */
package com.tellevan.vo;

/**
 * 修改邮箱: 新邮箱, 密码 (Base64 的 MD5) 和新邮箱收到的验证码
 */
public class ChangeEmailVo {
    private String email;
    private String password;
    private String confirm_code;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirm_code(String confirm_code) {
        this.confirm_code = confirm_code;
    }
}
