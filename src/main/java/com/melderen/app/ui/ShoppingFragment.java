/*
 * Shows the stored cart in a vertical list, lets the user untick lines, and starts
 * OrderPayActivity with the ticked CartItem objects. onResume replaces both mDataList and
 * mSelected, so any unticking is lost each time the fragment resumes. Each bound row asks
 * PFYDataSource for the product detail on an IO thread and fills picture, name and price on the
 * main thread. The row's tag keeps a recycled holder from showing another item's answer. All
 * detail requests are held in mDisposables and cleared when the view is destroyed.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.model.CartItem;
import com.example.mylibrary.model.PFYProduct;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's cart; the ticked items go to OrderPayActivity.
 */
public class ShoppingFragment extends Fragment {

    /**
     * Rows shown by GridAdapter; replaced as a whole, not edited, on each resume.
     */
    private List<CartItem> mDataList = new ArrayList<>();
    /**
     * Every item is ticked when the cart is loaded.
     */
    private List<CartItem> mSelected = new ArrayList<>();
    /**
     * Created in onCreateView; onResume calls notifyDataSetChanged on it, so the view must exist
     * before resume.
     */
    private GridAdapter mGridAdapter;
    /**
     * Final and only cleared, never disposed. clear keeps the container usable, so requests made
     * after the view is recreated can still be added.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static ShoppingFragment newInstance() {
        return new ShoppingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping, container, false);
        ImmersionBar.setStatusBarView(this, ImmersionBar.getStatusBarHeight(this), view.findViewById(R.id.statusBar));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mGridAdapter = new GridAdapter();
        recyclerView.setAdapter(mGridAdapter);

        view.findViewById(R.id.settle).setOnClickListener(v -> {
            // With nothing ticked the button does nothing: no message and no navigation.
            if (!mSelected.isEmpty()) {
                Intent intent = new Intent(getContext(), OrderPayActivity.class);
                // A fresh copy, so ticking after the tap does not change what was handed to the
                // next screen.
                intent.putExtra("goods_list", new ArrayList<>(mSelected));
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Reloaded on each resume, so items added on the goods screen show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so lines added elsewhere appear; the previous list objects are
        // dropped.
        mDataList = PreferenceUtil.getCartList();
        // Holds the same objects as mDataList. contains and remove then match rows by identity,
        // because CartItem defines no equals.
        mSelected = new ArrayList<>(mDataList);
        // A full rebind, so every visible row starts a new detail request.
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so pending replies cannot write into holders of a view being torn
        // down.
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Caches the row views of item_order_pay so binding does no lookups.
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

    /**
     * Inner, not static, because binding reads the fragment's mDataList, mSelected and
     * mDisposables directly.
     */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(getLayoutInflater().inflate(R.layout.item_order_pay, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            // Position indexes the list loaded on the last resume; getItemCount reports the same
            // list's size.
            CartItem cartItem = mDataList.get(position);

            // Count and stored price show at once; the price is replaced when the detail answer
            // arrives.
            holder.countView.setText(String.valueOf(cartItem.getCount()));
            holder.priceView.setText("￥" + cartItem.getPrice());
            // Removes the old listener first. Otherwise setChecked on a recycled holder would fire
            // the previous row's listener and add or remove the wrong item.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Identity lookup; for example, a fresh list after resume ticks every row.
            holder.checkBox.setChecked(mSelected.contains(cartItem));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // setChecked fires only on a real change, so the same item is not added twice
                    // from one box.
                    mSelected.add(cartItem);
                } else {
                    // Removes the first entry that is this same object; an item not in the list
                    // leaves it unchanged.
                    mSelected.remove(cartItem);
                }
            });

            // Marks which item the holder shows now; the reply below compares against it.
            holder.itemView.setTag(cartItem);
            // Each bind, including a rebind after scrolling, starts its own request, and all of
            // them stay in mDisposables until the view is destroyed.
            mDisposables.add(PFYDataSource.getInstance()
                    .findProductDetail(String.valueOf(cartItem.getProductId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pfyResult -> {
                        PFYProduct goodsInfo = pfyResult.getMessageHelper().getEntity();
                        // Draws only a non-null product on a holder still bound to this item. A
                        // reply for a holder since rebound to another row is dropped.
                        if (goodsInfo != null && holder.itemView.getTag() == cartItem) {
                            // casePhoto is appended to the fixed host with no separator added.
                            Glide.with(ShoppingFragment.this)
                                    .load("http://www.product-images.example" + goodsInfo.getCasePhoto())
                                    .into(holder.picView);
                            holder.nameView.setText(goodsInfo.getProductName());
                            // Only the label changes. The CartItem keeps its stored price, and
                            // that is what goes to OrderPayActivity.
                            holder.priceView.setText("￥" + goodsInfo.getPrice());
                        }
                    }, throwable -> throwable.printStackTrace()));
        }

        @Override
        public int getItemCount() {
            // Read from the current mDataList, so it follows the list swapped in by onResume.
            return mDataList.size();
        }
    }
}
