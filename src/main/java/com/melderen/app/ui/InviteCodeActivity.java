/*
 * Shows a titled screen with a back button. onCopyClick puts a fixed invite code on the clipboard
 * as plain text and confirms with a short toast.
 */
package com.melderen.app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

public class InviteCodeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.app_status_bar_color).fitsSystemWindows(true).init();
        setContentView(R.layout.activity_invite_code);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        TextView title = findViewById(com.minminaya.R.id.title);
        title.setText("邀请码");
    }

    /**
     * The public one-View signature is the form a layout's android:onClick attribute needs; this
     * class never calls it itself.
     */
    public void onCopyClick(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", "N92IM9S");
        cm.setPrimaryClip(clipData);
        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
    }
}
