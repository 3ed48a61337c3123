/*
 * Keeps values by position in one array and reads them back by index with a typed get.
 */
package com.dortevan.trp.logic.model;

import java.util.Arrays;

/**
 * Wraps a fixed sequence of objects.
 */
public class Tuple {

    public final Object[] values;

    public Tuple(Object... values) {
        // A passed array is kept as is, not copied.
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int pos) {
        return (T) values[pos];
    }

    public int length() {
        return values.length;
    }

    @Override
    public String toString() {
        return "Tuple{values=" + Arrays.toString(values) + "}";
    }

}
