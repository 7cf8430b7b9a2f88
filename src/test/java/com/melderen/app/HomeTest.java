/*
 * Covers the home screen, the keyword home fragment and the search screen. MainActivity and
 * PFYSearchActivity reach the signature check while starting, so they are built under trapExit.
 * The tests then check what the stub serves for the first category, or what the screen set before
 * the check. The keyword home fragment sits in a plain activity and needs no trap. Its keyword
 * groups fill lists, and a tapped keyword or a non-blank query starts search with the trimmed
 * keyword.
 */
package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.model.PFYProduct;
import com.google.gson.Gson;
import com.jinxuancc.app.R;
import com.melderen.app.ui.HomeFragment;
import com.melderen.app.ui.MainActivity;
import com.melderen.app.ui.PFYSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.io.InputStreamReader;
import java.util.List;

/** Home, keyword home and search. */
public class HomeTest extends AppTestCase {

    /**
     * Fetches one page of the product listing for a keyword straight from the data source.
     */
    private static List<PFYProduct> products(int page, String keyword) {
        return new PFYDataSource().findProductList(page, "JHS", "0", "pfy", keyword).blockingFirst().getMessageHelper().getList();
    }

    @Test
    public void homeAsksForTheFirstCategoryBehindTheSignatureCheck() {
        trapExit();
        // setup stops at the signature check, so the first category's listing is checked through
        // the data source instead.
        assertSignatureCheck(() -> Robolectric.buildActivity(MainActivity.class).setup());

        // The category names come from the raw home_origin resource, a JSON array of strings. The
        // first one is the category checked here.
        String[] categories = new Gson().fromJson(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.home_origin)), String[].class);
        // The first category pages as four products, then two, then none, so loading more ends at
        // page 3.
        assertEquals(4, products(1, categories[0]).size());
        assertEquals(2, products(2, categories[0]).size());
        assertEquals(0, products(3, categories[0]).size());
    }

    @Test
    public void searchShowsItsKeywordUpToTheSignatureCheck() {
        ActivityController<PFYSearchActivity> controller = Robolectric.buildActivity(PFYSearchActivity.class,
                new Intent().putExtra("keyword", "珍珠"));
        trapExit();
        assertSignatureCheck(controller::create);
        // The title is taken from the keyword extra before creation reaches the check.
        assertEquals("珍珠", ((TextView) controller.get().findViewById(R.id.title)).getText().toString());
    }

    private HomeFragment openKeywordHome() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment fragment = HomeFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs what the fragment posted, so its lists are filled before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void keywordHomeShowsTheGroupsAndSearchesATappedKeyword() {
        View view = openKeywordHome().getView();
        // Lists 1 to 3 hold four, three and two keywords. List 4 has no adapter at all.
        assertEquals(4, ((RecyclerView) view.findViewById(R.id.list1)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.list2)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.list3)).getAdapter().getItemCount());
        assertNull(((RecyclerView) view.findViewById(R.id.list4)).getAdapter());

        // Tapping the second keyword of the second group starts search with that keyword as the
        // extra.
        TextView cell = (TextView) ((RecyclerView) view.findViewById(R.id.list2)).getChildAt(1);
        cell.performClick();
        Intent search = nextStarted();
        assertEquals(PFYSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("银饰", search.getStringExtra("keyword"));
    }

    @Test
    public void searchBoxIgnoresABlankKeyword() {
        View view = openKeywordHome().getView();
        ((EditText) view.findViewById(R.id.queryText)).setText("   ");
        // A query of only spaces starts nothing. A padded query is trimmed before it is sent.
        view.findViewById(R.id.search).performClick();
        assertNull(nextStarted());

        ((EditText) view.findViewById(R.id.queryText)).setText(" 手链 ");
        view.findViewById(R.id.search).performClick();
        assertEquals("手链", nextStarted().getStringExtra("keyword"));
    }
}
