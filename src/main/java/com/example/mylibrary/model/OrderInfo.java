/*
 * Groups an order's id, its OrderItem list, creation time, total price and total count. The class
 * offers only setters and does not check that the totals agree with the items.
 */
package com.example.mylibrary.model;

import java.util.List;

/**
 * An order made on OrderPayActivity; kept in the user's order list while unpaid.
 */
public class OrderInfo {

    private String id;
    private List<OrderItem> items;
    private long createTime;
    private double totalPrice;
    private int totalCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
