/*
 * Shows a category browser: a banner of fixed image URLs, a search box that opens
 * PFYSearchActivity, a left ListView of category names read from the raw resource home_origin, and
 * a two-column product grid filled page by page from PFYDataSource. Tapping a category stores it
 * in selectedPosition, recolors the list and reloads page 1 through selectTab. Scrolling the grid
 * to its end asks selectTab for currentPage + 1. The response handler in selectTab is the only
 * code that changes mDataList and currentPage, and GridAdapter reads mDataList on the main thread.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.model.PFYProduct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HomeOriginFragment extends Fragment implements View.OnClickListener {
    private GridAdapter mGridAdapter;
    /**
     * Last page whose response has been applied, and 0 until the first one arrives; the
     * bottom-of-grid listener asks for the page after it.
     */
    private int currentPage;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static HomeOriginFragment newInstance() {
        return new HomeOriginFragment();
    }


    private List<String> titles = new ArrayList<>();

    private List<PFYProduct> mDataList = new ArrayList<>();

    /**
     * Index into titles of the highlighted category. It picks each row's color and the category
     * the scroll listener keeps paging.
     */
    private int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_origin, container, false);
        ImmersionBar.setStatusBarView(this, ImmersionBar.getStatusBarHeight(this), view.findViewById(R.id.statusBar));

        List<String> actionList = new ArrayList<>();
        actionList.add("http://www.catalog.example/images/product/16122342118860lunbo_0.jpg");
        actionList.add("http://www.catalog.example/images/p/17/11/1673352203152lunbo_1.jpg");
        actionList.add("http://www.catalog.example/images/p/41/36/1691610686523lunbo_1.jpg");
        actionList.add("http://www.catalog.example/images/p/4/40/1664425548211lunbo_1.jpg");
        Banner banner = view.findViewById(R.id.banner);
        banner.setAdapter(new BannerImageAdapter<String>(actionList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(getActivity())
                        .load(data).into((ImageView) holder.itemView);
            }
        }).isAutoLoop(true).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getContext()));

        // Must run before selectTab(0, 1) below, because selectTab reads the category name from
        // titles. listAdapter is a field initializer, so it already exists here although it is
        // declared further down.
        titles = getCategoryList();
        ListView listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before notifying, because getView compares each row against
                // selectedPosition to choose its color.
                selectedPosition = position;
                listAdapter.notifyDataSetChanged();
                selectTab(position, 1);
            }
        });
        listView.setAdapter(listAdapter);

        RecyclerView gridView = view.findViewById(R.id.grid_view);
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Eight pixels on every side of each cell, so neighboring cards sit sixteen pixels
                // apart.
                outRect.set(8, 8, 8, 8);
            }
        });
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reached the bottom: load the next page of the selected category
                if (!recyclerView.canScrollVertically(1)) {
                    Log.d("Home", "canScrollVertically");
                    // This can fire on more than one state change at the bottom, so the same next
                    // page may be requested twice. The currentPage check in selectTab keeps the
                    // second answer from being appended again.
                    selectTab(selectedPosition, currentPage + 1);
                }
            }
        });
        gridView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mGridAdapter = new GridAdapter();
        gridView.setAdapter(mGridAdapter);
        selectTab(0, 1);

        EditText queryTextView = view.findViewById(R.id.queryText);
        view.findViewById(R.id.search).setOnClickListener(v -> {
            String keyword = queryTextView.getText().toString().trim();
            if (keyword.length() > 0) {
                Intent intent = new Intent(getContext(), PFYSearchActivity.class);
                intent.putExtra("keyword", keyword);
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the composite usable, so a recreated view can add new
        // requests to it. A disposed CompositeDisposable would dispose each later addition at
        // once.
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Loads one page of a category. Page 1 replaces the grid and later pages append; the response
     * is handled on the main thread. Page 1 drops the answers still due for the category before.
     */
    private void selectTab(int position, int page) {
        // Page 1 clears the composite first. That also drops a next-page request still pending for
        // the old category, so its products cannot be appended to the new one.
        String category = titles.get(position);
        if (page == 1) {
            mDisposables.clear();
        }
        mDisposables.add(PFYDataSource.getInstance().findProductList(page, "JHS", "0", "pfy", category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    List<PFYProduct> products = it.getMessageHelper().getList();
                    if (page == 1) {
                        // A missing list on page 1 becomes an empty one, so the grid clears
                        // instead of keeping the previous category.
                        mDataList = products == null ? new ArrayList<>() : products;
                    } else if (currentPage < page) {
                        if (products == null) {
                            // A later page with no list returns before currentPage moves, so the
                            // next bottom scroll asks for the same page again.
                            return;
                        }
                        mDataList.addAll(products);
                    }
                    currentPage = page;
                    mGridAdapter.notifyDataSetChanged();
                }, e -> {
                    // A failed request only prints its trace; the grid and currentPage stay as
                    // they were.
                    e.printStackTrace();
                }));
    }

    private void search(int page, String keyword) {
    }

    private final BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public String getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String category = getItem(position);
            View view = HomeOriginFragment.this.getLayoutInflater().inflate(R.layout.item_list, null);
            TextView title = view.findViewById(com.minminaya.R.id.title);
            title.setText(category);
            // Rows are recolored on every notifyDataSetChanged, so only the selected row gets the
            // highlight color and the rest stay dark gray.
            if (selectedPosition == position) {
                title.setTextColor(Color.parseColor("#ffb10e"));
            } else {
                title.setTextColor(Color.parseColor("#222222"));
            }
            return view;
        }
    };


    /**
     * Reads the raw resource, joins its lines and parses them as a JSON array of strings. Any
     * exception while reading or parsing is printed and yields an empty list.
     */
    private List<String> getCategoryList() {
        try (InputStream is = getResources().openRawResource(R.raw.home_origin);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
            String nextLine = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((nextLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(nextLine);
            }
            Gson gson = new Gson();
            return gson.fromJson(stringBuilder.toString(), new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void onClick(View v) {

    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerHolder> {


        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            PFYProduct product = mDataList.get(position);
            // The product's photo path is appended to the fixed host. thumbnail(0.1f) first shows
            // a copy at a tenth of full size while the full image loads.
            Glide.with(getContext())
                    .load("http://www.catalog.example" + product.getCasePhoto())
                    .thumbnail(0.1f)
                    .into(holder.picView);
            holder.nameView.setText(product.getProductName());
            holder.priceView.setText("￥" + product.getPrice());
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), PFYGoodsInfoActivity.class);
                // The whole product goes into the extra named goods_id, which putExtra accepts
                // only for a Serializable or Parcelable value.
                intent.putExtra("goods_id", product);
                getActivity().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // A page-1 response with no list leaves an empty one.
            return mDataList == null ? 0 : mDataList.size();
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

    static class Item {
        public String title;
        public String mainText;
        public String subText;

        public Item(String title, String mainText, String subText) {
            this.title = title;
            this.mainText = mainText;
            this.subText = subText;
        }
    }
}
