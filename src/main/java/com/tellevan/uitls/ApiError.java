/*
 * Names the server's non-zero result codes, so callers can compare an error's code with getCode.
 */
package com.tellevan.uitls;

/**
 * 服务器返回的错误码 (ResultData.code, 0 = 成功)
 */
public enum ApiError {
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
