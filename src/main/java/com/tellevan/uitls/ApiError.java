package com.tellevan.uitls;

/**
 * 服务器返回的错误码 (ResultData.code, 0 = 成功)
 */
public enum ApiError {
    wrong_password(1001),
    email_not_exist(1002),
    email_exist(1003),
    wrong_code(1004),
    device_exist(1005),
    device_not_exist(1006);

    private final int code;

    ApiError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
