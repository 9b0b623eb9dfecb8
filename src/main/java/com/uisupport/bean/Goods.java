/*
 * Goods entry that Gson fills through its private fields; code reads it only through the getters.
 */
package com.uisupport.bean;

public class Goods {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
