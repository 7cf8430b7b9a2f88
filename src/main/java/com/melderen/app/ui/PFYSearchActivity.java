/*
 * Shows a two-column grid of products found for a search keyword, loading them page by page.
 * onCreate reads the keyword from the launching intent, sets up the grid and requests page 1. The
 * scroll listener asks for the page after currentPage whenever the list can scroll no further
 * down. search runs each request on an IO thread, then on the main thread replaces or extends
 * mDataList and refreshes GridAdapter, which reads that same list. Every request is held in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.model.PFYProduct;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PFYSearchActivity extends AppCompatActivity {

    private GridAdapter mGridAdapter;
    /**
     * Shared by search and GridAdapter; page 1 replaces the whole reference, and later pages
     * append to it.
     */
    private List<PFYProduct> mDataList = new ArrayList<>();
    /**
     * Last page applied to mDataList. It starts at 0 and only moves after a response is applied,
     * so the next scroll always asks for currentPage + 1.
     */
    private int currentPage;
    private String keyword;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_pfy_search);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        // May be null if the intent carries no keyword; it is shown as the title and sent as-is
        // with every request.
        keyword = getIntent().getStringExtra("keyword");
        TextView titleTextView = findViewById(com.minminaya.R.id.title);
        titleTextView.setText(keyword);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 8 px on every side, so two neighbouring cards sit 16 px apart and
                // the outer edge keeps 8 px.
                outRect.set(8,8,8,8);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on each scroll-state change at the bottom, so the same next page can be
                // requested several times before the first answer arrives; search drops the
                // duplicates.
                if (!recyclerView.canScrollVertically(1)) { // 手指不能向上滑动了
                    Log.d("Home", "canScrollVertically");
                    search(currentPage + 1, keyword);
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(mGridAdapter = new GridAdapter());

        search(1, keyword);
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    private void search(int page, String keyword) {

        // The request runs on Schedulers.io() and the result is delivered on the main thread,
        // where touching the adapter is allowed; adding it to mDisposables lets onDestroy cancel
        // it.
        mDisposables.add(PFYDataSource.getInstance().findProductList(page, "JHS","0", "pfy", keyword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            List<PFYProduct> dataList = res.getMessageHelper().getList();
            // Page 1 replaces the list, with an empty list used for a null result, so a fresh
            // search keeps no earlier items.
            if (page == 1) {
                mDataList = dataList == null ? new ArrayList<>() : dataList;
            } else if (currentPage < page) {
                // A null page returns before currentPage moves, so the next scroll to the bottom
                // retries the same page.
                if (dataList == null) return;
                mDataList.addAll(dataList);
            }
            currentPage = page;
            mGridAdapter.notifyDataSetChanged();
        }, throwable -> {
            // Errors are only printed; the list and currentPage stay as they were.
            throwable.printStackTrace();
        }));
    }

    /**
     * Holds the picture, name and price views of one grid cell so binding does not look them up
     * again.
     */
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

    /**
     * Non-static so it reads the mDataList field directly; because search may swap in a new list
     * object, the adapter must not keep its own copy.
     */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_home_product, parent, false);
            return new RecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {

            PFYProduct pfyProduct = mDataList.get(position);

            // The product's photo path is appended to a fixed host prefix; thumbnail(0.1f) shows a
            // tenth-size version while the full image loads.
            Glide.with(PFYSearchActivity.this).load("http://www.images.example" + pfyProduct.getCasePhoto())
                    .thumbnail(0.1f)
                    .into(holder.picView);
            holder.nameView.setText(pfyProduct.getProductName());
            holder.priceView.setText("￥" + pfyProduct.getPrice());

            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(PFYSearchActivity.this, PFYGoodsInfoActivity.class);
                // The whole product object goes under the goods_id key, not just an identifier.
                intent.putExtra("goods_id", pfyProduct);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            if (mDataList == null) return 0;
            return mDataList.size();
        }
    }

}
