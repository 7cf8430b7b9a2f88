/*
 * Login screen that checks a typed phone and password first against an account defined in
 * resources, then against the login list returned by PreferenceUtil. On a match it stores a
 * UserInfo through PreferenceUtil.setUserInfo and closes. onCreate must run before onLoginClick,
 * because onLoginClick reads agreeCheck, which onCreate assigns. The three public handlers each
 * take the clicked View and either check credentials or open another screen.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.example.mylibrary.model.LoginInfo;
import com.example.mylibrary.model.UserInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

import java.util.List;

public class LoginActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and read by onLoginClick to enforce consent; it is null until onCreate
     * runs.
     */
    CheckBox agreeCheck;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_login);
        this.findViewById(R.id.back).setOnClickListener((View v) -> {
            finish();
        });
        ((TextView)this.findViewById(com.minminaya.R.id.title)).setText("登录");
        agreeCheck = findViewById(R.id.agreeCheck);
    }

    /**
     * Returns with a toast and no HUD unless the consent box is ticked. Phone and password are
     * read now, before the 1500 ms wait, so edits typed during the wait are not used.
     */
    public void onLoginClick(View v) {
        if (!agreeCheck.isChecked()) {
            Toast.makeText(this, "请先同意隐私政策", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = ((TextView)this.findViewById(R.id.phone)).getText().toString();
        String password = ((TextView)this.findViewById(R.id.password)).getText().toString();
        SVProgressHUD loading = new SVProgressHUD(this);
        loading.show();
        // The runnable is posted through the clicked view and runs on the main thread. Every
        // branch starts by dismissing the HUD shown above.
        v.postDelayed(() -> {
            loading.dismiss();
            // Built-in account, set in the resources, accepted before the locally registered ones
            String builtInPassword = getString(R.string.builtin_password);
            // When the resource password is empty the whole built-in branch is skipped, so only
            // the stored list is checked.
            if (!builtInPassword.isEmpty() && getString(R.string.builtin_phone).equals(phone) && builtInPassword.equals(password)) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUsername(phone);
                userInfo.setPhone(phone);
                // This branch stores the typed password as the token, while the list branch below
                // copies the token saved in the LoginInfo.
                userInfo.setToken(password);
                PreferenceUtil.setUserInfo(userInfo);
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                // A null or empty list falls through to the error toast. Otherwise the first entry
                // whose phone and password both match is used, and the return ends the loop so the
                // error toast is not shown.
                List<LoginInfo> loginInfoList = PreferenceUtil.getLoginInfoList();
                if (loginInfoList != null && !loginInfoList.isEmpty()) {
                    for (LoginInfo loginInfo : loginInfoList) {
                        if (loginInfo.getPhone().equals(phone) && loginInfo.getPassword().equals(password)) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUsername(loginInfo.getUsername());
                            userInfo.setPhone(phone);
                            userInfo.setToken(loginInfo.getToken());
                            PreferenceUtil.setUserInfo(userInfo);
                            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                            this.finish();
                            return;
                        }
                    }
                }
                Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
            }
        }, 1500);
    }

    public void onPrivacyClick(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "隐私政策");
        // WebViewActivity receives the page title and the URL from resources as "title" and "url"
        // extras.
        intent.putExtra("url", getString(R.string.privacy_url));
        startActivity(intent);
    }

    public void onRegisterClick(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        this.startActivity(intent);
    }
}
