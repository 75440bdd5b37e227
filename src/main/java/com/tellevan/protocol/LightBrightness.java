package com.tellevan.protocol;

public class LightBrightness extends Frame {
    /**
     * Always sends brightness 0, because nothing in this class sets the field.
     */
    public static final byte FRAME_TYPE = (byte) 0x02;
    private int brightness;

    @Override
    protected byte[] frameContentData() {
        return new byte[]{(byte) (brightness & 0xff)};
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    public LightBrightness() {
        super(FRAME_TYPE);
    }
}
