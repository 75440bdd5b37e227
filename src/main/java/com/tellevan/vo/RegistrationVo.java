/*
 * Request body for registering; the confirm_code field name is sent as it stands.
 */
package com.tellevan.vo;

/**
 * 注册: email, 密码 (Base64 的 MD5) 和邮件收到的验证码
 */
public class RegistrationVo {
    private String email;
    private String password;
    private String confirm_code;

    /**
     * The only getter, so the email can be read back after the body is filled.
     */
    public String getEmail() {
        return email;
    }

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
