package com.uisupport.update;

/**
 * The account check's answer: errorCode "200" activates, otherwise resultData says why not.
 */
public class RspCheck {
    public boolean resultStatus;
    /**
     * The code is text, so it is compared with "200" as a string, not as a number.
     */
    public String errorCode;
    public String resultData;
}
