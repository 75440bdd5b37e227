/*
 * Request frame of type 0x13 that writes lightScheduleItems as a count byte followed by 6 bytes
 * per item. The reply is parsed as a FrameResult. setLightScheduleItems stores the given list
 * itself, so later changes to it show up the next time the frame is packaged.
 */
package com.tellevan.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SetCameraScheduleTable extends Frame {
    private static final byte FRAME_TYPE = (byte) 0x13;

    private List<LightScheduleItem> lightScheduleItems = new ArrayList<>();

    public void addLightScheduleItem(LightScheduleItem item) {
        lightScheduleItems.add(item);
    }

    public void clearList() {
        if (lightScheduleItems != null) {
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
        // At most 8 items are allowed; a ninth makes packageToArray throw IllegalArgumentException
        // before anything is written.
        if (lightScheduleItems.size() > 8) {
            throw new IllegalArgumentException("lightScheduleItems size>8");
        }
        // The size is 1 byte plus 6 per item, so 3 items give 19 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(lightScheduleItems.size() * 6 + 1);
        byteBuffer.put((byte) (lightScheduleItems.size() & 0xff));
        for (LightScheduleItem item : lightScheduleItems) {
            // Each item is written as enable (0 or 1), the on and off times as big-endian 16-bit
            // values, and repeat mode as one byte. Larger values keep only their low bits.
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

    public SetCameraScheduleTable() {
        super(FRAME_TYPE);
    }


}
