// Stand-in for the device SDK (the real one cannot be had): channel mask helper.
package com.lib;

import com.lib.funsdk.support.utils.MyUtils;

public class DevSDK {

    /** The hex mask ("0x...") with the channel's bit set or cleared. */
    public static String SetSelectHex(String mask, int channel, boolean on) {
        int value = mask == null ? 0 : MyUtils.getIntFromHex(mask);
        value = on ? value | (1 << channel) : value & ~(1 << channel);
        return MyUtils.getHexFromInt(value);
    }
}
