/*
 * Initialises the app's shared utilities when the process starts, and keeps a static list of live
 * activities fed by lifecycle callbacks, so static helpers can close screens from anywhere.
 * onCreate sets up the utility singletons before registering the callbacks, then records the
 * install channel once. Each activity is added when created and removed when destroyed, so the
 * list holds activities in creation order. goHome, closeLoginView and lastActivity read that
 * shared list and rely on onCreate having registered the callbacks.
 */
package com.melderen.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.example.mylibrary.datasource.PFYDataSource;
import com.tencent.app.ocr.util.AppUtil;
import com.tencent.app.ocr.util.Constant;
import com.tencent.app.ocr.util.PreferenceUtil;
import com.melderen.app.ui.LoginActivity;
import com.melderen.app.ui.MainActivity;
import com.melderen.app.ui.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class TheApplication extends Application {

    private static final List<Activity> activities = new ArrayList<>();
    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    public static void goHome() {
        // finish() only asks the activity to close, and its entry is removed later through
        // onActivityDestroyed, so this loop does not shrink the list while it walks the indexes.
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

    public static Activity lastActivity() {
        // Gives the most recently created activity not yet destroyed, which is not necessarily the
        // resumed one; throws IndexOutOfBoundsException when the list is empty.
        return activities.get(activities.size() - 1);
    }

    public static void closeLoginView() {
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            // Both screens are finished in one pass, wherever they sit in the stack.
            if ((activity instanceof RegisterActivity) || (activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These inits must come before anything below reads preferences, because PreferenceUtil
        // methods fail on its unset preferences field until init has run.
        AppUtil.init(this);
        PreferenceUtil.init(this);
        PFYDataSource.init(this);
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        String metaChannel = AppUtil.getMetaDataValue(Constant.CHANNEL);
        // Stores the channel only while none is saved, so later launches with different channel
        // meta-data keep the first value, which the log prints as origin next to the current one.
        if (PreferenceUtil.getChannel() == null) {
            PreferenceUtil.setChannel(metaChannel);
        }
        Log.d("Channel", "current=" + metaChannel + ",origin=" + PreferenceUtil.getChannel());
        PreferenceUtil.isAgree();
    }
}
