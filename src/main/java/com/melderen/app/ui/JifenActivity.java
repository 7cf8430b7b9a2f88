/*
 * Shows a two-column grid of points goods loaded once from YKDataSource.getJifenGoodsList.
 * onCreate builds the grid over an empty list and subscribes on the io scheduler. On the main
 * thread it swaps mDataList for the response's goods and notifies GridAdapter, which reads the
 * same field. Prices appear as whole points, and cells have no click action. The subscription sits
 * in mDisposables and is disposed with the activity.
 */
package com.melderen.app.ui;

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

public class JifenActivity extends AppCompatActivity {
    /**
     * Starts empty, so getItemCount is zero until a successful response replaces the list.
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
        title.setText("积分商城");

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

        mDisposables.add(YKDataSource.getInstance().getJifenGoodsList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // An unsuccessful response leaves the grid empty; an error is logged and told.
                    if (it.isSuccess()) {
                        // The response's page data is assigned whole, not merged, so the grid
                        // shows exactly what this one call returned.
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
        // dispose rather than clear, since nothing is added once the activity ends; a response
        // still in flight is then never delivered to the destroyed views.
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
            Glide.with(JifenActivity.this)
                    .load("http://mall.goods.example" + ykGoods.getOriginal_img()).into(holder.picView);
            holder.nameView.setText(ykGoods.getGoods_name());
            // The int cast drops any fraction before the unit is added, so a price of 120.8 shows
            // as 120积分.
            holder.priceView.setText((int) ykGoods.getPrice() + "积分");
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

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
