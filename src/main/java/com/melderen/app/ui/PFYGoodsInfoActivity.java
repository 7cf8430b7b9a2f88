/*
 * Shows one product's detail page from a product object passed in the intent, then refreshes it
 * from PFYDataSource and redraws. updateView copies mGoods into the header views, the main
 * picture, the intro picture list and the parsed parameter list. It runs once with the passed
 * object and again with the fetched one. The favourite, cart and buy buttons each send a user with
 * no stored user info to LoginActivity. Otherwise they edit the stored favourite or cart lists, or
 * open OrderPayActivity with this product. Fetches are held in mDisposables until onDestroy.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.model.CartItem;
import com.example.mylibrary.model.PFYProduct;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;
import com.melderen.app.TheApplication;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PFYGoodsInfoActivity extends AppCompatActivity {

    /**
     * The product on screen. It starts as the parcelable from the goods_id extra and is replaced
     * by the fetched entity. The picture adapter reads it directly, and updateView rebuilds
     * mParams from it.
     */
    private PFYProduct mGoods;
    private ListAdapter mImageListAdapter;
    private ParamsAdapter mParamsAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true).init();

        setContentView(R.layout.activity_pfy_goods_info);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        TextView titleView = findViewById(com.minminaya.R.id.title);
        titleView.setText("商品");

        Intent intent = getIntent();
        // mGoods is dereferenced below for its ID, so this extra is required.
        mGoods = intent.getParcelableExtra("goods_id");

        RecyclerView paramsView = findViewById(R.id.params);
        paramsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        paramsView.setNestedScrollingEnabled(true);
        mParamsAdapter = new ParamsAdapter();
        paramsView.setAdapter(mParamsAdapter);

        RecyclerView introPicsView = findViewById(R.id.recyclerview);
        introPicsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        introPicsView.setNestedScrollingEnabled(true);
        mImageListAdapter = new ListAdapter();
        introPicsView.setAdapter(mImageListAdapter);

        findViewById(com.minminaya.R.id.home).setOnClickListener(view -> {
            TheApplication.goHome();
        });

        TextView favView = findViewById(R.id.fav);
        // The icon and the tag both start from the stored favourite list. From here on, the tag (1
        // or 0) is the screen's record of the state, and the click handler flips it.
        boolean isFav = isFav(String.valueOf(mGoods.getId()));
        favView.setCompoundDrawablesWithIntrinsicBounds(null, isFav ? getDrawable(R.mipmap.goods_info_faved_icon) : getDrawable(R.mipmap.goods_info_fav_icon), null, null);
        favView.setTag(isFav ? 1 : 0);
        favView.setOnClickListener(view -> {
            // Without a user, the click only opens login and leaves the favourite state unchanged.
            if (PreferenceUtil.getUserInfo() == null) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            boolean fav = ((int) favView.getTag()) == 1;
            List<String> favList = PreferenceUtil.getFavList();
            if (fav) {
                if (favList != null && !favList.isEmpty()) {
                    // A null or empty stored list skips the write, but the icon still flips to
                    // not-favourite. List.remove(Object) drops only the first matching ID string.
                    favList.remove(String.valueOf(mGoods.getId()));
                    PreferenceUtil.setFavList(favList);
                }
                fav = false;
            } else {
                // Adding first scans the stored list for this ID, so a duplicate is never written.
                // A null list is replaced by a new one holding just this ID.
                if (favList != null) {
                    boolean isExist = false;
                    for (String id : favList) {
                        if (id.equals(String.valueOf(mGoods.getId()))) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        favList.add(String.valueOf(mGoods.getId()));
                        PreferenceUtil.setFavList(favList);
                    }
                } else {
                    favList = new ArrayList<>();
                    favList.add(String.valueOf(mGoods.getId()));
                    PreferenceUtil.setFavList(favList);
                }
                fav = true;
            }
            // Tag and icon are updated after the store is written, so they agree with what isFav
            // would now return.
            favView.setTag(fav ? 1 : 0);
            favView.setCompoundDrawablesWithIntrinsicBounds(null, fav ? getDrawable(R.mipmap.goods_info_faved_icon) : getDrawable(R.mipmap.goods_info_fav_icon), null, null);
        });

        mBuyTextView = findViewById(R.id.buy);
        mBuyTextView.setOnClickListener(view -> {
            if (PreferenceUtil.getUserInfo() == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                // A one-item order with count 1 and the product's current price is sent under
                // goods_list, the key OrderPayActivity reads.
                if (mGoods != null) {
                    Intent buyIntent = new Intent(this, OrderPayActivity.class);
                    ArrayList<CartItem> goodsList = new ArrayList<>();
                    CartItem cartItem = new CartItem();
                    cartItem.setProductId(mGoods.getId());
                    cartItem.setPrice(mGoods.getPrice());
                    cartItem.setCount(1);
                    goodsList.add(cartItem);
                    buyIntent.putExtra("goods_list", goodsList);
                    startActivity(buyIntent);
                }
            }
        });


        findViewById(R.id.cart).setOnClickListener(view -> {
            if (PreferenceUtil.getUserInfo() == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                showAddCart();
            }
        });

        // Renders the passed object at once, then requests fresh detail by the same ID. The second
        // updateView overwrites what the first drew.
        updateView();
        getGoodsInfo(String.valueOf(mGoods.getId()));
    }

    /**
     * Adds this product to the stored cart with count 1 and a creation time in seconds, unless an
     * item with the same product ID is already there. In that case nothing is written, and the
     * same toast shows either way.
     */
    private void showAddCart() {
        List<CartItem> cartList = PreferenceUtil.getCartList();
        if (cartList == null) {
            cartList = new ArrayList<>();
        }

        // 查询已存在
        boolean isExist = false;
        for (CartItem item : cartList) {
            if (item.getProductId() == mGoods.getId()) {
                isExist = true;
                Toast.makeText(this, "已添加到购物车", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        if (!isExist) {
            CartItem newItem = new CartItem();
            newItem.setProductId(mGoods.getId());
            newItem.setCount(1);
            newItem.setCreateTime(System.currentTimeMillis() / 1000);
            newItem.setPrice(mGoods.getPrice());
            cartList.add(newItem);
            PreferenceUtil.setCartList(cartList);
            Toast.makeText(this, "已添加到购物车", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * On success, mGoods is replaced by the returned entity and the whole view is redrawn. On
     * error, the passed object stays on screen and a toast shows.
     */
    private void getGoodsInfo(String goodsId) {
        mDisposables.add(PFYDataSource.getInstance()
                .findProductDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pfyResult -> {
                    mGoods = pfyResult.getMessageHelper().getEntity();
                    updateView();
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Linear scan of the stored favourite IDs by string equality. A null list means the product is
     * not a favourite.
     */
    private boolean isFav(String goodsId) {
        List<String> favList = PreferenceUtil.getFavList();
        if (favList != null) {
            for (String id : favList) {
                if (id.equals(goodsId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * mBuyTextView is assigned in onCreate. mParams starts empty, so ParamsAdapter shows no rows
     * until updateView parses parameters.
     */
    private TextView mBuyTextView;
    private List<Map<String, String>> mParams = new ArrayList<>();

    private void updateView() {
        ((TextView)findViewById(R.id.goodsName)).setText(mGoods.getProductName());
        ((TextView)findViewById(R.id.goodsPrice)).setText(mGoods.getPrice());
        ((TextView)findViewById(R.id.serviceCity)).setText(mGoods.getServiceCity());

        ImageView picView = findViewById(R.id.goodsBigPic);
        Glide.with(this)
                .load("http://www.product-images.example" + mGoods.getCasePhoto())
                .into(picView);

        // The intro picture adapter reads mGoods directly, so notifying it is enough after mGoods
        // changes.
        mImageListAdapter.notifyDataSetChanged();

        // When the product has no parameter string, the previous mParams is kept and its adapter
        // is not notified.
        if (mGoods.getProductParam() != null) {
            Log.d("PFYParam", mGoods.getProductParam());
            mParams = new ArrayList<>();
            // Parameters come as "key:value" pairs separated by '|'
            String[] params = mGoods.getProductParam().split("\\|");
            for (String param : params) {
                // A limit of 2 keeps any further colons in the value, so "Size:10:20" gives key
                // Size and value 10:20. A segment with no colon yields one element and is skipped.
                // For example, "Color:red|Note" produces a single row, Color with value red.
                String[] pair = param.split(":", 2);
                if (pair.length > 1) {
                    // Each row is a two-entry map under the keys key and value, which
                    // ParamsAdapter reads back by those names.
                    mParams.add(new HashMap<String, String>(){{
                        put("key", pair[0]);
                        put("value", pair[1]);
                    }});
                }
            }
            mParamsAdapter.notifyDataSetChanged();
        }
    }

    private static class ParamsHolder extends RecyclerView.ViewHolder {

        private TextView paramKey;
        private TextView paramValue;

        public ParamsHolder(@NonNull View itemView) {
            super(itemView);

            paramKey = itemView.findViewById(R.id.paramKey);
            paramValue = itemView.findViewById(R.id.paramValue);
        }
    }

    private class ParamsAdapter extends RecyclerView.Adapter<ParamsHolder> {

        @NonNull
        @Override
        public ParamsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ParamsHolder(getLayoutInflater().inflate(R.layout.item_goods_param, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ParamsHolder holder, int position) {
            // Rows come from mParams by position, and a null map entry leaves the row's text as it
            // was.
            Map<String, String> p = mParams.get(position);
            if (p != null) {
                holder.paramKey.setText(p.get("key"));
                holder.paramValue.setText(p.get("value"));
            }
        }

        @Override
        public int getItemCount() {
            if (mParams == null) {
                return 0;
            }
            return mParams.size();
        }
    }

    private static class RecyclerHolder extends RecyclerView.ViewHolder {
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a bare ImageView created in code, at full parent width with its height
            // following the loaded picture.
            ImageView imageView = new ImageView(PFYGoodsInfoActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {

            // The picture path at this position in introPics is appended to the fixed image host.
            Glide.with(PFYGoodsInfoActivity.this)
                    .load("http://www.product-images.example" + mGoods.getIntroPics().get(position))
                    .into((ImageView)holder.itemView);
        }

        @Override
        public int getItemCount() {
            // There are no rows until both mGoods and its introPics are non-null.
            if (mGoods == null) {
                return 0;
            }
            if (mGoods.getIntroPics() == null) {
                return 0;
            }
            return mGoods.getIntroPics().size();
        }
    }
}
