/*
 * Frame of type 0x14 whose own payload is the empty default. Its reply is parsed into
 * LightScheduleItem entries: unpackageContent reads a count byte followed by that many 6-byte
 * records.
 */
package com.tellevan.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetCameraScheduleTable extends Frame {
    private static final byte FRAME_TYPE = (byte) 0x14;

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
        Frame.registerConvertClass(FRAME_TYPE, GetCameraScheduleTable.class);
    }

    public GetCameraScheduleTable() {
        super(FRAME_TYPE);
    }


    @Override
    protected void unpackageContent() {
        if (frameContent != null && frameContent.length > 0) {
            int len = frameContent[0] & 0xff;
            // The content must be exactly 1 byte plus 6 per item. For example, a count of 2 needs
            // 13 bytes; any other length leaves the list untouched.
            if (frameContent.length != len * 6 + 1) {
                return;
            }
            // A count of 0 with 1-byte content passes the length check, and this line stops it so
            // nothing is added.
            if (len <= 0) {
                return;
            }
            ByteBuffer byteBuffer = ByteBuffer.wrap(frameContent);
            byteBuffer.position(1);
            for (int i = 0; i < len; i++) {
                LightScheduleItem lightScheduleItem = new LightScheduleItem();
                // Record layout: the enable flag in bit 0, the on time and the off time as
                // big-endian unsigned shorts, then one unsigned repeat-mode byte.
                lightScheduleItem.enable = (byteBuffer.get() & 0x01) != 0;
                lightScheduleItem.lighttime = byteBuffer.getShort() & 0xffff;
                lightScheduleItem.lightofftime = byteBuffer.getShort() & 0xffff;
                lightScheduleItem.repeatMode = byteBuffer.get() & 0xff;
                // Parsed items are appended to any items already in the list.
                lightScheduleItems.add(lightScheduleItem);
            }
        }
    }
}
