/*
 * Singleton front end for the store, gold-price and news endpoints. Each method forwards to
 * YKHttpService and usually supplies fixed paging, sort and filter values, so callers pass only
 * what varies. The Retrofit service is built once when the class loads, and unlike PFYDataSource,
 * getInstance performs no check. Results are cold Flowables, so nothing is sent until
 * subscription.
 */
package com.example.mylibrary.datasource;

import android.content.Context;

import com.example.mylibrary.model.YKGlobalPrice;
import com.example.mylibrary.model.YKGoldListData;
import com.example.mylibrary.model.YKGoldPrice;
import com.example.mylibrary.model.YKGoodListData;
import com.example.mylibrary.model.YKGoodsCategory;
import com.example.mylibrary.model.YKLoginData;
import com.example.mylibrary.model.YKNewsListData;
import com.example.mylibrary.model.YKResult;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class YKDataSource {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private final YKHttpService httpService;
    private static final YKDataSource sInstance = new YKDataSource();

    private YKDataSource() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every YKHttpService endpoint declares an absolute URL, so this base URL does not decide
        // where requests go.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .client(builder.build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        httpService = retrofit.create(YKHttpService.class);
    }

    public static YKDataSource getInstance() {
        return sInstance;
    }

    public Flowable<YKResult<String>> appConfig(String appid, String channel) {
        return httpService.appConfig(appid, channel);
    }

    // 获取商品分类列表
    public Flowable<List<YKGoodsCategory>> getGoodsCategory() {
        // Unwraps the result down to the category list. If data or the list is null, the lambda
        // fails and the Flowable ends with that error instead of emitting.
        return httpService.getGoodsCategory().map(it -> it.getData().getGoodsCategorys());
    }

    // 按分类获取商品
    public Flowable<YKResult<YKGoodListData>> getGoodsListByCategory(int page, String category_id, String search) {
        // Uses the nine-argument overload with limit 20 per page, get_all 1, goods_type "2",
        // rank_sort "asc", rank_type "1" and use_points "0", followed by the caller's category and
        // search.
        return httpService.getGoodsList(page, 20, 1, "2", "asc", "1", "0", category_id, search);
    }

    // 获取商品列表
    public Flowable<YKResult<YKGoodListData>> getGoodsList() {
        // Uses the seven-argument overload, which has no limit field. category_id is null, and
        // Retrofit leaves null fields out of the form body, so no category filter is sent.
        return httpService.getGoodsList(1, 1, "2", "asc", "1", "0", null);
    }

    // 获取预约商品
    public Flowable<YKResult<YKGoodListData>> getPreGoodsList() {
        // Differs from getGoodsList only in goods_type "1" and in leaving out use_points, which is
        // null.
        return httpService.getGoodsList(1, 1, "1", "asc", "1", null, null);
    }

    // 获取积分商品
    public Flowable<YKResult<YKGoodListData>> getJifenGoodsList() {
        // Sends only page, get_all, rank_sort "desc" and category_id "34"; the three null fields
        // are left out of the body.
        return httpService.getGoodsList(1, 1, null, "desc", null, null, "34");
    }

    // 获取商品信息
    public Flowable<YKResult<YKGoodListData>> getGoodsInfo(String goods_id) {
        return httpService.getGoodsInfo(goods_id);
    }

    // 获取最新黄金价格
    public Flowable<YKResult<YKGoldPrice>> getGoldPrice() {
        return httpService.getGoldPrice();
    }

    // 获取全球黄金价格
    public Flowable<YKResult<YKGlobalPrice>> getGlobalPrice() {
        return httpService.getGlobalPrice();
    }

    // 获取公告列表
    public Flowable<YKResult<YKNewsListData>> getNewsList(int type) {
        return httpService.getNewsList(1, 20, type);
    }

    // 获取交易类讲座
    public Flowable<YKResult<YKNewsListData>> getTradeClass() {
        // Uses the same endpoint as getNewsList but requests two items, with type fixed at 2.
        return httpService.getNewsList(1, 2, 2);
    }

    // 获取价格列表
    public Flowable<YKResult<YKGoldListData>> getGoldPriceList() {
        return httpService.getGoldPriceList(1);
    }

    // 发送验证码
    public Flowable<YKResult> sendSMS(String mobile) {
        // The type field is fixed at 17 for every code request.
        return httpService.sendSMS(mobile, 17);
    }

    // 通行证登录
    public Flowable<YKResult<YKLoginData>> loginByPhone(String mobile, String code) {
        // came_from is always sent as "app".
        return httpService.loginByPhone(mobile, code, "app");
    }
}
