/*
 * Request frame of type 0x16 that sends test as one byte, 1 for true and 0 for false, and expects
 * a FrameResult reply.
 */
package com.tellevan.protocol;

public class SetModelt extends Frame {
    public static final byte FRAME_TYPE = 0x16;
    boolean test;

    public void setModelt(boolean test) {
        this.test = test;
    }

    @Override
    protected byte[] frameContentData() {
        return new byte[]{test ? (byte) 0x01 : (byte) 0x00};
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE,FrameResult.class);
    }
    public SetModelt() {
        super(FRAME_TYPE);
    }


}
