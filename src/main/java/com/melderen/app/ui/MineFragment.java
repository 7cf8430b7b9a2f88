/*
 * Account tab that reflects the login state stored by PreferenceUtil and routes taps on its rows
 * to other screens. onCreateView caches three views and registers this fragment as the click
 * listener for every row. onClick branches on the view id and sends a user with no stored UserInfo
 * to LoginActivity instead of the order, address, red-package, favourites and feedback screens.
 * refreshLoginStatus runs on every resume and after logout or account removal is confirmed in a
 * dialog, so the page updates without leaving the tab.
 */
package com.melderen.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.model.UserInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.jinxuancc.app.R;
import com.tencent.app.ocr.util.AppUtil;
import com.tencent.app.ocr.util.PreferenceUtil;

import java.io.File;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * These three views are assigned in onCreateView and read by refreshLoginStatus. onResume
     * always follows view creation, so they are set by the time they are used.
     */
    private ImageView portraitView;
    private View unloginView;
    private TextView usernameView;
    private final String channel = AppUtil.getMetaDataValue("CHANNEL");

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Resuming after LoginActivity finishes re-reads PreferenceUtil, so a new login shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.refreshLoginStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Sizes the statusBar placeholder view to the status-bar height so the page content starts
        // below the bar.
        ImmersionBar.setStatusBarView(this, ImmersionBar.getStatusBarHeight(this), view.findViewById(R.id.statusBar));
        portraitView = view.findViewById(R.id.portrait);
        unloginView = view.findViewById(R.id.unlogin);
        usernameView = view.findViewById(R.id.username);
        unloginView.setOnClickListener(this);
        view.findViewById(R.id.order_unpay).setOnClickListener(this);
        view.findViewById(R.id.order_send).setOnClickListener(this);
        view.findViewById(R.id.order).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.privacy).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.unaccount).setOnClickListener(this);
        view.findViewById(R.id.cleanCache).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        // This id comes from the com.minminaya R class, and onClick compares against the same
        // class.
        view.findViewById(com.minminaya.R.id.message).setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);
        view.findViewById(R.id.my_address).setOnClickListener(this);
        view.findViewById(R.id.favList).setOnClickListener(this);
        view.findViewById(R.id.redpackage).setOnClickListener(this);
        view.findViewById(R.id.pushSetting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        // The unlogin view opens the login screen with no check, since it is shown only while
        // logged out.
        if (id == R.id.unlogin) {
            intent = new Intent(this.getContext(), LoginActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.order || id == R.id.order_unpay || id == R.id.order_send) {
            if (PreferenceUtil.getUserInfo() == null) {
                intent = new Intent(this.getContext(), LoginActivity.class);
                this.startActivity(intent);
            } else {
                intent = new Intent(this.getContext(), OrderListActivity.class);
                // The clicked view id itself is passed as "type". OrderListActivity compares it
                // against these same three ids to choose its title.
                intent.putExtra("type", id);
                this.startActivity(intent);
            }
        } else if (id == R.id.privacy) {
            intent = new Intent(this.getContext(), WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", this.getString(R.string.privacy_url));
            this.startActivity(intent);
        } else if (id == R.id.about) {
            intent = new Intent(this.getContext(), AboutActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.my_address) {
            if (PreferenceUtil.getUserInfo() == null) {
                intent = new Intent(this.getContext(), LoginActivity.class);
                this.startActivity(intent);
            } else {
                intent = new Intent(this.getContext(), AddressListActivity.class);
                this.startActivity(intent);
            }
        } else if (id == R.id.redpackage) {
            if (PreferenceUtil.getUserInfo() == null) {
                intent = new Intent(this.getContext(), LoginActivity.class);
                this.startActivity(intent);
            } else {
                intent = new Intent(this.getContext(), RedPackageActivity.class);
                this.startActivity(intent);
            }
        } else if (id == R.id.favList) {
            if (PreferenceUtil.getUserInfo() == null) {
                intent = new Intent(this.getContext(), LoginActivity.class);
                this.startActivity(intent);
            } else {
                intent = new Intent(this.getContext(), PFYFavListActivity.class);
                this.startActivity(intent);
            }
        } else if (id == R.id.setting) {
            intent = new Intent(this.getContext(), SettingActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.logout) {
            this.handleLogout();
        } else if (id == R.id.unaccount) {
            this.handleUnaccount();
        } else if (id == R.id.cleanCache) {
            v.postDelayed(() -> Toast.makeText(MineFragment.this.getContext(), "已清理缓存", Toast.LENGTH_SHORT).show(), 1000);
        } else if (id == R.id.feedback) {
            if (PreferenceUtil.getUserInfo() == null) {
                intent = new Intent(this.getContext(), LoginActivity.class);
                this.startActivity(intent);
            } else {
                intent = new Intent(this.getContext(), FeedbackActivity.class);
                this.startActivity(intent);
            }
        } else if (id == com.minminaya.R.id.message) {
            intent = new Intent(this.getContext(), MessageActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.pushSetting) {
            intent = new Intent(this.getContext(), PushSettingActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * A null UserInfo counts as logged out. In that state the username is hidden, the default
     * portrait and the unlogin view are shown, and the logout and unaccount rows are made
     * invisible and disabled so they cannot trigger onClick. When logged in, the phone number is
     * shown as the name and the rows are re-enabled.
     */
    private void refreshLoginStatus() {
        UserInfo userInfo = PreferenceUtil.getUserInfo();
        if (userInfo == null) {
            this.unloginView.setVisibility(View.VISIBLE);
            this.usernameView.setVisibility(View.GONE);
            this.portraitView.setImageResource(R.mipmap.mine_portrait);
            // getView is non-null here because this method runs only from onResume and from dialog
            // callbacks, both after the view exists.
            this.getView().findViewById(R.id.logout).setVisibility(View.INVISIBLE);
            this.getView().findViewById(R.id.logout).setEnabled(false);
            this.getView().findViewById(R.id.unaccount).setVisibility(View.INVISIBLE);
            this.getView().findViewById(R.id.unaccount).setEnabled(false);
        } else {
            this.unloginView.setVisibility(View.GONE);
            this.usernameView.setVisibility(View.VISIBLE);
            this.usernameView.setText(userInfo.getPhone());
            this.getView().findViewById(R.id.logout).setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.logout).setEnabled(true);
            this.getView().findViewById(R.id.unaccount).setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.unaccount).setEnabled(true);
            // Glide.with(this) ties the load to the fragment's lifecycle. The placeholder shows
            // until the avatar loads, and CircleCrop makes the image round.
            Glide.with(this)
                    .load(userInfo.getAvatar())
                    .placeholder(R.mipmap.mine_portrait_login)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(this.portraitView);
        }
    }

    /**
     * Asks for confirmation first. OK calls PreferenceUtil.logout and then refreshes, so the page
     * switches to the logged-out state. Cancel only closes the dialog.
     */
    public void handleLogout() {
        new AlertDialog.Builder(this.getContext())
                .setTitle(R.string.mine_logout_title)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                    PreferenceUtil.logout();
                    MineFragment.this.refreshLoginStatus();
                })
                .setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> {

                }).create()
                .show();
    }

    /**
     * Follows the same confirm-then-refresh flow as handleLogout, but calls
     * PreferenceUtil.unaccount instead.
     */
    public void handleUnaccount() {
        new AlertDialog.Builder(this.getContext())
                .setTitle(R.string.mine_unaccount_title)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                    PreferenceUtil.unaccount();
                    MineFragment.this.refreshLoginStatus();
                })
                .setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> {

                }).create()
                .show();
    }

    private void cleanDir(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files){
                f.delete();
            }
        }
    }
}
