/*
 * Drives LoginActivity, RegisterActivity and MainActivity's mine tab under Robolectric, checking
 * toasts, PreferenceUtil state and the intents each tap starts. It uses AppTestCase helpers: click
 * by text or id, idleFor, await, nextStarted and the one-argument login. StubServer supplies the
 * SMS codes. The tests cover consent before login, no accepted account until one is stored, code
 * fetching and countdown, the order of registration checks, which mine entries need login, and
 * logout or account removal after a dialog.
 */
package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.mylibrary.model.LoginInfo;
import com.jinxuancc.app.R;
import com.melderen.app.ui.AboutActivity;
import com.melderen.app.ui.AddressListActivity;
import com.melderen.app.ui.FeedbackActivity;
import com.melderen.app.ui.LoginActivity;
import com.melderen.app.ui.MainActivity;
import com.melderen.app.ui.MessageActivity;
import com.melderen.app.ui.OrderListActivity;
import com.melderen.app.ui.PFYFavListActivity;
import com.melderen.app.ui.PushSettingActivity;
import com.melderen.app.ui.RedPackageActivity;
import com.melderen.app.ui.RegisterActivity;
import com.melderen.app.ui.SettingActivity;
import com.melderen.app.ui.WebViewActivity;
import com.tencent.app.ocr.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.StubServer;

