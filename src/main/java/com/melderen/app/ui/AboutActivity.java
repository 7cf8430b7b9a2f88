/*
 * Shows an info screen: the status bar is styled, the layout is inflated, the back control
 * finishes the activity, and the version view reads "V" plus AppUtil.getVersionName(), so a
 * version name of 1.2 shows as V1.2.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.AppUtil;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status-bar icons over the app colour, with content padded to fit the system
        // windows.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_about);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("关于我们");

        // 展示app版本号
        ((TextView)findViewById(R.id.version)).setText("V" + AppUtil.getVersionName());

    }
}
