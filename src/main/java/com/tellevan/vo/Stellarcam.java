/*
 * Firmware record read from a server reply; it has getters only, so the fields are filled by
 * deserialization.
 */
package com.tellevan.vo;

/**
 * 最新固件: 设备型号, 固件版本, 下载地址和说明 (逗号分隔)
 */
public class Stellarcam {
    private int type;
    private int version;
    private String url;
    private String description;

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
