/*
 * Wraps a list of type T values, read back through getList.
 */
package com.example.mylibrary.model;

import java.util.List;

public class PFYList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
