/*
 * Response envelope: a success flag plus typed data. YKGoodsInfoActivity reads the data only when
 * success is true.
 */
package com.example.mylibrary.model;

public class YKResult<T> {

    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
