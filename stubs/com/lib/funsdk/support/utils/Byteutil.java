// Stand-in for the device SDK's byte helpers (the real SDK cannot be had).
package com.lib.funsdk.support.utils;

public class Byteutil {

    /** The int as four bytes, most significant first. */
    public static byte[] int2byte(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
