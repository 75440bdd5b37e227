/*
 * Builds a firmware-update frame of type 0x20: callers fill device type, firmware number and
 * download URL with setParameter, and frameContentData turns them into the frame body.
 */
package com.tellevan.protocol;

import com.lib.funsdk.support.utils.Byteutil;

public class UpdateFimwareTable extends Frame {

    private static final byte FRAME_TYPE = (byte) 0x20;

    static {
        // Runs once, when the class loads, and pairs this frame type with FrameResult.
        registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    //设备类型
    public int deviceType;
    //新版本的固件固件硬件号
    public int firmwareRevision;
    //固件的下载的URL
    public String updateUrl;

    public UpdateFimwareTable() {
        super(FRAME_TYPE);
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFirmwareRevision() {
        return firmwareRevision;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    @Override
    protected byte[] frameContentData() {
        // The URL must be set before serializing, while the two ints may stay zero.
        if (null == updateUrl) {
            throw new IllegalArgumentException("tParamete is null");
        }
        // Body order is deviceType bytes, then firmwareRevision bytes, then the URL bytes in the
        // platform default charset, with no length prefix or terminator after the URL.
        return Byteutil.byteMerger(Byteutil.byteMerger(Byteutil.int2byte(deviceType), Byteutil.int2byte(firmwareRevision)), updateUrl.getBytes());

    }

    public void setParameter(int deviceType, int firmwareRevision, String updateUrl) {
        this.deviceType = deviceType;
        this.firmwareRevision = firmwareRevision;
        this.updateUrl = updateUrl;
    }
}
