// Stand-in for the device SDK (the real one cannot be had): config "ModifyPassword".
package com.lib.funsdk.support.config;

public class ModifyPassword extends BaseConfig {
    public String PassWord;
    public String NewPassWord;

    @Override
    public String getConfigName() {
        return "ModifyPassword";
    }
}
