/*
 * Response envelope whose messageHelper field carries the payload, typed by T.
 */
package com.example.mylibrary.model;

public class PFYResult<T> {

    private T messageHelper;

    public T getMessageHelper() {
        return messageHelper;
    }
}
