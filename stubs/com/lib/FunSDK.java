// Stand-in for the device SDK's static entry points (the real SDK cannot be had).
package com.lib;

import java.util.HashMap;
import java.util.Map;

public class FunSDK {

    private static final Map<Integer, String> strAttrs = new HashMap<>();

    public static void SetFunStrAttr(int attr, String value) {
        strAttrs.put(attr, value);
    }
}
