/*
 * Holds a product's id, name, price text, photo path, service city, parameter text and intro
 * picture list, exposed only through getters, and moves them through a Parcel. The parcel
 * constructor and writeToParcel must keep the same field order, with the string list last.
 * ShoppingFragment shows the name and price and appends casePhoto to a fixed host to load the
 * image.
 */
package com.example.mylibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A product of the PFY shop, as its list and detail calls answer it; travels as the goods_id
 * extra.
 */
public class PFYProduct implements Parcelable {

    private int id;
    private String productName;
    private String price;
    /**
     * A path, not a full address: ShoppingFragment appends it as-is to a fixed host.
     */
    private String casePhoto;
    private String serviceCity;
    private String productParam;
    private List<String> introPics;

    /**
     * The only constructor, and it is protected, so outside code gets instances through CREATOR.
     */
    protected PFYProduct(Parcel in) {
        id = in.readInt();
        productName = in.readString();
        price = in.readString();
        casePhoto = in.readString();
        serviceCity = in.readString();
        productParam = in.readString();
        // A null list written by writeStringList comes back null from createStringArrayList, so a
        // missing introPics stays null after the round trip.
        introPics = in.createStringArrayList();
    }

    public static final Creator<PFYProduct> CREATOR = new Creator<PFYProduct>() {
        @Override
        public PFYProduct createFromParcel(Parcel in) {
            return new PFYProduct(in);
        }

        @Override
        public PFYProduct[] newArray(int size) {
            return new PFYProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(casePhoto);
        dest.writeString(serviceCity);
        dest.writeString(productParam);
        dest.writeStringList(introPics);
    }

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getCasePhoto() {
        return casePhoto;
    }

    public String getServiceCity() {
        return serviceCity;
    }

    public String getProductParam() {
        return productParam;
    }

    public List<String> getIntroPics() {
        return introPics;
    }
}
