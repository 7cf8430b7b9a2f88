/*
 * Declares the store, gold-price, news and login endpoints, plus copies of three shop product
 * endpoints also found in PFYHttpService. Each is a Retrofit method returning a Flowable of the
 * Gson-parsed reply. Every path is an absolute URL, so requests ignore the base URL of whichever
 * Retrofit instance builds the service, and loginByPhone is the only one on https. Most are
 * form-encoded POSTs built from their @Field parameters, while getGoldPrice, getGlobalPrice and
 * getGoodsCategory carry no fields and no form encoding.
 */
package com.example.mylibrary.datasource;

import com.example.mylibrary.model.PFYEntity;
import com.example.mylibrary.model.PFYList;
import com.example.mylibrary.model.PFYProduct;
import com.example.mylibrary.model.PFYResult;
import com.example.mylibrary.model.YKGlobalPrice;
import com.example.mylibrary.model.YKGoldListData;
import com.example.mylibrary.model.YKGoldPrice;
import com.example.mylibrary.model.YKGoodListData;
import com.example.mylibrary.model.YKLoginData;
import com.example.mylibrary.model.YKNewsListData;
import com.example.mylibrary.model.YKResult;

import io.reactivex.rxjava3.core.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The two getGoodsList overloads hit the same URL and differ only in the limit and search fields,
 * so Java overload resolution decides which field set is sent. Any String field passed as null is
 * dropped from the body instead of being sent empty. Each subscription to a returned Flowable
 * performs its own HTTP call. getNewsInfo parses its reply as YKGoodListData, the same type as the
 * goods detail.
 */
public interface YKHttpService {
    // api配置
    @FormUrlEncoded
    @POST("http://config.service.example/app/app.php")
    Flowable<YKResult<String>> appConfig(@Field("appid") String appid,
                                         @Field("channel") String channel);

    // 获取最新价格
    @POST("http://api.store.example/api/Index/newestGoldPrice")
    Flowable<YKResult<YKGoldPrice>> getGoldPrice();

    // 获取全球价格
    @POST("http://api.store.example/api/user/priceInfo")
    Flowable<YKResult<YKGlobalPrice>> getGlobalPrice();

    //商品分类
    @POST("http://api.store.example/api/Goods/goodsCategory")
    Flowable<YKResult<YKGoodListData>> getGoodsCategory();

    //商品列表
    @FormUrlEncoded
    @POST("http://api.store.example/api/Goods/goodsList")
    Flowable<YKResult<YKGoodListData>> getGoodsList(@Field("page") int page,
                                                    @Field("get_all") int get_all,
                                                    @Field("goods_type") String goods_type,
                                                    @Field("rank_sort") String rank_sort,
                                                    @Field("rank_type") String rank_type,
                                                    @Field("use_points") String use_points,
                                                    @Field("category_id") String category_id
    );

    //商品列表 limit 分页的 分页数据条数
    @FormUrlEncoded
    @POST("http://api.store.example/api/Goods/goodsList")
    Flowable<YKResult<YKGoodListData>> getGoodsList(@Field("page") int page,
                                                    @Field("limit") int limit,
                                                    @Field("get_all") int get_all,
                                                    @Field("goods_type") String goods_type,
                                                    @Field("rank_sort") String rank_sort,
                                                    @Field("rank_type") String rank_type,
                                                    @Field("use_points") String use_points,
                                                    @Field("category_id") String category_id,
                                                    @Field("search") String search
    );


    //商品详情
    @FormUrlEncoded
    @POST("http://api.store.example/api/Goods/goodsDetail")
    Flowable<YKResult<YKGoodListData>> getGoodsInfo(@Field("goods_id") String goods_id);

    //咨询详情
    @FormUrlEncoded
    @POST("http://api.store.example/api/user/goldDetail")
    Flowable<YKResult<YKGoodListData>> getNewsInfo(@Field("id") String id);

    // 获取咨询列表
    @FormUrlEncoded
    @POST("http://api.store.example/api/user/goldInfo")
    Flowable<YKResult<YKNewsListData>> getNewsList(@Field("page") int page,
                                                   @Field("limit") int limit,
                                                   @Field("type") int type);

    // 获取价格列表
    @FormUrlEncoded
    @POST("http://api.store.example/api/Index/goldPriceList")
    Flowable<YKResult<YKGoldListData>> getGoldPriceList(@Field("period") int period);


    // 发送验证码
    @FormUrlEncoded
    @POST("http://api.store.example/api/Index/sendCode")
    Flowable<YKResult> sendSMS(@Field("mobile") String mobile,
                               @Field("type") int type);

    // 通行证登录
    @FormUrlEncoded
    @POST("https://api.store.example/api/user/mobileLogin")
    Flowable<YKResult<YKLoginData>> loginByPhone(@Field("mobile") String mobile,
                                                 @Field("code") String code,
                                                 @Field("came_from") String came_from
    );

    /**
     * 找商品列表
     *
     * @param pageNo      页数
     * @param type
     * @param userid
     * @param sortType
     * @param appResource
     * @param keyword
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/findProductList.action")
    Flowable<PFYResult<PFYList<PFYProduct>>> findProductList(@Field("pageNo") int pageNo,
                                                             @Field("type") String type,
                                                             @Field("userid") String userid,
                                                             @Field("sortType") String sortType,
                                                             @Field("appResource") String appResource,
                                                             @Field("keyword") String keyword);

    /**
     * @param pageNo     页数
     * @param type
     * @param sortType
     * @param bigType    大类型
     * @param middleType 二级分类型
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/findProductListByType.action")
    Flowable<PFYResult<PFYList<PFYProduct>>> findProductListByType(@Field("pageNo") int pageNo,
                                                                   @Field("type") String type,
                                                                   @Field("sortType") String sortType,
                                                                   @Field("bigType") String bigType,
                                                                   @Field("middleType") String middleType);

    /**
     * 找商品详情
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("http://www.shop-api.example/aicg/findProductDetail.action")
    Flowable<PFYResult<PFYEntity<PFYProduct>>> findProductDetail(@Field("id") String id);

}
