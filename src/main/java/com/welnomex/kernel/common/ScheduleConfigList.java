package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of ScheduleConfig objects, read once in order through hasNext and next.
 */
public class ScheduleConfigList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list = new ArrayList();
    private int cursor;

    public void add(ScheduleConfig config) {
        list.add(config);
    }

    public boolean hasNext() {
        return cursor < list.size();
    }

    public ScheduleConfig next() {
        return (ScheduleConfig)list.get(cursor++);
    }
}
