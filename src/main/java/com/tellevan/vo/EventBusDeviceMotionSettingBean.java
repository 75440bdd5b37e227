/*
 * Bundles an int type with an int adapter position, both set by the constructor and later
 * replaceable through setters.
 */
package com.tellevan.vo;

public class EventBusDeviceMotionSettingBean {
    private int type;
    private int adapterPosition;

    /**
     * Neither value is range-checked, so negative or out-of-range numbers are stored unchanged.
     */
    public EventBusDeviceMotionSettingBean(int type, int adapterPosition) {
        this.type = type;
        this.adapterPosition = adapterPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
