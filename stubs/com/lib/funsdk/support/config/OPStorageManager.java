// Stand-in for the device SDK (the real one cannot be had): config "OPStorageManager".
package com.lib.funsdk.support.config;

public class OPStorageManager extends BaseConfig {
    public String Action;
    public int SerialNo;
    public String Type;
    public int PartNo;

    public void setAction(String action) {
        Action = action;
    }

    public void setSerialNo(int serialNo) {
        SerialNo = serialNo;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setPartNo(int partNo) {
        PartNo = partNo;
    }

    @Override
    public String getConfigName() {
        return "OPStorageManager";
    }
}
