/*
 * Checks start-up and application-level calls: the default channel, MainActivity's tabs and pager
 * staying in step, a stored channel surviving a restart, TheApplication's record of live
 * activities, the FileProvider authority and the mobile-number pattern. startOnMine is shared with
 * AccountTest.
 */
package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jinxuancc.app.R;
import com.melderen.app.ui.HomeOriginFragment;
import com.melderen.app.ui.LoginActivity;
import com.melderen.app.ui.MainActivity;
import com.melderen.app.ui.RegisterActivity;
import com.tencent.app.ocr.util.Constant;
import com.tencent.app.ocr.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Start and the application's public calls. */
public class AppTest extends AppTestCase {

    /** MainActivity opened on the mine tab, before the first layout, so the home page is not made. */
    static ActivityController<MainActivity> startOnMine() {
        // Only created, so the pager can be moved before start, resume and visible lay it out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        return controller.start().resume().visible();
    }

    @Test
    public void startKeepsTabsAndPagesInStep() {
        // On a fresh install the stored channel is the origin one.
        assertEquals(Constant.CHANNEL_ORIGIN, PreferenceUtil.getChannel());
        MainActivity activity = startOnMine().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TabLayout tabs = activity.findViewById(R.id.tab);
        // Three tabs; moving the pager to page 2 also selected tab 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, pager.getCurrentItem());
        // No home page fragment was made while opening on the mine tab.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(page instanceof HomeOriginFragment);
        }

        // The pages beside the shopping tab include the home page, whose product grid asks
        // PFYDataSource.getInstance() at once.
        trapExit();
        // Selecting tab 1 creates the pages beside it, including home, so the select runs inside
        // the assertSignatureCheck helper from AppTestCase.
        assertSignatureCheck(() -> tabs.getTabAt(1).select());
        // The pager follows the selected tab.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void originChannelIsStoredOnce() {
        PreferenceUtil.setChannel(Constant.CHANNEL_HUAWEI);
        RuntimeEnvironment.getApplication().onCreate();
        // A channel already stored survives another onCreate; origin is written only when none is
        // there.
        assertEquals(Constant.CHANNEL_HUAWEI, PreferenceUtil.getChannel());
    }

    @Test
    public void applicationTracksLiveActivities() {
        MainActivity main = startOnMine().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // lastActivity is the most recently created live activity.
        assertSame(register, TheApplication.lastActivity());

        TheApplication.closeLoginView();
        assertTrue(login.isFinishing());
        // closeLoginView finishes both the login and the register screens.
        assertTrue(register.isFinishing());

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TheApplication.goHome();
        assertTrue(other.isFinishing());
        // goHome finishes the login screen but leaves MainActivity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void fileProviderGivesContentUris() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.jinxuancc.app.fileprovider", file);
        // The files directory maps to the files path under this authority.
        assertEquals("content://com.jinxuancc.app.fileprovider/files/a.txt", uri.toString());
    }

    @Test
    public void mobileNumbersMatchWhole() {
        // Eleven digits starting 13 pass. Ten digits, a leading space or a 12 prefix fail, so the
        // pattern must match the whole string.
        assertTrue(Constant.isMobile("13812345678"));
        assertFalse(Constant.isMobile("1381234567"));
        assertFalse(Constant.isMobile(" 13812345678"));
        assertFalse(Constant.isMobile("12812345678"));
    }
}
