// Stand-in for the device SDK (the real one cannot be had): config "StorageInfo".
package com.lib.funsdk.support.config;

import java.util.ArrayList;
import java.util.List;

public class StorageInfo extends BaseConfig {
    public int PartNumber;
    public List<Partition> partitions = new ArrayList<>();

    /** Sizes in MB as hex strings ("0x...") */
    public static class Partition {
        public boolean IsCurrent;
        public String TotalSpace;
        public String RemainSpace;
    }

    public List<Partition> getPartitions() {
        return partitions;
    }

    @Override
    public String getConfigName() {
        return "StorageInfo";
    }
}
