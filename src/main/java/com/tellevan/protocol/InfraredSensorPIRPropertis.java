/*
 * Frame of type 0x08 that sends a fixed 3-byte payload. It reads duration, zone and sensitivity
 * back from a 7-byte reply.
 */
package com.tellevan.protocol;

import com.tellevan.uitls.CommonUtils;
import com.tellevan.uitls.L;

/**
 * 红外线信息属性
 */
public class InfraredSensorPIRPropertis extends Frame {
    private static final byte FRAME_TYPE = 0x08;
    private int sensitivity;
    private int durationtime;
    private int zone;

    public int getSensitivity() {
        return sensitivity;
    }
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getDurationtime() {
        return durationtime;
    }

    public int getZone() {
        return zone;
    }

    public void setDurationtime(int durationtime) {
        this.durationtime = durationtime;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    @Override
    protected byte[] frameContentData() {
        // The payload is the constant bytes 0x00, 0x01, 0x02; it does not depend on any field set
        // on this object.
        return new byte[]{(byte) 0x00,(byte) 0x01,(byte)0x02};
    }

    @Override
    protected void unpackageContent() {
        L.e(CommonUtils.byte2hex(frameContent,true));
        // Only content of exactly 7 bytes is decoded; any other length leaves the fields
        // unchanged. Bytes 0, 3 and 5 are not read.
        if (frameContent != null && frameContent.length == 7) {
            // The duration is built from bytes 1 and 2 by bytesToshort and, unlike zone and
            // sensitivity, is not masked to unsigned. A value above 32767 is therefore stored
            // negative.
            durationtime = CommonUtils.bytesToshort(frameContent[1], frameContent[2]);
            zone = frameContent[4] & 0xff;
            sensitivity = frameContent[6] & 0xff;
        }
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, InfraredSensorPIRPropertis.class);
    }

    public InfraredSensorPIRPropertis() {
        super(FRAME_TYPE);
    }


}
