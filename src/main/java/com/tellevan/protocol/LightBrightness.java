/*
 * Request frame of type 0x02 that sends brightness as a single byte and expects a FrameResult
 * reply.
 */
package com.tellevan.protocol;

public class LightBrightness extends Frame {
    public static final byte FRAME_TYPE = (byte) 0x02;
    private int brightness;

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected byte[] frameContentData() {
        // Only the low byte is kept, so 256 is sent as 0.
        return new byte[]{(byte) (brightness & 0xff)};
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    public LightBrightness() {
        super(FRAME_TYPE);
    }
}
