package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of TrapConfig objects.
 */
public class TrapConfigList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list = new ArrayList();

    public void add(TrapConfig config) {
        list.add(config);
    }
}
