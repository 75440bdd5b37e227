package com.tellevan.securitylight.view;

/**
 * One row of a list with several row types: the row's data and its type.
 */
public class RecycleViewItemData<T> {

    private final T t;
    private final int dataType;

    public RecycleViewItemData(T t, int dataType) {
        this.t = t;
        this.dataType = dataType;
    }

    public T getT() {
        return t;
    }

    /**
     * The adapter's row type, which picks the layout that shows t.
     */
    public int getDataType() {
        return dataType;
    }
}
