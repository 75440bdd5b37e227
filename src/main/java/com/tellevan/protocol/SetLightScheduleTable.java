/*
 * Request frame of type 0x10 that writes lightScheduleItems as a count byte followed by 6-byte
 * records, answered by a FrameResult. The list passed to setLightScheduleItems is kept as is, so
 * later edits to it are what gets packaged.
 */
package com.tellevan.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SetLightScheduleTable extends Frame {
    private static final byte FRAME_TYPE = (byte) 0x10;

    private List<LightScheduleItem> lightScheduleItems = new ArrayList<>();

    public void addLightScheduleItem(LightScheduleItem item) {
        lightScheduleItems.add(item);
    }

    public void clear(){
        if(lightScheduleItems!=null){
            lightScheduleItems.clear();
        }
    }

    public List<LightScheduleItem> getLightScheduleItems() {
        return lightScheduleItems;
    }

    public void setLightScheduleItems(List<LightScheduleItem> lightScheduleItems) {
        this.lightScheduleItems = lightScheduleItems;
    }

    @Override
    protected byte[] frameContentData() {
        // Up to 8 items are accepted; a ninth makes packageToArray throw IllegalArgumentException.
        if (lightScheduleItems.size() > 8) {
            throw new IllegalArgumentException("lightScheduleItems size must < 8");
        }
        // The size is 1 + 6 × count, so 2 items give 13 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(lightScheduleItems.size() * 6 + 1);
        byteBuffer.put((byte) (lightScheduleItems.size() & 0xff));
        for (LightScheduleItem item : lightScheduleItems) {
            // Each record is the enable flag as 0 or 1, the on and off times as big-endian shorts,
            // then the repeat-mode byte. Values beyond 16 and 8 bits are cut to their low bits.
            byteBuffer.put((byte) (item.enable ? 1 : 0))
                    .putShort((short) (item.lighttime & 0xffff))
                    .putShort((short) (item.lightofftime & 0xffff))
                    .put((byte) (item.repeatMode & 0xff));
        }
        return byteBuffer.array();
    }

    static {
        Frame.registerConvertClass(FRAME_TYPE, FrameResult.class);
    }

    public SetLightScheduleTable() {
        super(FRAME_TYPE);
    }


}
