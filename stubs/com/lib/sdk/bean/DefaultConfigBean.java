// Stand-in for the device SDK (the real one cannot be had): which configs "OPDefaultConfig" restores.
package com.lib.sdk.bean;

public class DefaultConfigBean {
    public int AllConfig;

    public void setAllConfig(int allConfig) {
        AllConfig = allConfig;
    }
}
