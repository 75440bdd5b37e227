package com.tellevan.vo;

/**
 * 注册: email, 密码 (Base64 的 MD5), 名字和邮件收到的验证码
 */
public class RegistrationVo {
    private String email;
    private String password;
    private String first_name;
    private String last_name;
    private String confirm_code;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setConfirm_code(String confirm_code) {
        this.confirm_code = confirm_code;
    }
}
