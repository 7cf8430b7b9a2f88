/*
 * Shows a two-column grid of goods loaded once from YKDataSource.getGoodsList; tapping a cell
 * opens YKGoodsInfoActivity for that item. onCreate sets up the grid over an empty list and
 * fetches on the io scheduler. On a successful response it replaces mDataList on the main thread
 * and notifies GridAdapter, which reads the same field. The subscription is held in mDisposables
 * and disposed with the activity.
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

public class JinpinActivity extends AppCompatActivity {

    /**
     * Empty until a successful response arrives, so the grid first shows no cells.
     */
    private List<YKGoods> mDataList = new ArrayList<>();
    private GridAdapter mRecyclerAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.app_status_bar_color).fitsSystemWindows(true).init();
        setContentView(R.layout.activity_jinpin);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        TextView title = findViewById(com.minminaya.R.id.title);
        title.setText("精品饰品");

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Twelve pixels on each side of every cell, so adjacent cards sit twenty-four
                // pixels apart.
                outRect.set(12, 12, 12, 12);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerAdapter = new GridAdapter();
        recyclerView.setAdapter(mRecyclerAdapter);

        mDisposables.add(YKDataSource.getInstance().getGoodsList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // An unsuccessful response leaves whatever was shown; an error is logged and told.
                    if (it.isSuccess()) {
                        // Replaces the whole list with the page from the response. Nothing is
                        // appended, so the grid shows exactly what this one call returned.
                        mDataList = it.getData().getGoodsListPage().getData();
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }, e -> {
                    e.printStackTrace();
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a request still running, so its handler never reaches views of the
        // finished activity.
        mDisposables.dispose();
        super.onDestroy();
    }


    private class GridAdapter extends RecyclerView.Adapter<RecyclerHolder> {


        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            YKGoods ykGoods = mDataList.get(position);
            Glide.with(JinpinActivity.this)
                    .load("http://mall.goods.example" + ykGoods.getOriginal_img()).into(holder.picView);
            holder.nameView.setText(ykGoods.getGoods_name());
            // The price is shown as returned after the currency sign, with no rounding, unlike the
            // whole-points display in JifenActivity.
            holder.priceView.setText("￥" + ykGoods.getPrice());
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(JinpinActivity.this, YKGoodsInfoActivity.class);
                // Only the goods id goes in the extra, not the YKGoods object itself.
                intent.putExtra("goods_id", ykGoods.getGoods_id());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Looks up the picture, name and price views once per holder, so binding only sets their
     * contents.
     */
    private static class RecyclerHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        TextView nameView;
        TextView priceView;

        public RecyclerHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
        }
    }
}
