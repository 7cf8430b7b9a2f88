package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mylibrary.model.UserInfo;
import com.tencent.app.ocr.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import stubs.StubServer;

/**
 * Base of the tests: the app starts from its manifest (TheApplication), its servers are the stubs
 * of stubs/server, reached through the proxy setting of the build.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startStubs() throws Exception {
        StubServer.start();
    }

    @After
    public void releaseExitAndSchedulers() {
        System.setSecurityManager(null);
        RxJavaPlugins.reset();
    }

    /**
     * PFYDataSource.getInstance() ends the process in any build not signed with the original
     * certificate. Screens that reach it are tested up to that call: from here on the exit it asks
     * for is thrown instead, and the test checks that it was asked for.
     */
    protected static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** Runs the action and checks that it reached the signature check, which asked to exit. */
    protected static void assertSignatureCheck(Runnable action) {
        try {
            action.run();
            fail("the signature check was not reached");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
    }

    protected static void login(String phone) {
        UserInfo user = new UserInfo();
        user.setPhone(phone);
        PreferenceUtil.setUserInfo(user);
    }

    /** Idles the main looper until the condition holds: server answers arrive on other threads. */
    protected static void await(BooleanSupplier condition) {
        assertTrue("timed out", seen(15000, condition));
    }

    /** Idles the main looper for up to this time; says whether the condition held before it ran out. */
    protected static boolean seen(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** Runs what the main looper has due within this time: the screens' postDelayed steps. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view that shows this text, as a user does: for the layouts' android:onClick. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
