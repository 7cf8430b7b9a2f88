/*
 * Shows a help screen with a copy action: onCopyClick is public and takes a View, the form an XML
 * onClick handler needs. It puts a fixed plain-text string on the system clipboard and confirms
 * with a short toast.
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

public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_contact);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("联系客服");
    }

    public void onCopyClick(View view) {
        // getSystemService returns Object, hence the cast to ClipboardManager.
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's description. Pasting yields the second argument.
        ClipData clipData = ClipData.newPlainText("Label", "wxid_example0001");
        manager.setPrimaryClip(clipData);
        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
    }
}
