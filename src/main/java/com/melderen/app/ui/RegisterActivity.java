/*
 * Registration screen where the user asks for an SMS code for a phone number, then submits the
 * code and a password. onFetchCodeClick calls YKDataSource.sendSMS and, on a successful reply,
 * starts timerCode's 60-second lockout of the fetch button. onRegisterClick checks the agreement
 * box and the password, then calls loginByPhone; on success it appends a LoginInfo built from the
 * phone, password and returned token to the list kept by PreferenceUtil and closes the screen.
 * Both network calls run on an IO thread and report back on the main thread, where the progress
 * indicator is dismissed on every outcome.
 */
package com.melderen.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.example.mylibrary.datasource.YKDataSource;
import com.example.mylibrary.model.LoginInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends AppCompatActivity {

    TextView nameTextView;
    TextView phoneTextView;
    TextView codeTextView;
    TextView passwordTextView;
    TextView fetchCodeView;
    CheckBox agreeCheck;

    /**
     * Seconds left in the countdown shown on fetchCodeView; reset to 60 each time a countdown
     * starts.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_register);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        TextView titleTextView = findViewById(com.minminaya.R.id.title);
        titleTextView.setText("注册");

        nameTextView = findViewById(R.id.username);
        passwordTextView = findViewById(R.id.password);
        phoneTextView = findViewById(R.id.phone);
        codeTextView = findViewById(R.id.code);
        fetchCodeView = findViewById(R.id.fetchCode);
        agreeCheck = findViewById(R.id.agreeCheck);
    }

    /**
     * Takes a View so it can act as a click handler. Only an empty phone number is rejected
     * locally; any other text is sent as typed.
     */
    public void onFetchCodeClick(View view) {
        String phone = phoneTextView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        SVProgressHUD svProgressHUD = new SVProgressHUD(RegisterActivity.this);
        svProgressHUD.show();
        YKDataSource.getInstance().sendSMS(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            svProgressHUD.dismiss();
            // A reply that is not a success closes the indicator without a message and without
            // starting the countdown.
            if (res.isSuccess()) {
                timerCode();
            }
        }, throwable -> {
            svProgressHUD.dismiss();
            Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
        });
    }

    public void onRegisterClick(View view) {
        String phone = phoneTextView.getText().toString();
        String code = codeTextView.getText().toString();
        String password = passwordTextView.getText().toString();

        // The agreement check runs first, so its message is shown even when the password is also
        // empty.
        if (!agreeCheck.isChecked()) {
            Toast.makeText(this, "请先同意隐私政策", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        SVProgressHUD svProgressHUD = new SVProgressHUD(RegisterActivity.this);
        svProgressHUD.show();
        // The phone and code are sent without a local emptiness check, so the server's reply
        // decides.
        YKDataSource.getInstance().loginByPhone(phone, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            svProgressHUD.dismiss();
            if (res.isSuccess()) {
                LoginInfo loginInfo = new LoginInfo();
                // The phone number is used as the username as well as the phone; the token comes
                // from the login reply.
                loginInfo.setUsername(phone);
                loginInfo.setPassword(password);
                loginInfo.setPhone(phone);
                loginInfo.setToken(res.getData().getToken_mobile());

                List<LoginInfo> loginInfoList = PreferenceUtil.getLoginInfoList();
                // With no stored list yet, a new one is started; each success appends, so
                // registering the same phone twice leaves two entries.
                if (loginInfoList == null) {
                    loginInfoList = new ArrayList<>();
                }
                loginInfoList.add(loginInfo);
                PreferenceUtil.setLoginInfoList(loginInfoList);
                Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();

                finish();
            } else {
                Toast.makeText(this, "短信验证码错误", Toast.LENGTH_SHORT).show();
            }
        }, throwable -> {
            svProgressHUD.dismiss();
            // A network failure shows the same wrong-code message as a rejected code.
            Toast.makeText(this, "短信验证码错误", Toast.LENGTH_SHORT).show();
        });
    }

    public void onLoginClick(View view) {
        finish();
    }

    public void onPrivacyClick(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        String url = getString(R.string.privacy_url);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void timerCode(){
        // A second code sent while the countdown runs leaves that one counting alone.
        if (!fetchCodeView.isEnabled()) {
            return;
        }
        // The countdown state lives in time and in the button's enabled flag; disabling it here is
        // what makes the check above skip a second start.
        time = 60;
        fetchCodeView.setEnabled(false);
        // Ticks once per second on the view's queue: the first tick shows 59s, the tick that
        // reaches 0 shows 0s, and the next drops time to -1, restores the label and re-enables the
        // button, about 61 seconds in all.
        fetchCodeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                time--;
                if(time<0){
                    fetchCodeView.setEnabled(true);
                    fetchCodeView.setText("获取验证码");
                } else {
                    fetchCodeView.setText(time + "s");
                    fetchCodeView.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }
}
