/*
 * Shows the stored contacts as a vertical list with a delete control on each row, plus a header
 * action that opens AddressAddActivity. Because the list is reread from PreferenceUtil in every
 * onResume, a contact saved by the add screen shows up once it finishes and this screen resumes. A
 * delete changes the in-memory list, refreshes the adapter and then persists the whole list, in
 * that order.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.example.mylibrary.model.ContactInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends AppCompatActivity {

    /**
     * Adapter source. onResume reassigns it, and deleteContact mutates it and writes that same
     * list to storage.
     */
    private List<ContactInfo> mDataList = new ArrayList<>();

    private RecyclerAdapter mRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_my_address);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("我的地址");
        TextView rightView = findViewById(R.id.rightView);
        // The header's right view is turned on and used as the add-address action.
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("新增地址");
        rightView.setOnClickListener(v -> {
            // 新增地址
            startActivity(new Intent(AddressListActivity.this, AddressAddActivity.class));
        });

        // Unlike ActiviesActivity, this is a plain RecyclerView with no empty view, so with no
        // contacts the list is simply blank.
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null from storage becomes an empty list, so getItemCount returns 0 instead of failing.
        mDataList = PreferenceUtil.getContactList() != null ? PreferenceUtil.getContactList() : new ArrayList<>();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The row goes and the stored list is rewritten right away, then the HUD shows for one second.
     */
    private void deleteContact(ContactInfo info) {
        mDataList.remove(info);
        mRecyclerAdapter.notifyDataSetChanged();
        PreferenceUtil.setContactList(mDataList);

        SVProgressHUD progressHUD = new SVProgressHUD(this);
        progressHUD.show();
        // The Handler posts to the main looper, where the click runs, and dismisses the HUD after
        // 1000 ms.
        new Handler().postDelayed(() -> {
            progressHUD.dismiss();
        }, 1000);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerHolder> {


        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_contact_info, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            ContactInfo item = mDataList.get(position);
            holder.address.setText(item.getAddress());
            holder.name.setText(item.getName());
            holder.phone.setText(item.getPhone());
            // The listener captures the item itself, so the right contact is removed even if
            // positions have shifted since binding.
            holder.deleteButton.setOnClickListener(v -> deleteContact(item));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Holds each row's three text views and its delete control, found once when the row is
     * inflated.
     */
    private static class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView address, name, phone;
        View deleteButton;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }
}
