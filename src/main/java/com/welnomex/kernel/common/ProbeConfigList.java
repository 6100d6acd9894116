package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of ProbeConfig objects, read once in order through hasNext and next.
 */
public class ProbeConfigList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list = new ArrayList();
    private int cursor;

    public void add(ProbeConfig config) {
        list.add(config);
    }

    public boolean hasNext() {
        return cursor < list.size();
    }

    public ProbeConfig next() {
        return (ProbeConfig)list.get(cursor++);
    }
}
