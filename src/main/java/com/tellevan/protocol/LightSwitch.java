/*
 * Request frame of type 0x01 that sends 1 for on and 0 otherwise. Replies are parsed as a
 * FrameResult.
 */
package com.tellevan.protocol;

/**
 * 灯光开关
 */
public class LightSwitch extends Frame {
    public static final byte FRAME_TYPE = (byte) 0x01;

    SwitchEnu switchEnu;

    public SwitchEnu getSwitchEnu() {
        return switchEnu;
    }

    public void setSwitchEnu(SwitchEnu switchEnu) {
        this.switchEnu = switchEnu;
    }

    @Override
    protected byte[] frameContentData() {
        // A null switchEnu is sent as 0, the same as off.
        return new byte[]{switchEnu == SwitchEnu.on ? (byte) 1 : (byte) 0};
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    public LightSwitch() {
        super(FRAME_TYPE);
    }
}
