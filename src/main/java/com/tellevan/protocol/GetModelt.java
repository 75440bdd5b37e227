/*
 * Frame of type 0x17 with an empty payload. Its reply byte sets test: zero means false and any
 * other value means true.
 */
package com.tellevan.protocol;

public class GetModelt extends Frame {
    public static final byte FRAME_TYPE = 0x17;
    boolean test;

    public boolean isTest() {
        return test;
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE,GetModelt.class);
    }
    public GetModelt() {
        super(FRAME_TYPE);
    }

    @Override
    protected void unpackageContent() {
        byte[] frameContent = getFrameContent();
        if (frameContent != null) {
            // Empty content makes this index throw; paseFrame catches the exception and returns
            // null.
            if (frameContent[0] == 0x00) {
                test = false;
            }else {
                test = true;
            }
        }
    }
}
