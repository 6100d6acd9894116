package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of AVMData objects, read once in order through hasNext and next.
 */
public class AVMDataList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList list = new ArrayList();
    private int cursor;

    public void add(AVMData data) {
        list.add(data);
    }

    public boolean hasNext() {
        return cursor < list.size();
    }

    public AVMData next() {
        return (AVMData)list.get(cursor++);
    }

    /** The number of entries held, read or not. */
    public int size() {
        return list.size();
    }

    /** A new list of the entries (all clones) whose probe component ID has the given generic ID. */
    public AVMDataList findAVMDataByProbeGenericID(String genericID) {
        AVMDataList result = new AVMDataList();
        for (int i = 0; i < list.size(); i++) {
            AVMData data = (AVMData)list.get(i);
            String id = ServiceAttribute.getGenericID(data.getProbeComponentID());
            if (id != null && id.equals(genericID)) result.add(data);
        }
        return result;
    }
}
