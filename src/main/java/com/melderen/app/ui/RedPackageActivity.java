/*
 * Lists ContactInfo entries in a vertical list with a delete button on each row, with an empty
 * view from the layout handed to the list. mDataList is the one list the adapter reads.
 * deleteContact removes an entry from it, refreshes the adapter, saves the remaining entries
 * through PreferenceUtil.setContactList and then shows a progress indicator for one second.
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

public class RedPackageActivity extends AppCompatActivity {

    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Starts empty; the adapter's count and rows come straight from this list, and deleteContact
     * writes it back after each removal.
     */
    private List<ContactInfo> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_red_package);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        TextView titleTextView = findViewById(com.minminaya.R.id.title);
        titleTextView.setText("我的红包");

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerAdapter = new RecyclerAdapter());
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
    }

    private static class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView address;
        TextView name;
        TextView phone;
        View deleteButton;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * List.remove(Object) removes the first entry equal to the given one, so if ContactInfo
     * defines equals an equal entry goes, otherwise only the exact bound object.
     */
    private void deleteContact(ContactInfo contactInfo) {
        mDataList.remove(contactInfo);
        mRecyclerAdapter.notifyDataSetChanged();
        PreferenceUtil.setContactList(mDataList);
        // The indicator is only visual: the list is already saved before it appears, and it closes
        // after 1000 ms through a Handler on the calling thread.
        SVProgressHUD svProgressHUD = new SVProgressHUD(this);
        svProgressHUD.show();
        new Handler().postDelayed(() -> {
            svProgressHUD.dismiss();
        }, 1000);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_contact_info, parent, false);
            return new RecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {

            ContactInfo contactInfo = mDataList.get(position);
            holder.address.setText(contactInfo.getAddress());
            holder.name.setText(contactInfo.getName());
            holder.phone.setText(contactInfo.getPhone());
            // The listener captures this row's object, not its position, so removal targets the
            // item the row was bound to.
            holder.deleteButton.setOnClickListener(view -> {
                deleteContact(contactInfo);
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
