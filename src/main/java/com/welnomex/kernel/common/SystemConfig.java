/*
 * Wraps a user's system settings as one Properties object that stays null until setDetail supplies
 * it.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * The system-wide settings of a user's configuration.
 */
public class SystemConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Properties detail;

    public Properties getDetail() {
        return detail;
    }

    public void setDetail(Properties detail) {
        this.detail = detail;
    }
}
