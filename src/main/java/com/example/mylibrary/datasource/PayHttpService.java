/*
 * Retrofit calls to the payment server: createOrder posts the app id, label and amount, and
 * getOrder queries an order's payment status by its oid.
 */
package com.example.mylibrary.datasource;

import com.example.mylibrary.model.WexinOrder;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayHttpService {

    @GET("http://pay.service.example/?ct=pay&ac=scanquery")
    Observable<WexinOrder> getOrder(@Query("oid") String oid);

    @FormUrlEncoded
    @POST("http://pay.service.example/?ac=cteod")
    Observable<WexinOrder> createOrder(@Field("appid") String appid, @Field("label") String label, @Field("mone") float mone);
}
