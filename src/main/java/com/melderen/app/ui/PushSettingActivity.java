/*
 * Screen with one switch that shows and edits the stored push preference through PreferenceUtil.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

public class PushSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_push_setting);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        TextView titleTextView = findViewById(com.minminaya.R.id.title);
        titleTextView.setText("个性化推送");

        Switch pushSwitch = findViewById(R.id.pushSetting);
        // The stored state is applied before the listener is attached, so showing it does not
        // write it back.
        pushSwitch.setChecked(PreferenceUtil.isPush());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once; nothing else on this screen reads the value.
                PreferenceUtil.setPush(isChecked);
            }
        });
    }
}
