/*
 * Lists the contacts that PreferenceUtil stores in a vertical list, with an empty view when there
 * are none, and lets each row delete its contact. The list is reloaded from storage on every
 * onResume, so entries saved by other screens appear when this one returns. A delete edits the
 * in-memory list, refreshes the adapter and then writes the whole list back, so memory and storage
 * match after each delete.
 */
package com.melderen.app.ui;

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
import com.tencent.app.ocr.component.EmptyRecyclerView;
import com.tencent.app.ocr.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ActiviesActivity extends AppCompatActivity {

    /**
     * Adapter source. onResume swaps in a new list, and deleteContact removes items from it in
     * place.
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
        setContentView(R.layout.activity_activies);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("活动");

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(mRecyclerAdapter);
        // Registers the view that stands for the list when the adapter has no items.
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null from storage becomes an empty list, so getItemCount and remove never see null.
        mDataList = PreferenceUtil.getContactList() != null ? PreferenceUtil.getContactList() : new ArrayList<>();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the contact from memory, tells the adapter and writes the whole list back before the
     * HUD appears for one second.
     */
    private void deleteContact(ContactInfo info) {
        // List.remove(Object) drops the first element equal to info, so which row goes depends on
        // ContactInfo.equals.
        mDataList.remove(info);
        mRecyclerAdapter.notifyDataSetChanged();
        PreferenceUtil.setContactList(mDataList);

        SVProgressHUD progressHUD = new SVProgressHUD(this);
        progressHUD.show();
        // Handler() binds to the current thread's looper, which is the main one because deletes
        // come from a click.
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
            // The listener captures the item rather than the position, so a click still deletes
            // the right contact after earlier rows were removed.
            holder.deleteButton.setOnClickListener(v -> deleteContact(item));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does no lookups.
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
