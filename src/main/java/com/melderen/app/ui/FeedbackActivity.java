/*
 * Shows a feedback form. Its submit handler, onSubmitClick, shows a HUD for one second, then shows
 * a thank-you toast and finishes the activity.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("建议反馈");
    }

    public void onSubmitClick(View view) {
        SVProgressHUD progressHUD = new SVProgressHUD(this);
        progressHUD.show();
        // Posting on the tapped view runs the delayed step on the main thread. The HUD is
        // dismissed before finish, so it is not left on a closing window.
        view.postDelayed(() -> {
            progressHUD.dismiss();
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        }, 1000);
    }
}
