// Stand-in for the device SDK (the real one cannot be had): extra content of a FunSDK reply.
package com.lib;

public class MsgContent {
    public String str;

    public MsgContent(String str) {
        this.str = str;
    }
}
