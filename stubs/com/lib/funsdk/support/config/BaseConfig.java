// Stand-in for the device SDK (the real one cannot be had): a device config, known by its name.
package com.lib.funsdk.support.config;

public abstract class BaseConfig {

    public abstract String getConfigName();
}
