/*
 * Message-centre screen that only applies the tinted status bar, sets its title and closes when
 * back is tapped.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

public class MessageActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_message);
        // The back control just finishes the activity, returning to the caller.
        this.findViewById(R.id.back).setOnClickListener(v -> this.finish());
        ((TextView)this.findViewById(com.minminaya.R.id.title)).setText("消息中心");
    }
}
