package com.tellevan.vo;

/**
 * 登录请求: email 和密码 (Base64 的 MD5)
 */
public class Auth {
    /**
     * No getters: these fields are only written out, never read back here.
     */
    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
