/*
 * Settings screen with a notification switch plus logout and account-removal actions. The switch
 * mirrors the system's notification permission, re-read in every onResume, and a toggle only opens
 * a system settings page; the switch is brought back in line when the user returns and onResume
 * runs again. handleLogout and handleUnaccount each ask for confirmation in a dialog, then call
 * the matching PreferenceUtil method and close the screen.
 */
package com.melderen.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_setting);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        TextView titleTextView = findViewById(com.minminaya.R.id.title);
        titleTextView.setText("设置");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Done in onResume rather than onCreate so a change made in system settings shows up as
        // soon as the user comes back.
        Switch pushSwitch = findViewById(R.id.pushSetting);
        NotificationManagerCompat notification = NotificationManagerCompat.from(SettingActivity.this);
        // Detach the previous listener so syncing the state does not reopen the settings page
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(notification.areNotificationsEnabled());
        // Both directions of the toggle run the same code; the switch itself never changes the
        // permission.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent = new Intent();
                try {
                    // From API 26 the app details page for this package is opened; older versions
                    // use the app notification settings action with the package name and uid as
                    // extras.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //8.0及以上
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else {
                        //8.0以下
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    // If starting the first page throws, fall back to the app details page, and
                    // start it only when resolveActivity finds a handler so a missing one does not
                    // throw again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler; choosing cancel only closes the dialog.
     */
    public void handleLogout(View view) {
        new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.mine_logout_title)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    PreferenceUtil.logout();
                    finish();
                }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {

                }).create().show();
    }

    public void handleUnaccount(View view) {
        new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.mine_unaccount_title)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Same flow as handleLogout, but confirming calls PreferenceUtil.unaccount
                    // before closing.
                    PreferenceUtil.unaccount();
                    finish();
                }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {

                }).create().show();
    }
}
