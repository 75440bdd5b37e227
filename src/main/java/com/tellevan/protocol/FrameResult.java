/*
 * Generic reply frame. The first content byte, read unsigned, becomes resultCode, and isOk
 * compares it with C_OK.
 */
package com.tellevan.protocol;

public class FrameResult extends Frame {
    public static final int C_OK = 0X00;
    int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    protected void unpackageContent() {
        byte[] frameContent = getFrameContent();
        if (frameContent != null && frameContent.length > 0) {
            // Empty content leaves resultCode at 0, which isOk reports as success.
            resultCode = frameContent[0] & 0xff;
        }
    }

    public boolean isOk() {
        return resultCode == C_OK;
    }
}
