/*
 * Pairs a light flag with a bell flag.
 */
package com.tellevan.vo;

public class EvenbusStatus {
    boolean isLight;
    boolean isBell;

    /**
     * There is no no-argument constructor, so both flags must be supplied when an instance is
     * created; each can be changed on its own later.
     */
    public EvenbusStatus(boolean isLight, boolean isBell) {
        this.isLight = isLight;
        this.isBell = isBell;
    }

    public boolean getIsLight() {
        return isLight;
    }

    public void setIsLight(boolean isLight) {
        this.isLight = isLight;
    }

    public boolean getIsBell() {
        return isBell;
    }

    public void setIsBell(boolean isBell) {
        this.isBell = isBell;
    }
}