/** Login, register, mine and the order list. */
public class AccountTest extends AppTestCase {

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a new LoginActivity each call, sets consent, taps 登录 by its text, then lets 1500 ms
     * pass so the check and its toast complete.
     */
    private static LoginActivity login(String phone, String password, boolean agree) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phone, phone);
        type(activity, R.id.password, password);
        ((CheckBox) activity.findViewById(R.id.agreeCheck)).setChecked(agree);
        click(activity, "登录");
        idleFor(1500);
        return activity;
    }

    @Test
    public void loginAsksForConsentFirst() {
        // Without consent the login is refused before the credentials matter, and no user is
        // stored.
        login("10000000000", "PASSWORD_PLACEHOLDER", false);
        assertEquals("请先同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceUtil.getUserInfo());
    }

    @Test
    public void loginHasNoBuiltInAccountUnlessOneIsSet() {
        // With no stored account list, both a sample number and empty fields are refused, so no
        // account is built in.
        for (String[] account : new String[][]{{"10000000000", "PASSWORD_PLACEHOLDER"}, {"", ""}}) {
            LoginActivity activity = login(account[0], account[1], true);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertNull(PreferenceUtil.getUserInfo());
            // A failed login keeps the screen open.
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void loginChecksRegisteredAccountsPasswords() {
        LoginInfo account = new LoginInfo();
        account.setUsername("13800000003");
        account.setPhone("13800000003");
        account.setPassword("secret");
        // The stored list is what login compares against: same phone, wrong password is refused,
        // right one stores the user.
        PreferenceUtil.setLoginInfoList(Collections.singletonList(account));

        LoginActivity wrong = login("13800000003", "wrong", true);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        login("13800000003", "secret", true);
        // A successful login stores a user whose phone is the typed number.
        assertEquals("13800000003", PreferenceUtil.getUserInfo().getPhone());
    }

    @Test
    public void loginLinksOpenPrivacyAndRegister() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Links are found by their visible text.
        click(activity, "《隐私政策》");
        Intent privacy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy link passes the privacy_url string resource as the url extra.
        assertEquals(activity.getString(R.string.privacy_url), privacy.getStringExtra("url"));
        click(activity, "注册账号");
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerFetchesACodeAndCountsDown() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty phone is refused before any request is sent.
        click(activity, "获取验证码");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.phone, "13800000004");
        click(activity, "获取验证码");
        View fetch = activity.findViewById(R.id.fetchCode);
        // The button turns disabled once the code request succeeds; await polls until then.
        await(() -> !fetch.isEnabled());
        // The stub server recorded a code for this number.
        assertNotNull(StubServer.smsCode("13800000004"));
        idleFor(1000);
        // One second after sending, the label reads 59s, a countdown in whole seconds.
        assertEquals("59s", ((TextView) fetch).getText().toString());
    }

    @Test
    public void registerChecksConsentPasswordAndCode() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.phone, "13800000005");
        click(activity, "获取验证码");
        // Waits for the code so the later steps do not race the request.
        await(() -> StubServer.smsCode("13800000005") != null);
        // Checks run in this order: consent, then an empty password, then the code.
        click(activity, "注册");
        assertEquals("请先同意隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.agreeCheck)).setChecked(true);
        click(activity, "注册");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.password, "secret");
        type(activity, R.id.code, "wrong");
        click(activity, "注册");
        // A wrong code goes through the server, hence await, and stores no account.
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PreferenceUtil.getLoginInfoList());

        type(activity, R.id.code, StubServer.smsCode("13800000005"));
        click(activity, "注册");
        // Registration closes the screen and stores an account with the phone, the password and a
        // token.
        await(activity::isFinishing);
        LoginInfo account = PreferenceUtil.getLoginInfoList().get(0);
        assertEquals("13800000005", account.getPhone());
        assertEquals("secret", account.getPassword());
        assertNotNull(account.getToken());
    }

    /**
     * Taps the id and returns the class that the next started intent names.
     */
    private static String opened(MainActivity activity, int id) {
        click(activity, id);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void mineAsksForLoginOnGatedEntries() {
        MainActivity activity = AppTest.startOnMine().get();
        // Logged out: the login prompt shows and logout is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.logout).getVisibility());
        // Each of these entries sends a logged-out user to LoginActivity instead of its own
        // screen.
        for (int id : new int[]{R.id.unlogin, R.id.order, R.id.order_unpay, R.id.order_send, R.id.my_address,
                R.id.redpackage, R.id.favList, R.id.feedback}) {
            assertEquals(LoginActivity.class.getName(), opened(activity, id));
        }
        // These open without login.
        assertEquals(AboutActivity.class.getName(), opened(activity, R.id.about));
        assertEquals(SettingActivity.class.getName(), opened(activity, R.id.setting));
        assertEquals(MessageActivity.class.getName(), opened(activity, R.id.message));
        assertEquals(PushSettingActivity.class.getName(), opened(activity, R.id.pushSetting));
        click(activity, R.id.privacy);
        assertEquals("用户协议", nextStarted().getStringExtra("title"));
        click(activity, R.id.cleanCache);
        // The cache toast appears after a second passes.
        idleFor(1000);
        assertEquals("已清理缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineOpensEntriesAndOrderListsByKind() {
        // Logged in first, so the name shows the phone and the gated entries open their own
        // screens.
        login("13800000006");
        MainActivity activity = AppTest.startOnMine().get();
        assertEquals("13800000006", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        assertEquals(AddressListActivity.class.getName(), opened(activity, R.id.my_address));
        assertEquals(RedPackageActivity.class.getName(), opened(activity, R.id.redpackage));
        assertEquals(PFYFavListActivity.class.getName(), opened(activity, R.id.favList));
        assertEquals(FeedbackActivity.class.getName(), opened(activity, R.id.feedback));

        // Each order entry starts OrderListActivity; the test rebuilds it from that intent to
        // check that the title follows the entry tapped.
        int[] kinds = {R.id.order, R.id.order_unpay, R.id.order_send};
        String[] titles = {"退款售后订单", "待支付订单", "待发货订单"};
        for (int i = 0; i < kinds.length; i++) {
            click(activity, kinds[i]);
            Intent orders = nextStarted();
            assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
            OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, orders).setup().get();
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void mineLogoutAndUnaccountAskFirst() {
        login("13800000007");
        // One favorite stored before removing the account.
        PreferenceUtil.setFavList(Collections.singletonList("101"));
        MainActivity activity = AppTest.startOnMine().get();

        click(activity, R.id.logout);
        // Cancelling the logout dialog keeps the user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main looper by the dialog click.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PreferenceUtil.getUserInfo());

        click(activity, R.id.unaccount);
        // Confirming account removal clears the user and shows the login prompt again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PreferenceUtil.getUserInfo());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlogin).getVisibility());
        login("13800000007");
        // Logging back in with the same phone finds no favorites, so account removal also cleared
        // them.
        assertEquals(0, PreferenceUtil.getFavList().size());

        click(activity, R.id.logout);
        // Confirming logout clears the user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PreferenceUtil.getUserInfo());
    }
}
