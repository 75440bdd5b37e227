package com.tellevan.protocol;

/**
 * 重置
 */
public enum ResetEnu {
    /**
     * 重置
     */
    reset,

    /**
     * 忽略
     */
    ignore,;
}
