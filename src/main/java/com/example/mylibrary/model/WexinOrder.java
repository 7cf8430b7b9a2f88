package com.example.mylibrary.model;

/**
 * An order of the pay service: its id and whether it is paid.
 */
public class WexinOrder {

    private String oid;
    private boolean status;

    public String getOid() {
        return oid;
    }

    public boolean isStatus() {
        return status;
    }
}
