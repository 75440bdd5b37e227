/*
 * Wrapper for every server reply; T is the payload type the caller names, and ret stays null when
 * a reply carries none.
 */
package com.tellevan.vo;

/**
 * 服务器的统一返回: code 0 = 成功, message, ret 为数据
 */
public class ResultData<T> {
    private int code;
    private String message;
    private T ret;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public T getRet() {
        return ret;
    }
}
