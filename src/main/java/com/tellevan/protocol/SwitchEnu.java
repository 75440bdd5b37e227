/*
 * Two-state switch used by LightSwitch requests and LightStatus replies.
 */
package com.tellevan.protocol;

public enum SwitchEnu {
    /**
     * open
     */
    on,
    /**
     * close
     */
    off,
}
