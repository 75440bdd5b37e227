/*
 * Request frame of type 0x07 that sends sensitivity as one byte. The reply is a FrameResult.
 */
package com.tellevan.protocol;

/**
 * 灵敏度调整
 */
public class InfraredSensorPIRSens extends Frame{
    private static final byte FRAME_TYPE = 0x07;
    private int sensitivity;

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    protected byte[] frameContentData() {
        // Only the low 8 bits are sent, so 300 goes out as 44.
        return new byte[]{(byte) (sensitivity&0xff)};
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    public InfraredSensorPIRSens() {
        super(FRAME_TYPE);
    }
}
