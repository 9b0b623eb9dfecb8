package com.uisupport.bean;

/**
 * The url config that the splash fetches: the live address and the QR image of the about dialog.
 */
public class UrlConfig {
    /**
     * The field names are the JSON keys Gson reads, e.g. {"liveUrl":"x","wxQrCode":"q"}.
     */
    public String liveUrl;
    public String wxQrCode;
}
