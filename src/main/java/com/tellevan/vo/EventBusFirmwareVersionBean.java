package com.tellevan.vo;

/**
 * Posted when a firmware version changes; type 1: the firmware was updated.
 */
public class EventBusFirmwareVersionBean {

    /**
     * Final, so a subscriber cannot change the type for the others.
     */
    private final int type;

    public EventBusFirmwareVersionBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
