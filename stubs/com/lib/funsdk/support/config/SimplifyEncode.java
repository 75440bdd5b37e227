// Stand-in for the device SDK (the real one cannot be had): config "Simplify.Encode".
package com.lib.funsdk.support.config;

public class SimplifyEncode extends BaseConfig {
    public Format mainFormat = new Format();
    public Format extraFormat = new Format();

    public static class Format {
        public boolean AudioEnable;
        public boolean VideoEnable;
    }

    @Override
    public String getConfigName() {
        return "Simplify.Encode";
    }
}
