/*
 * Immutable pair of a property name and a value, plus shared String constants for a name key and
 * two sensitivity values.
 */
package com.tellevan.vo;

/**
 * Can be used to notify the property changes
 */
public class EventBusPropertesBean {

    public final String propertyName;
    /**
     * Typed as Object, so a receiver must cast it to the type that matches the property name.
     */
    public final Object propertyValue;
    public static final String DEV_NAME = "devName";
    public static final String MOTION_SENSITIVITY_TURE = "ture";
    public static final String MOTION_SENSITIVITY_FALSE = "false";

    public EventBusPropertesBean(String propertyName, Object propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }
}
