/*
 * Main screen that holds three fragments in a ViewPager with a matching three-tab TabLayout.
 * Selecting a tab moves the pager through ViewPagerOnTabSelectedListener, and a page change
 * selects the matching tab. Page 0 uses a dark status-bar font and every other page uses a light
 * font, which is applied each time a page is selected.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A light font is set before the layout is inflated; setupView overrides it with a dark
        // font at its end.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();

        setContentView(R.layout.activity_main);
        setupView();
    }

    /**
     * The fragment order must match the order in which tabs are added below: index 0 home, 1
     * shopping, 2 mine.
     */
    protected void setupView(){
        final List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(HomeOriginFragment.newInstance());
        fragments.add(ShoppingFragment.newInstance());
        fragments.add(MineFragment.newInstance());

        final ViewPager viewPager = this.findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state. As a result, MineFragment's onResume refresh runs when its page becomes current.
        viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            public Fragment getItem(int position) {
                // Returns the same instance that was built once in setupView; the adapter never
                // creates fragments itself.
                return fragments.get(position);
            }
        });
        final TabLayout tabLayout = this.findViewById(R.id.tab);
        tabLayout.addTab(tabLayout.newTab().setCustomView(this.newTabItem(R.string.home, R.drawable.tab_item_home)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(this.newTabItem(R.string.shopping, R.drawable.tab_item_shopping)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(this.newTabItem(R.string.mine, R.drawable.tab_item_mine)));
        // When a tab is tapped, this listener calls setCurrentItem with the tab's position.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab here feeds back into the tab listener, which sets the pager to
                // the position it already shows.
                tabLayout.selectTab(tabLayout.getTabAt(position));
                if (position != 0) {
                    ImmersionBar.with(MainActivity.this)
                            .statusBarDarkFont(false)
                            .init();
                } else {
                    ImmersionBar.with(MainActivity.this)
                            .statusBarDarkFont(true)
                            .init();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onPageSelected is not called for the first page when it is first shown, so page 0's dark
        // font is applied here directly.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Takes resource ids for both text and icon. The item is inflated with no parent, so the
     * root's layout params from XML are not applied.
     */
    public View newTabItem(int text, int icon) {
        View view = this.getLayoutInflater()
                .inflate(R.layout.activity_main_tab_item, null);
        ((ImageView)view.findViewById(com.minminaya.R.id.icon)).setImageResource(icon);
        ((TextView)view.findViewById(com.minminaya.R.id.text)).setText(text);
        return view;
    }
}
