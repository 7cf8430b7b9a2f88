/*
 * Collects an address, a contact name and a phone number and appends them as one ContactInfo to
 * the list that PreferenceUtil stores. The fields are checked in the order address, name, phone,
 * and the first empty one shows a toast and stops the save. On success the list is written at
 * once, and a HUD shows for two seconds before the activity finishes and returns to its caller.
 */
package com.melderen.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.example.mylibrary.model.ContactInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAddActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.app_status_bar_color)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_address);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title)).setText("填写地址");

        findViewById(R.id.saveAddress).setOnClickListener(v -> {
            String address = ((TextView)findViewById(R.id.contactAddress)).getText().toString();
            // TextUtils.isEmpty is true only for null or length 0, so a field holding only spaces
            // passes.
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String name = ((TextView)findViewById(R.id.contactName)).getText().toString();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = ((TextView)findViewById(R.id.contactPhone)).getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            SVProgressHUD progressHUD = new SVProgressHUD(this);
            progressHUD.show();
            ContactInfo item = new ContactInfo();
            item.setAddress(address);
            item.setName(name);
            item.setPhone(phone);
            // Reads the current stored list, or a new empty one, so the new contact is appended
            // rather than replacing earlier ones.
            List<ContactInfo> contactInfos = PreferenceUtil.getContactList() != null ? PreferenceUtil.getContactList() : new ArrayList<>();
            contactInfos.add(item);
            PreferenceUtil.setContactList(contactInfos);

            // Posting on the clicked view runs the delay on the main thread. The save is already
            // done before the two seconds start.
            v.postDelayed(() -> {
                progressHUD.dismiss();
                finish();
            }, 2000);
        });
    }

}
