/*
 * Loads a goods list once, when the activity is created, and shows it as a two-column grid of
 * image, name and price cards. Tapping a card opens YKGoodsInfoActivity with that goods ID under
 * the extra "goods_id". The request is held in a CompositeDisposable that onDestroy disposes, so a
 * reply arriving after the screen closes is not delivered. The adapter reads mDataList, which
 * stays empty until a successful reply replaces it with the page's data.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.YKDataSource;
import com.example.mylibrary.model.YKGoods;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DingzhiActivity extends AppCompatActivity {

    /**
     * Starts empty so getItemCount is 0 before the load, then is replaced whole by the loaded
     * page.
     */
    private List<YKGoods> mDataList = new ArrayList<>();

    private GridAdapter mRecyclerAdapter;
    /**
     * Holds the load subscription until onDestroy disposes it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_jinpin);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("定制黄金");

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 12 px on every side of each card, so neighbouring cards sit 24 px apart and
                // the grid edges get 12 px.
                outRect.set(12, 12, 12, 12);
            }
        });
        // Two columns: positions 0 and 1 share the first row, 2 and 3 the second, and so on.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerAdapter = new GridAdapter();
        recyclerView.setAdapter(mRecyclerAdapter);
        // Fetched on the io scheduler and delivered on the main thread, where notifyDataSetChanged
        // has to run. A result that is not isSuccess leaves the grid empty. An error is printed
        // and told in a toast.
        mDisposables.add(YKDataSource.getInstance().getPreGoodsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        mDataList = result.getData().getGoodsListPage().getData();
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }, t -> {
                    t.printStackTrace();
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops a pending reply from touching the adapter or
        // showing a toast after teardown.
        mDisposables.dispose();
        super.onDestroy();
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            YKGoods goods = mDataList.get(position);
            // The image URL is a fixed host prefix with the goods' original_img path appended.
            Glide.with(DingzhiActivity.this).load("http://mall.example" + goods.getOriginal_img()).into(holder.picView);
            holder.nameView.setText(goods.getGoods_name());
            // The price shows as the yuan sign followed by the string form of getPrice, so a price
            // of 1999 shows as ￥1999.
            holder.priceView.setText("￥" + goods.getPrice());
            // Each bind replaces the click listener, so a recycled card opens the goods it now
            // shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(DingzhiActivity.this, YKGoodsInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    private static class RecyclerHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        TextView nameView, priceView;
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
        }

    }
}
