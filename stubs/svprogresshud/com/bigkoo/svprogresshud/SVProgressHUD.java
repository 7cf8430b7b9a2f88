/*
 * Stand-in for the SVProgressHUD library (com.bigkoo:svprogresshud), which no registry serves:
 * only the members the app calls. show() lays a spinning progress over the current screen that
 * takes every touch until dismiss().
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SVProgressHUD {

    private final Activity activity;
    private final FrameLayout overlay;

    public SVProgressHUD(Context context) {
        activity = (Activity) context;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.argb(0x40, 0, 0, 0));
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(context),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        if (overlay.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
