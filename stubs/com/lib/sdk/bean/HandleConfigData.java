// Stand-in for the device SDK (the real one cannot be had): JSON of a config to send.
package com.lib.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class HandleConfigData {

    /** {"Name": name, "SessionID": sessionId, name: config} */
    public static String getSendData(String name, String sessionId, Object config) {
        JsonObject json = new JsonObject();
        json.addProperty("Name", name);
        json.addProperty("SessionID", sessionId);
        json.add(name, new Gson().toJsonTree(config));
        return json.toString();
    }
}
