/*
 * Shows the saved favourite product IDs as a list, fills each row from two product sources, and
 * opens the matching detail screen on tap. The ID list is reloaded from preferences on every
 * onResume, and then every row is redrawn. Each bind starts one lookup per source. Whichever
 * returns a usable result while the row is still tagged with that ID fills the row, and when both
 * do, the later one wins. All lookups share mDisposables, which onDestroy disposes.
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
import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.datasource.YKDataSource;
import com.example.mylibrary.model.PFYProduct;
import com.example.mylibrary.model.YKGoods;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.component.EmptyRecyclerView;
import com.tencent.app.ocr.util.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class PFYFavListActivity extends AppCompatActivity {

    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Favourite IDs as strings, in stored order. The list is null until the first onResume, and
     * getItemCount treats null as an empty list.
     */
    private List<String> mDataList;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true).init();

        setContentView(R.layout.activity_oppo_fav_list);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        TextView titleView = findViewById(com.minminaya.R.id.title);
        titleView.setText("我的收藏");

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Rows get 64 raw pixels of margin on the left and right and 12 on the top and
                // bottom.
                outRect.set(64, 12, 64, 12);
            }
        });
        mRecyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(mRecyclerAdapter);
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on each resume, so changes made on a detail screen appear when the user comes
        // back. The whole list is rebound, not diffed.
        mDataList = PreferenceUtil.getFavList();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super cancels every row lookup still in flight, from both sources.
        mDisposables.dispose();
        super.onDestroy();
    }

    private static class RecyclerHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        TextView nameView;
        TextView priceView;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            picView = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the item_home_product layout, and only its picture, name and price views
            // are filled.
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            String goodsId = mDataList.get(position);
            // Answers count only while the row still shows this ID; until one comes it has no click.
            holder.itemView.setTag(goodsId);
            // Clearing the click stops a recycled holder from keeping the destination of the ID it
            // showed before.
            holder.itemView.setOnClickListener(null);

            // First source: a PFYDataSource detail lookup by ID. On a match, a tap opens
            // PFYGoodsInfoActivity with the whole product object under goods_id, which that screen
            // reads as a parcelable.
            mDisposables.add(PFYDataSource.getInstance()
                    .findProductDetail(goodsId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pfyResult -> {
                        PFYProduct goodsInfo = pfyResult.getMessageHelper().getEntity();
                        // equals is used because the tag is the String set on this bind. If the
                        // holder has been rebound to another ID, the test fails and the result is
                        // ignored.
                        if (goodsInfo != null && goodsId.equals(holder.itemView.getTag())) {
                            Glide.with(PFYFavListActivity.this)
                                    .load("http://www.product-images.example" + goodsInfo.getCasePhoto())
                                    .into(holder.picView);
                            holder.nameView.setText(goodsInfo.getProductName());
                            holder.priceView.setText("￥" + goodsInfo.getPrice());
                            holder.itemView.setOnClickListener(view -> {
                                Intent intent = new Intent(PFYFavListActivity.this, PFYGoodsInfoActivity.class);
                                intent.putExtra("goods_id", goodsInfo);
                                startActivity(intent);
                            });
                        }
                    }, throwable -> throwable.printStackTrace()));

            // Second source: a YKDataSource lookup with the same ID, where only a success result
            // with a non-null goods detail counts. Its tap opens YKGoodsInfoActivity and passes
            // the goods ID rather than an object.
            mDisposables.add(YKDataSource.getInstance()
                    .getGoodsInfo(goodsId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ykResult -> {
                        if (ykResult.isSuccess()) {
                            YKGoods data = ykResult.getData().getGoodsDetail();
                            // The same tag test as the first source, so whichever source answers
                            // last for a still-matching row decides its picture, text and click
                            // target.
                            if (data != null && goodsId.equals(holder.itemView.getTag())) {
                                Glide.with(PFYFavListActivity.this)
                                        .load("http://mall.goods-catalog.example" + data.getOriginal_img())
                                        .into(holder.picView);
                                holder.nameView.setText(data.getGoods_name());
                                holder.priceView.setText("￥" + data.getPrice());
                                holder.itemView.setOnClickListener(view -> {
                                    Intent intent = new Intent(PFYFavListActivity.this, YKGoodsInfoActivity.class);
                                    intent.putExtra("goods_id", data.getGoods_id());
                                    startActivity(intent);
                                });
                            }
                        }
                    }, throwable -> throwable.printStackTrace()));
        }

        @Override
        public int getItemCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }
    }
}
