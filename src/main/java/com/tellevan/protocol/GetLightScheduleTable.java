/*
 * Frame of type 0x11 whose own payload is the empty default. Its reply is decoded into
 * LightScheduleItem entries: a count byte, then 6 bytes per item. Parsing appends to the list, and
 * clear empties it.
 */
package com.tellevan.protocol;

import com.tellevan.uitls.CommonUtils;
import com.tellevan.uitls.L;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetLightScheduleTable extends Frame {
    private static final byte FRAME_TYPE = (byte) 0x11;

    private List<LightScheduleItem> lightScheduleItems = new ArrayList<>();

    public void addLightScheduleItem(LightScheduleItem item) {
        lightScheduleItems.add(item);
    }

    public List<LightScheduleItem> getLightScheduleItems() {
        return lightScheduleItems;
    }

    public void setLightScheduleItems(List<LightScheduleItem> lightScheduleItems) {
        this.lightScheduleItems = lightScheduleItems;
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, GetLightScheduleTable.class);
    }

    public GetLightScheduleTable() {
        super(FRAME_TYPE);
    }

    /**
     * Empties the list. This matters because unpackageContent appends to whatever the list already
     * holds.
     */
    public void clear(){
        if(lightScheduleItems!=null){
            lightScheduleItems.clear();
        }
    }

    @Override
    protected void unpackageContent() {
        L.e(CommonUtils.byte2hex(frameContent,true));
        if (frameContent != null && frameContent.length > 0) {
            int len = frameContent[0] & 0xff;
            // Exactly 1 + 6 × count bytes are required; for example, a count of 3 needs 19 bytes.
            // Any other length is logged and ignored.
            if (frameContent.length != len * 6 + 1) {
                L.w("帧内容长度错误!");
                return;
            }
            // A count of 0 with a single content byte passes the length check, so it is rejected
            // here.
            if (len <= 0) {
                L.w("帧内容长度错误!");
                return;
            }
            ByteBuffer byteBuffer = ByteBuffer.wrap(frameContent);
            byteBuffer.position(1);
            for (int i = 0; i < len; i++) {
                LightScheduleItem lightScheduleItem = new LightScheduleItem();
                // Each record holds the enable flag in bit 0, the on and off times as big-endian
                // unsigned shorts, then an unsigned repeat-mode byte.
                lightScheduleItem.enable = (byteBuffer.get() & 0x01) != 0;
                lightScheduleItem.lighttime = byteBuffer.getShort() & 0xffff;
                lightScheduleItem.lightofftime = byteBuffer.getShort() & 0xffff;
                lightScheduleItem.repeatMode = byteBuffer.get() & 0xff;
                lightScheduleItems.add(lightScheduleItem);
            }
        }
    }
}
