/*
 * Request frame of type 0x05 that carries durationtime as the two bytes from
 * CommonUtils.shortTobytes. The reply is parsed as a FrameResult.
 */
package com.tellevan.protocol;

import com.tellevan.uitls.CommonUtils;

public class InfraredSensorPIRDurationTime extends Frame {
    public static final byte FRAME_TYPE = 0x05;
    private int durationtime;

    public int getDurationtime() {
        return durationtime;
    }

    public void setDurationtime(int durationtime) {
        this.durationtime = durationtime;
    }

    @Override
    protected byte[] frameContentData() {
        // Only the low 16 bits are sent, so 70000 goes out as 4464.
        return CommonUtils.shortTobytes((short) (durationtime&0xffff));
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    public InfraredSensorPIRDurationTime() {
        super(FRAME_TYPE);
    }
}
