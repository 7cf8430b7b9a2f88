/*
 * Declares the shop endpoints as Retrofit methods. Each one sends a form-encoded POST whose fields
 * come from its @Field parameters and returns a Flowable of the Gson-parsed reply. Every path is
 * an absolute URL, so the base URL given to Retrofit in PFYDataSource does not affect where
 * requests go. PFYDataSource calls the image-code, code, product-list and product-detail methods.
 */
package com.example.mylibrary.datasource;

import com.example.mylibrary.model.PFYEntity;
import com.example.mylibrary.model.PFYList;
import com.example.mylibrary.model.PFYProduct;
import com.example.mylibrary.model.PFYResult;

import io.reactivex.rxjava3.core.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation at runtime from these annotations. A String parameter
 * passed as null is left out of the form body rather than sent as an empty field, and each
 * subscription to a returned Flowable performs its own HTTP call.
 */
public interface PFYHttpService {

    /**
     * 获取验证码图片
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/vc10000.action")
    Flowable<PFYResult<PFYEntity>> getImageCode(@Field("userid") String userid);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/verifycode5tg.action")
    Flowable<PFYResult<PFYEntity>> getCode(@Field("appResource") String appResource, @Field("phone") String phone, @Field("userid") String userid, @Field("ic10000") String ic10000);

    /**
     * Sends the same five paging and type fields as findProductListByType, but to the register
     * endpoint, and parses the reply as a page of products.
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/register.action")
    Flowable<PFYResult<PFYList<PFYProduct>>> register(@Field("pageNo") int pageNo, @Field("type") String type, @Field("sortType") String sortType, @Field("bigType") String bigType, @Field("middleType") String middleType);

    /**
     * 添加购物车
     *
     * @param mobileType
     * @param userid
     * @param shoppingList
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/addShopping.action")
    Flowable<PFYResult<PFYList<PFYProduct>>> addShopping(@Field("mobileType") String mobileType, @Field("userid") String userid, @Field("shoppingList") String shoppingList);

    /**
     * 找商品列表
     *
     * @param pageNo      页数
     * @param type
     * @param sortType
     * @param appResource
     * @param keyword
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/findProductList.action")
    Flowable<PFYResult<PFYList<PFYProduct>>> findProductList(@Field("pageNo") int pageNo, @Field("type") String type, @Field("userid") String userid, @Field("sortType") String sortType, @Field("appResource") String appResource, @Field("keyword") String keyword);

    /**
     * @param pageNo     页数
     * @param type
     * @param sortType
     * @param bigType    大类型
     * @param middleType 二级分类型
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/findProductListByType.action")
    Flowable<PFYResult<PFYList<PFYProduct>>> findProductListByType(@Field("pageNo") int pageNo, @Field("type") String type, @Field("sortType") String sortType, @Field("bigType") String bigType, @Field("middleType") String middleType);

    /**
     * 找商品详情
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/findProductDetail.action")
    Flowable<PFYResult<PFYEntity<PFYProduct>>> findProductDetail(@Field("id") String id);

}
