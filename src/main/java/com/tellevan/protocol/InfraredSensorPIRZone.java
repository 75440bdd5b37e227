/*
 * Request frame of type 0x06 that sends zone as one byte. It is answered by a FrameResult.
 */
package com.tellevan.protocol;

/**
 * 设置感应区域
 */
public class InfraredSensorPIRZone extends Frame {
    private static final byte FRAME_TYPE = 0x06;
    private int zone;

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    @Override
    protected byte[] frameContentData() {
        // Values above 255 are cut to their low byte; for example, 257 sends 1.
        return new byte[]{(byte) (zone&0xff)};
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    public InfraredSensorPIRZone() {
        super(FRAME_TYPE);
    }
}
