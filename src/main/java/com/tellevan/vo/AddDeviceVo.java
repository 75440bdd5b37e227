package com.tellevan.vo;

/**
 * 添加设备: 设备的(加密)密码; 设备的 mac 在路径里
 */
public class AddDeviceVo {
    /**
     * The field name is the JSON key; renaming it changes the request.
     */
    private String password;

    public AddDeviceVo(String password) {
        this.password = password;
    }
}
