/*
 * Builds an order from the cart items passed in the launching intent, shows the total and one row
 * per item, and hands the total to PayDataSource when the pay button is tapped. onCreate fills
 * orderItems, orderInfo and totalPrice once, and the adapter, the back handler and onPayClick all
 * read those fields afterwards. Each onResume requires a saved contact; without one it opens the
 * address screen and closes this one. Row lookups are collected in mDisposables and cancelled
 * together in onDestroy.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.datasource.PayDataSource;
import com.example.mylibrary.model.CartItem;
import com.example.mylibrary.model.ContactInfo;
import com.example.mylibrary.model.OrderInfo;
import com.example.mylibrary.model.OrderItem;
import com.example.mylibrary.model.PFYProduct;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderPayActivity extends AppCompatActivity {

    /**
     * Built once in onCreate from the intent's cart items, in the same order. GridAdapter reads it
     * by position, and getItemCount treats null as zero rows.
     */
    private List<OrderItem> orderItems;
    private OrderInfo orderInfo;
    /**
     * Set while the leave-confirmation dialog is up and cleared by its dismiss listener, so
     * onBackPressed can tell whether that dialog is already showing.
     */
    private boolean isPay = false;
    /**
     * Running sum of price times count over all items, built in onCreate and sent to the payment
     * call narrowed to float.
     */
    private double totalPrice = 0;
    private GridAdapter mGridAdapter;
    /**
     * Timestamp string formatted to the second when the screen is created. It serves both as the
     * OrderInfo ID and as the text passed with the payment.
     */
    private String orderId;
    /**
     * Holds the per-row product lookups started in onBindViewHolder. Disposing it in onDestroy
     * stops their callbacks from touching views after the screen is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised with this activity before onResume and onPayClick call PayDataSource later
        // on.
        PayDataSource.init(this);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true).init();

        setContentView(R.layout.activity_order_pay);

        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });

        ((TextView) findViewById(com.minminaya.R.id.title)).setText("确认订单");

        // The launcher must put a parcelable CartItem list under goods_list. The loop below
        // dereferences it directly, so this extra is required.
        ArrayList<CartItem> goodsList = getIntent().getParcelableArrayListExtra("goods_list");

        orderInfo = new OrderInfo();
        // The pattern yyyyMMddHHmmss yields a 14-digit string: year, month, day, hour, minute and
        // second.
        orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        orderInfo.setId(orderId);
        orderItems = new ArrayList<>();
        int totalCount = 0;
        // Each cart item becomes one OrderItem carrying its product ID, count and price.
        // totalCount adds up the counts, so items with counts 2 and 3 give 5.
        for (CartItem cartItem : goodsList) {
            OrderItem orderItem = new OrderItem();
            orderItem.setProductId(cartItem.getProductId());
            orderItem.setCount(cartItem.getCount());
            orderItem.setPrice(cartItem.getPrice());
            orderItems.add(orderItem);
            totalCount += cartItem.getCount();

            // The price arrives as a string. It is parsed to double and multiplied by the count in
            // BigDecimal, then added to the previous total and turned back to double. For example,
            // price "12.5", count 2 and previous total 10.0 give 25.0 + 10.0 = 35.0. A price
            // string that does not parse throws NumberFormatException here.
            totalPrice = BigDecimal.valueOf(Double.parseDouble(cartItem.getPrice())).multiply(BigDecimal.valueOf(cartItem.getCount()))
                    .add(BigDecimal.valueOf(totalPrice)).doubleValue();
        }
        orderInfo.setItems(orderItems);
        // Creation time is stored in whole seconds, not milliseconds.
        orderInfo.setCreateTime(System.currentTimeMillis() / 1000);
        orderInfo.setTotalPrice(totalPrice);
        orderInfo.setTotalCount(totalCount);

        TextView totalPriceView = findViewById(R.id.totalPrice);
        TextView totalCountView = findViewById(R.id.totalCount);

        // totalPrice goes through Java's double-to-string conversion, so 35.0 shows as 35.0 rather
        // than 35.00.
        totalPriceView.setText("￥" + totalPrice);
        totalCountView.setText("共" + totalCount + "件");

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 8 raw pixels, not density-scaled units, on every side of each row.
                outRect.set(8, 8, 8, 8);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mGridAdapter = new GridAdapter();
        recyclerView.setAdapter(mGridAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only at creation, and only the first saved contact is
        // shown.
        List<ContactInfo> contactList = PreferenceUtil.getContactList();
        if (contactList != null && contactList.size() > 0) {

            ContactInfo contactInfo = contactList.get(0);
            TextView name = findViewById(R.id.name);
            TextView phone = findViewById(R.id.phone);
            TextView address = findViewById(R.id.address);

            name.setText(contactInfo.getName());
            phone.setText(contactInfo.getPhone());
            address.setText(contactInfo.getAddress());

            PayDataSource.onNext();
        } else {
            // With no saved contact, the address form opens and this screen closes, so the order
            // has to be started again after a contact is added.
            startActivity(new Intent(this, AddressAddActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending row lookups, so none of them updates a holder after
        // destruction.
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Caches the subviews of one item_order_pay row, so binding does not search the view tree each
     * time.
     */
    private static class RecyclerHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        TextView nameView;
        TextView priceView;
        TextView countView;
        CheckBox checkBox;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            picView = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
            countView = itemView.findViewById(R.id.count);
            checkBox = itemView.findViewById(R.id.select);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the dialog. A further press while the flag is set goes to the
        // default back handling.
        if (isPay) {
            super.onBackPressed();
        } else {
            isPay = true;
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定退出购买？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // Confirming closes the screen without storing the order. Cancelling or
                        // dismissing resets isPay through the dismiss listener.
                        finish();
                    })
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(dialog -> isPay = false)
                    .create()
                    .show();
        }
    }

    public void onPayClick(View view) {
        // When isWeixinAvilible reports false, payment stops before any network call and only a
        // toast shows.
        if (!PayDataSource.isWeixinAvilible(this)) {
            Toast.makeText(this, "您未安装微信，无法使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress HUD stays up until one of the two callbacks below dismisses it.
        SVProgressHUD hud = new SVProgressHUD(this);
        hud.show();

        // The payment call runs on the io scheduler and its result is handled on the main thread.
        // The amount is the double total cast to float.
        PayDataSource.pay("订单号：" + orderId, (float) totalPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weixinOrderInfo -> {

                    hud.dismiss();
                    // A true status closes the screen. Otherwise the order is appended to the
                    // stored order list before the failure toast shows.
                    if (weixinOrderInfo.isStatus()) {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Read-modify-write of the stored list: the new order goes at the end and
                        // the whole list is written back.
                        List<OrderInfo> orderList = PreferenceUtil.getOrderList();
                        orderList.add(orderInfo);
                        PreferenceUtil.setOrderList(orderList);
                        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> {
                    // An error from the payment call only shows the failure toast. Unlike a false
                    // status, it does not store the order.
                    hud.dismiss();
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    throwable.printStackTrace();
                });
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_order_pay, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {

            OrderItem orderItem = orderItems.get(position);

            // Count and cart price show at once. The lookup below may overwrite the price with the
            // product's fetched price.
            holder.countView.setText(String.valueOf(orderItem.getCount()));
            holder.priceView.setText("￥" + orderItem.getPrice());

            // The tag records which OrderItem this holder currently shows, so the callback can
            // drop a late result meant for a holder that has since been rebound.
            holder.itemView.setTag(orderItem);
            // Each bind starts a new product lookup by ID and adds it to mDisposables, so
            // scrolling a row back into view starts another lookup for the same item.
            mDisposables.add(PFYDataSource.getInstance()
                    .findProductDetail(String.valueOf(orderItem.getProductId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pfyResult -> {
                        PFYProduct goodsInfo = pfyResult.getMessageHelper().getEntity();
                        // Compares by reference with ==, so the result is applied only if the
                        // holder is still bound to this exact OrderItem object.
                        if (goodsInfo != null && holder.itemView.getTag() == orderItem) {
                            Glide.with(OrderPayActivity.this)
                                    .load("http://www.product-images.example" + goodsInfo.getCasePhoto())
                                    .into(holder.picView);
                            holder.nameView.setText(goodsInfo.getProductName());
                            holder.priceView.setText("￥" + goodsInfo.getPrice());
                        }
                    }, throwable -> throwable.printStackTrace()));
        }

        @Override
        public int getItemCount() {
            if (orderItems == null) {
                return 0;
            }
            return orderItems.size();
        }
    }
}
