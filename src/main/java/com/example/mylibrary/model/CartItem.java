/*
 * Holds one cart line (product id, price text, count and creation time) and writes it to a Parcel
 * and reads it back, so a list of lines can be put in an Intent. The price stays a String
 * throughout. Nothing here checks that the count is positive.
 */
package com.example.mylibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product in the cart; travels to OrderPayActivity inside the goods_list extra and is stored
 * as JSON by PreferenceUtil.
 */
public class CartItem implements Parcelable {

    private int productId;
    private String price;
    private int count;
    /**
     * createTime only has a setter here; it is carried through the parcel but not read back by any
     * getter.
     */
    private long createTime;

    public CartItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, String, int, long. Changing one side
     * alone misreads every later field.
     */
    protected CartItem(Parcel in) {
        productId = in.readInt();
        price = in.readString();
        count = in.readInt();
        createTime = in.readLong();
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(price);
        dest.writeInt(count);
        dest.writeLong(createTime);
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
