package com.github.tvbox.osc.bean;

/**
 * A site of the source config: its key, name and search address.
 */
public class SourceBean {
    public String key;
    public String name;
    public String api;

    public String getName() {
        return name;
    }
}
