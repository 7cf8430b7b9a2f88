/*
 * One goods record with a text id, name and image path and a numeric price. YKGoodsInfoActivity
 * shows the price after a ￥ sign and appends original_img to a fixed host.
 */
package com.example.mylibrary.model;

public class YKGoods {

    private String goods_id;
    private String goods_name;
    private String original_img;
    private double price;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public double getPrice() {
        return price;
    }
}
