/*
 * Holds a trap as references fixed at construction and carried whole by Java serialization.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * A trap set on a probe by a user, with the trap's settings.
 */
public class TrapConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String trapID;
    private final String probeComponentID;
    /**
     * A numeric user ID, unlike the string trap and probe IDs.
     */
    private final int userID;
    /**
     * Held by reference: the field is final, but the Properties behind it can still be changed
     * through getTrapInfo.
     */
    private final Properties trapInfo;

    public TrapConfig(String trapID, String probeComponentID, int userID, Properties trapInfo) {
        this.trapID = trapID;
        this.probeComponentID = probeComponentID;
        this.userID = userID;
        this.trapInfo = trapInfo;
    }

    public String getTrapID() {
        return trapID;
    }

    public String getProbeComponentID() {
        return probeComponentID;
    }

    public int getUserID() {
        return userID;
    }

    public Properties getTrapInfo() {
        return trapInfo;
    }
}
