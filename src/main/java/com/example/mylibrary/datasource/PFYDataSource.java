/*
 * Wraps the shop HTTP interface behind one shared instance. Each method forwards to the Retrofit
 * service built in the constructor, and a few of them fill in fixed form fields. Callers must call
 * init with a Context before getInstance, because getInstance uses that Context to compute the
 * app's signing-certificate fingerprint and ends the process when it differs from the expected
 * value. Each returned Flowable is cold, so no request is sent until it is subscribed.
 */
package com.example.mylibrary.datasource;

import android.content.Context;

import com.example.mylibrary.model.PFYEntity;
import com.example.mylibrary.model.PFYList;
import com.example.mylibrary.model.PFYProduct;
import com.example.mylibrary.model.PFYResult;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PFYDataSource {

    /**
     * Only getInstance reads this, and it stays null until init runs. If it is null, the
     * fingerprint lookup fails with a NullPointerException when it calls
     * context.getPackageManager().
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private final PFYHttpService httpService;
    /**
     * This is built eagerly when the class loads, so the Retrofit client exists before init is
     * called; the constructor does not need the Context.
     */
    private static final PFYDataSource sInstance = new PFYDataSource();

    public PFYDataSource() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and the full request and response bodies. Because it is
        // added as a network interceptor, it sees each request as it actually goes over the wire.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addNetworkInterceptor(interceptor);
        // This base URL does not decide where requests go, because every endpoint in
        // PFYHttpService declares an absolute URL, and Retrofit uses that in place of the base.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .client(builder.build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        httpService = retrofit.create(PFYHttpService.class);
    }

    // Exits the process when the app's signing certificate fingerprint does not match
    public static PFYDataSource getInstance() {
        // The comparison is an exact string match, so the expected value must use the same
        // lowercase, colon-separated hex form that getSignatureFingerprint produces. Any failure
        // in that lookup yields an empty string, which does not equal the expected value, so the
        // process exits then too.
        if (!"22:8d:7f:24:0d:24:8c:ff:fc:03:8c:fa:9f:5e:8c:b0:4e:0f:7b:79".equals(PayDataSource.getSignatureFingerprint(sContext))) {
            System.exit(0);
        }
        return sInstance;
    }

    /**
     * 获取验证码图片
     *
     * @param userId 唯一标识
     */
    public Flowable<PFYResult<PFYEntity>> getImageCode(String userId) {
        return httpService.getImageCode(userId);
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param userid
     * @param ic10000
     */
    public Flowable<PFYResult<PFYEntity>> getCode(String phone, String userid, String ic10000) {
        // The appResource form field is always sent as the fixed value "pfy"; callers supply only
        // phone, userid and ic10000.
        return httpService.getCode("pfy", phone, userid, ic10000);
    }

    /**
     * @param pageNo     页数
     * @param type
     * @param sortType
     * @param bigType    大类型
     * @param middleType 二级分类型
     */
    public Flowable<PFYResult<PFYList<PFYProduct>>> findProductListByType(int pageNo, String type, String sortType, String bigType, String middleType) {
        return httpService.findProductListByType(pageNo, type, sortType, bigType, middleType);
    }

    /**
     * 找商品列表
     *
     * @param pageNo      页数
     * @param type
     * @param sortType
     * @param appResource
     * @param keyword
     */
    public Flowable<PFYResult<PFYList<PFYProduct>>> findProductList(int pageNo, String type, String sortType, String appResource, String keyword) {
        // The userid field is filled with the fixed value shown rather than a caller argument, so
        // every product search goes out with that same userid.
        return httpService.findProductList(pageNo, type, "13000000000", sortType, appResource, keyword);

    }

    public Flowable<PFYResult<PFYEntity<PFYProduct>>> findProductDetail(String id) {
        return httpService.findProductDetail(id);
    }
}
