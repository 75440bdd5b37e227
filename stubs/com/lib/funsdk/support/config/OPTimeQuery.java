// Stand-in for the device SDK (the real one cannot be had): config "OPTimeQuery".
package com.lib.funsdk.support.config;

public class OPTimeQuery extends BaseConfig {
    /** "yyyy-MM-dd HH:mm:ss" */
    public String OPTimeQuery;

    public String getOPTimeQuery() {
        return OPTimeQuery;
    }

    @Override
    public String getConfigName() {
        return "OPTimeQuery";
    }
}
