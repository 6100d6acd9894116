package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of ServiceProxy objects, read once in order through hasNext and next.
 */
public class ServiceProxyList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list = new ArrayList();
    private int cursor;

    public void add(ServiceProxy proxy) {
        list.add(proxy);
    }

    public boolean hasNext() {
        return cursor < list.size();
    }

    public ServiceProxy next() {
        return (ServiceProxy)list.get(cursor++);
    }

    /** The number of proxies held, read or not. */
    public int size() {
        return list.size();
    }
}
