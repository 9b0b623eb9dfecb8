/*
 * Gson shape of the config answer: a status flag and the ReportConfig it carries.
 */
package com.uisupport.update;

public class RspReportConfig {
    public boolean resultStatus;
    public ReportConfig resultData;
}
