package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of TrapConfig objects, read once in order through hasNext and next.
 */
public class TrapConfigList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list = new ArrayList();
    private int cursor;

    public void add(TrapConfig config) {
        list.add(config);
    }

    public boolean hasNext() {
        return cursor < list.size();
    }

    public TrapConfig next() {
        return (TrapConfig)list.get(cursor++);
    }
}
