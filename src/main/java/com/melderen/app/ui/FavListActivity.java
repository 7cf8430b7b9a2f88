/*
 * Shows the favourite goods IDs that PreferenceUtil stores as a vertical list of cards, with an
 * empty view standing in when there are none. The ID list is reread on each onResume, and each row
 * then fetches its own goods details, so every bind makes one details request. All these requests
 * share one CompositeDisposable that onDestroy disposes. Tapping a loaded card opens
 * YKGoodsInfoActivity with the goods ID.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.YKDataSource;
import com.example.mylibrary.model.YKGoods;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.component.EmptyRecyclerView;
import com.tencent.app.ocr.util.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class FavListActivity extends AppCompatActivity {

    /**
     * Goods IDs, not goods. The list is null until the first onResume, and getItemCount treats
     * null as no rows.
     */
    private List<String> mDataList;

    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Collects each row's request so onDestroy can cancel any that are still running.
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
        setContentView(R.layout.activity_fav_list);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("我的收藏");

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 64 px left and right and 12 px top and bottom, so cards are inset from the
                // list edges and sit 24 px apart vertically.
                outRect.set(64, 12, 64, 12);
            }
        });
        mRecyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(mRecyclerAdapter);
        // Hands the list its empty-state view. A null ID list gives a count of 0.
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time the screen returns, so favourites changed elsewhere show up.
        // notifyDataSetChanged rebinds the rows and so restarts their requests.
        mDataList = PreferenceUtil.getFavList();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Cancels row requests still in flight so that none updates a holder after the activity
        // ends.
        mDisposables.dispose();
        super.onDestroy();
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            // Every bind starts a request for this ID. Image, name and price are set only when a
            // successful response for the ID the row still shows reaches the main thread. Until
            // then the row keeps the image and text it showed before, with no click.
            String goodsId = mDataList.get(position);
            // The tag records which ID the row now shows, and the reply is checked against it so a
            // recycled row ignores a late reply. For example, a row bound to A and then to B drops
            // A's reply because its tag is B.
            holder.itemView.setTag(goodsId);
            // Clears the previous goods' listener so that a tap before the reply cannot open the
            // old goods.
            holder.itemView.setOnClickListener(null);
            mDisposables.add(YKDataSource.getInstance().getGoodsInfo(goodsId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess() && goodsId.equals(holder.itemView.getTag())) {
                            YKGoods goods = result.getData().getGoodsDetail();
                            Glide.with(FavListActivity.this).load("http://mall.example" + goods.getOriginal_img()).into(holder.picView);
                            holder.nameView.setText(goods.getGoods_name());
                            holder.priceView.setText("￥" + goods.getPrice());
                            holder.itemView.setOnClickListener(v -> {
                                Intent intent = new Intent(FavListActivity.this, YKGoodsInfoActivity.class);
                                intent.putExtra("goods_id", goods.getGoods_id());
                                startActivity(intent);
                            });
                        }
                    }, t -> t.printStackTrace()));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of failing.
            return mDataList == null ? 0 : mDataList.size();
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
