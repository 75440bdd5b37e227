/*
 * Request frame of type 0x19 with a 3-byte payload: the constant 0x55aa written big-endian, then
 * 0x02 for reset or 0x00 otherwise. The reply is a FrameResult.
 */
package com.tellevan.protocol;

import java.nio.ByteBuffer;

public class ResetFactorySetting extends Frame {
    public static final byte FRAME_TYPE = 0x19;
    ResetEnu resetEnu;

    public void setResetEnuu(ResetEnu resetEnu){
        this.resetEnu = resetEnu;
    }

    @Override
    protected byte[] frameContentData() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(3);
        byteBuffer.putShort((short) 0x55aa);
        // A null resetEnu and ignore both send 0x00.
        if (resetEnu==ResetEnu.reset) {
            byteBuffer.put((byte) 0x02);
        }else {
            byteBuffer.put((byte) 0x00);
        }
        return byteBuffer.array();
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE,FrameResult.class);
    }
    public ResetFactorySetting() {
        super(FRAME_TYPE);
    }
}
