package com.uisupport.bean;

/**
 * resultData is the payment text that the QR code shows.
 */
public class RspOrder {
    /**
     * Gson fills these fields by name. Renaming one breaks parsing of the order answer.
     */
    public boolean resultStatus;
    public String resultData;
}
