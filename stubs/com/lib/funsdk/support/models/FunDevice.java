// Stand-in for the device SDK (the real one cannot be had): a device of the account, with the configs read from it.
package com.lib.funsdk.support.models;

import com.lib.funsdk.support.config.BaseConfig;
import com.lib.funsdk.support.StandIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FunDevice {

    public FunDevStatus devStatus = FunDevStatus.STATUS_UNKNOWN;
    public String devName;
    public String devSn;
    public int CurrChannel;
    /** Known once the device is logged in. */
    public Channel channel;
    private int id;
    private final Map<String, BaseConfig> configs = new HashMap<>();

    public static class Channel {
        public int nChnCount;
    }

    /** Stable for a serial; 0 only while no serial is set. */
    public int getId() {
        if (id == 0 && devSn != null) id = StandIn.deviceId(devSn);
        return id;
    }

    public String getDevSn() {
        return devSn;
    }

    public String getDevName() {
        return devName;
    }

    /** The device's MAC is its serial. */
    public String getDevMac() {
        return devSn;
    }

    public String toJson() {
        try {
            return new JSONObject().put("id", getId()).put("devSn", devSn).put("devName", devName)
                    .put("devStatus", String.valueOf(devStatus)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public synchronized BaseConfig getConfig(String name) {
        return configs.get(name);
    }

    /** The config read last, or null when none has been read since the last invalidConfig. */
    public synchronized BaseConfig checkConfig(String name) {
        return configs.get(name);
    }

    public synchronized void invalidConfig(String name) {
        configs.remove(name);
    }

    /** Keeps a config read from the device (the stand-in's FunSupport calls it). */
    public synchronized void setConfig(String name, BaseConfig config) {
        configs.put(name, config);
    }
}
