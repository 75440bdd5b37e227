package com.tellevan.uitls;

public class IntSeqGenerator {
    private int seqNum = 1;

    private static IntSeqGenerator generator = null;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one
     * counter.
     */
    public static synchronized IntSeqGenerator getInstance() {
        if (generator == null) {
            generator = new IntSeqGenerator();
        }
        return generator;
    }

    // get next number
    // 0 is never returned: when the counter wraps to 0 it is skipped
    public synchronized int getNextSeqNum() {
        // After Integer.MAX_VALUE the counter wraps to negative values.
        int num = seqNum;
        seqNum++;
        if (num == 0) {
            num = seqNum;
            seqNum++;
        }
        return num;
    }
}
