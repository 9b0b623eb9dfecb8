package com.uisupport.update;

import java.io.Serializable;

/**
 * Saved whole under "config_key": desc is the splash image address, liveChannel the live address.
 */
public class ReportConfig implements Serializable {
    /**
     * Fixed, so values saved through SPDataUtil still read back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    public String desc;
    public String liveChannel;
}
