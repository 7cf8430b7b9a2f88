/*
 * Order screen that chooses one of three titles from the int "type" extra, which MineFragment
 * fills with the id of the tapped order row.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mylibrary.model.OrderInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends AppCompatActivity {
    private List<OrderInfo> mDataList = new ArrayList<>();
    /**
     * Holds a view id rather than an enum, so it is matched against R.id.order, R.id.order_unpay
     * and R.id.order_send.
     */
    int type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        this.setContentView(R.layout.activity_order);
        this.findViewById(R.id.back).setOnClickListener(v -> this.finish());
        TextView titleView = this.findViewById(com.minminaya.R.id.title);
        // With no extra the default is R.id.order, giving the refund and after-sales title. An id
        // matching none of the three leaves the title text as the layout sets it.
        this.type = this.getIntent().getIntExtra("type", R.id.order);
        if (this.type == R.id.order) {
            titleView.setText("退款售后订单");
        } else if (this.type == R.id.order_unpay) {
            titleView.setText("待支付订单");
        } else if (this.type == R.id.order_send) {
            titleView.setText("待发货订单");
        }
    }

    protected void onResume() {
        super.onResume();
    }

}
