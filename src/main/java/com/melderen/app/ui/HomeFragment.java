/*
 * Builds a home screen from three sources: a fixed list of banner image URLs, a keyword search
 * box, and up to four grids of keyword cells read from the raw resource home as JSON. onCreateView
 * reads the resource through getHomeRaw and lets Gson turn it into GroupItem objects. It then
 * gives group i's subList to the RecyclerView whose id sits at index i of lists. The search button
 * and a tap on any grid cell both start PFYSearchActivity with the chosen text under the "keyword"
 * extra, so the two paths reach the same screen.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Target RecyclerView ids in display order. Index i receives the cells of the i-th parsed
     * group, so a fifth group would index past this array and throw.
     */
    private final Integer[] lists = new Integer[]{R.id.list1, R.id.list2, R.id.list3, R.id.list4};

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Sizes the statusBar placeholder view to the system status bar's height, so the content
        // below starts under the bar rather than behind it.
        ImmersionBar.setStatusBarView(this, ImmersionBar.getStatusBarHeight(this), view.findViewById(R.id.statusBar));
        List<String> actionList = new ArrayList<>();
        actionList.add("http://www.catalog.example/images/product/16122342118860lunbo_0.jpg");
        actionList.add("http://www.catalog.example/images/p/17/11/1673352203152lunbo_1.jpg");
        actionList.add("http://www.catalog.example/images/p/41/36/1691610686523lunbo_1.jpg");
        actionList.add("http://www.catalog.example/images/p/4/40/1664425548211lunbo_1.jpg");
        Banner banner = view.findViewById(R.id.banner);
        // Each page loads its URL into the holder's ImageView with Glide. Auto-loop cycles the
        // pages, the lifecycle observer ties the banner to this fragment's lifecycle, and the
        // circle indicator marks the current page.
        banner.setAdapter(new BannerImageAdapter<String>(actionList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(getActivity())
                        .load(data).into((ImageView)holder.itemView);
            }
        }).isAutoLoop(true).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getContext()));


        EditText queryTextView = view.findViewById(R.id.queryText);
        // The text is trimmed first, so input of only spaces starts nothing and "  ring " is sent
        // as "ring".
        view.findViewById(R.id.search).setOnClickListener(v -> {
            String keyword = queryTextView.getText().toString().trim();
            if (keyword.length() > 0) {
                Intent intent = new Intent(getContext(), PFYSearchActivity.class);
                intent.putExtra("keyword", keyword);
                getActivity().startActivity(intent);
            }
        });
        Gson gson = new Gson();
        String raw = getHomeRaw();
        // Gson fills each GroupItem by matching JSON keys to its field names; a null result skips
        // every grid.
        List<GroupItem> groupItems = gson.fromJson(raw, new TypeToken<List<GroupItem>>() {
        }.getType());
        if (groupItems != null) {
            for (int i = 0; i < groupItems.size(); i++) {
                RecyclerView listView = view.findViewById(lists[i]);
                // Four columns per row, so a group of 10 keywords fills two full rows and two
                // cells of a third.
                listView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                GridAdapter adapter = new GridAdapter(groupItems.get(i).getSubList());
                listView.setAdapter(adapter);
                listView.setNestedScrollingEnabled(true);
            }
        }

        return view;
    }

    /**
     * Joins the lines without separators, which is harmless for JSON whose line breaks fall
     * between tokens. Any read failure is printed and yields an empty string instead of partial
     * text.
     */
    private String getHomeRaw() {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream is = getResources().openRawResource(R.raw.home);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
            String nextLine = "";
            while ((nextLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(nextLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * Gson target for one group object in the raw JSON; its subList is the list of keyword strings
     * that becomes one grid.
     */
    class GroupItem {
        private int id;
        private String title;
        private List<String> subList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getSubList() {
            return subList;
        }

        public void setSubList(List<String> subList) {
            this.subList = subList;
        }
    }


    /**
     * Shows one keyword per cell from a group's subList; a null list counts as zero cells through
     * getItemCount.
     */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        private final List<String> list;

        public GridAdapter(List<String> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are built in code; the height is 96 pixels, not dp.
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
            return new RecyclerHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            String keyword = list.get(position);
            holder.nameView.setText(keyword);
            // The listener captures this position's keyword, so a recycled cell bound to another
            // position gets a new listener carrying the new text.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), PFYSearchActivity.class);
                intent.putExtra("keyword", keyword);
                getActivity().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * The item view is the TextView itself, so nameView is that view cast, with no lookup.
     */
    private static class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public RecyclerHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView;
        }
    }
}
