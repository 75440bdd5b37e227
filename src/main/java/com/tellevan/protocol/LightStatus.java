/*
 * Frame of type 0x03 that sends a fixed 2-byte payload and decodes a 4-byte reply into a switch
 * state and a brightness.
 */
package com.tellevan.protocol;

public class LightStatus extends Frame {
    public static final byte FRAME_TYPE = (byte) 0x03;
    SwitchEnu switchStatus;

    int lighteness;

    @Override
    protected byte[] frameContentData() {
        // The payload is constant and ignores the fields of this object.
        return new byte[]{
                (byte) 0x00,
                (byte) (0x01)
        };
    }


    public SwitchEnu getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(SwitchEnu switchStatus) {
        this.switchStatus = switchStatus;
    }

    public int getLighteness() {
        return lighteness;
    }

    public void setLighteness(int lighteness) {
        this.lighteness = lighteness;
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, LightStatus.class);
    }

    public LightStatus() {
        super(FRAME_TYPE);
    }


    @Override
    protected void unpackageContent() {
        byte[] frameContent = getFrameContent();
        // Content of any length other than 4 bytes leaves switchStatus and lighteness at their
        // defaults.
        if (frameContent != null&&frameContent.length==4) {
            // Byte 1 holds the switch state: zero is off and any other value is on. Bytes 0 and 2
            // are not read.
            if (frameContent[1] == 0) {
                switchStatus = SwitchEnu.off;
            }else {
                switchStatus = SwitchEnu.on;
            }
            // Brightness is clamped to 0..100, so a raw 200 reads as 100.
            lighteness = Math.max(Math.min(frameContent[3] & 0xff, 100),0);
        }
    }
}
