/*
 * Loads one goods detail for the goods_id string extra from YKDataSource on an IO thread, then on
 * the main thread draws its image, name and price. An error prints the trace and shows a short
 * 加载失败 toast. A reply whose success flag is false leaves the screen unchanged with no message. The
 * request is held in mDisposables and disposed in onDestroy.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.YKDataSource;
import com.example.mylibrary.model.YKGoods;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Detail of one YK goods, asked for by the goods_id extra.
 */
public class YKGoodsInfoActivity extends AppCompatActivity {

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_yk_goods_info);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(com.minminaya.R.id.title)).setText("商品");

        // A String extra; if the extra is absent this is null and is passed on unchanged.
        String goodsId = getIntent().getStringExtra("goods_id");
        mDisposables.add(YKDataSource.getInstance().getGoodsInfo(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only successful replies are drawn.
                    if (result.isSuccess()) {
                        YKGoods goods = result.getData().getGoodsDetail();
                        // original_img is appended to the fixed host as-is; the price is a double
                        // shown after ￥.
                        Glide.with(this).load("http://mall.example" + goods.getOriginal_img())
                                .into((ImageView) findViewById(R.id.pic));
                        ((TextView) findViewById(R.id.name)).setText(goods.getGoods_name());
                        ((TextView) findViewById(R.id.price)).setText("￥" + goods.getPrice());
                    }
                }, t -> {
                    t.printStackTrace();
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    protected void onDestroy() {
        // dispose, not clear: the activity is ending, and no later request should be accepted.
        mDisposables.dispose();
        super.onDestroy();
    }
}
