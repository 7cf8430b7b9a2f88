/*
 * One order line: a product id, a count and the unit price kept as text. These match CartItem's
 * fields in name and type, with plain getters and setters.
 */
package com.example.mylibrary.model;

public class OrderItem {

    private int productId;
    private int count;
    private String price;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
