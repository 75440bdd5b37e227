/*
 * Request frame of type 0x12 whose payload is the single enable byte. Replies of that type are
 * parsed as a FrameResult, through the registration in the static block.
 */
package com.tellevan.protocol;

import java.util.ArrayList;
import java.util.List;

public class EnableLightScheduleTable extends Frame{
    private static final byte FRAME_TYPE = (byte) 0x12;
    byte enable;
    private List<LightScheduleItem> lightScheduleItems = new ArrayList<>();

    public byte getEnable() {
        return enable;
    }

    public void setEnable(byte enable) {
        this.enable = enable;
    }

    @Override
    protected byte[] frameContentData() {
        // The byte goes out exactly as set; it is not mapped to 0 or 1 first.
        return new byte[]{enable};
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }
    public EnableLightScheduleTable() {
        super(FRAME_TYPE);
    }
}
