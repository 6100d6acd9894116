package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of ScheduleConfig objects.
 */
public class ScheduleConfigList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list = new ArrayList();

    public void add(ScheduleConfig config) {
        list.add(config);
    }
}
