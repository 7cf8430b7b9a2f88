package com.example.mylibrary.datasource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.mylibrary.model.WexinOrder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayDataSource {

    /**
     * Holds the emitter of the pay flow that is waiting for onNext. It is static and shared, so a
     * newer pay subscription replaces an older one's emitter.
     */
    private static ObservableEmitter sEmitter;
    /**
     * Supplies the package name for createOrder and the window and context for the WebView and the
     * Intent; it is null until init is called.
     */
    private static Activity activity;

    public static void init(Activity activity) {
        PayDataSource.activity = activity;
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, so pay ends up with two
     * separate service objects: one for createOrder and one for polling.
     */
    private static PayHttpService httpService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return new Retrofit.Builder()
                .baseUrl("http://pay.service.example/")
                .client(builder.build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PayHttpService.class);
    }

    // Creates an order, opens the payment page, then waits for onNext() before polling the order status
    public static Observable<WexinOrder> pay(String label, float mone) {
        PayHttpService payHttpService = httpService();
        // Counts unpaid status replies for this one pay call. It is not reset between retries,
        // which is what lets the polling end.
        AtomicInteger unpaidChecks = new AtomicInteger();
        // retryWhen is attached only to the getOrder chain, so errors from createOrder or takePay
        // end the flow. Any getOrder error, whether the thrown unpaid marker or a network failure,
        // is retried by resubscribing after a one-second timer, with no limit of its own.
        return httpService()
                .createOrder(activity.getPackageName(), label, mone)
                .flatMap(PayDataSource::takePay)
                .flatMap(wexinOrder -> Observable.create(emitter -> sEmitter = emitter)
                        .flatMap(o -> payHttpService.getOrder(wexinOrder.getOid()).map(order -> {
                            // A paid reply is returned at once. Trace for unpaid replies: they
                            // arrive while the count is 0, 1, 2 and 3, and each one bumps the
                            // count and throws. The fifth unpaid reply sees 4, skips the throw and
                            // is returned as is, so subscribers must still check isStatus.
                            if (!order.isStatus()) {
                                if (unpaidChecks.get() <= 3) {
                                    unpaidChecks.getAndIncrement();
                                    throw new Exception("支付失败");
                                }
                            }
                            return order;
                        }).retryWhen(observable -> observable.flatMap(e -> Observable.timer(1, TimeUnit.SECONDS))))
                );
    }

    /**
     * Only the first call after a pay flow reaches its waiting stage has an effect. It emits one
     * value, which starts the status polling, then clears the emitter so later calls do nothing
     * until the next pay.
     */
    public static void onNext() {
        if (sEmitter != null) {
            sEmitter.onNext(true);
            sEmitter = null;
        }
    }

    public static Observable<WexinOrder> takePay(WexinOrder order) {
        return Observable.<WexinOrder>create(emitter -> {
            // This must run on the main thread because it builds and attaches a View; subscribeOn
            // below moves this block there.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            WebView wv = new WebView(activity);
            WebSettings settings = wv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Adds the WebView at child index 1 with a width and height of 1 pixel, so the page
            // loads without being seen.
            decorView.addView(wv, 1, 1);
            wv.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The check uses contains rather than startsWith, so a scheme appearing
                    // anywhere in the URL counts as a match.
                    String[] schemes = {"weixin://", "wechat://"};
                    for (int i = 0; i < schemes.length; i++) {
                        if (url.contains(schemes[i])) {
                            decorView.removeView(wv);
                            try {
                                Intent intent = new Intent();
                                intent.setDataAndNormalize(Uri.parse(url));
                                activity.startActivity(intent);
                                // The order is emitted only after startActivity returns. If
                                // startActivity throws, for example when no app handles the link,
                                // the flow ends with that error instead.
                                emitter.onNext(order);
                                emitter.onComplete();
                            } catch (Exception e) {
                                emitter.onError(e);
                            }
                            return true;
                        }
                    }
                    // Any other URL falls through to the default handling, so the page keeps
                    // following its own navigations. If no matching link ever appears, this
                    // Observable neither emits nor completes.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            wv.loadUrl("http://pay.service.example/?ct=pay&ac=go&oid=" + order.getOid() + "&type=1");
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            // A missing package raises NameNotFoundException, which is caught, so the method
            // returns false.
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 获取签名的指纹
     */
    public static String getSignatureFingerprint(Context context) {
        try {
            Signature[] signs = getRawSignature(context);
            // Only the first signer is used. When none are found, or the SHA1 digest is
            // unavailable, the method returns an empty string.
            if (signs != null && signs.length > 0) {
                byte[] cert = signs[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // Masking with 0xFF maps a negative byte to 0..255, so (byte) 0xA0 becomes
                    // "a0" rather than "ffffffa0". A single-digit result gets a leading zero, so
                    // 0x05 becomes "05".
                    String appendString = Integer.toHexString(0xFF & aPublicKey).toLowerCase();
                    if (appendString.length() == 1) {
                        hexString.append("0");
                    }
                    hexString.append(appendString);
                    hexString.append(":");
                }
                String result = hexString.toString();
                // Drops the trailing colon. A 20-byte SHA-1 gives 20 hex pairs and 19 colons, 59
                // characters in all.
                return result.substring(0, result.length() - 1);
            }
        } catch (NoSuchAlgorithmException e) {
            //getSignatureFingerprint error
        }
        return "";
    }

    /**
     * 获取应用原生签名
     */
    private static Signature[] getRawSignature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Returns null both for a missing PackageInfo and for an unknown package name;
            // getSignatureFingerprint treats both as having no signature.
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            //getRawSignature error
        }
        return null;
    }


}
