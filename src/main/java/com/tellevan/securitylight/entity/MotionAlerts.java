package com.tellevan.securitylight.entity;

/**
 * A motion alert row of the older alert lists; the rows show fixed text, so it carries no data.
 */
public class MotionAlerts {
}
