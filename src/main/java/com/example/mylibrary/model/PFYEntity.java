/*
 * Wraps a single value of type T, read back through getEntity.
 */
package com.example.mylibrary.model;

public class PFYEntity<T> {

    private T entity;

    public T getEntity() {
        return entity;
    }
}
