/*
 * Exercises the order and pay screen with two cart lines, at counts 1 and 2, after logging in with
 * one stored address. The screen totals the lines, shows the first address, sends the user to add
 * an address when none is stored, and asks before leaving. It pays through WeChat: without the
 * app, a toast refuses; with it, the pay page loads in a WebView and its weixin link is handed to
 * the system. Resuming the screen polls the order state, which the stub leaves unpaid, so the
 * order is kept.
 */
package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.mylibrary.model.CartItem;
import com.example.mylibrary.model.ContactInfo;
import com.jinxuancc.app.R;
import com.melderen.app.ui.AddressAddActivity;
import com.melderen.app.ui.OrderPayActivity;
import com.tencent.app.ocr.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Order and pay. Rows fetch their product through the signature check: not laid out here. */
public class OrderPayTest extends AppTestCase {

    @Before
    public void loginWithAddress() {
        // Every test starts logged in with one address, which the screen reads when created. A
        // test that needs no address clears it before opening.
        login("13800000001");
        ContactInfo contact = new ContactInfo();
        contact.setName("张三");
        contact.setPhone("13800000002");
        contact.setAddress("深圳市南山区");
        PreferenceUtil.setContactList(Collections.singletonList(contact));
    }

    private static ActivityController<OrderPayActivity> openOrder() {
        // The two lines are 3299.00 at count 1 and 199.00 at count 2.
        ArrayList<CartItem> items = new ArrayList<>();
        items.add(GoodsTest.cartItem(101, "3299.00"));
        CartItem two = GoodsTest.cartItem(202, "199.00");
        two.setCount(2);
        items.add(two);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("goods_list", items);
        // Create, start and resume run in turn, so each test reads the resumed screen.
        return Robolectric.buildActivity(OrderPayActivity.class, intent).create().start().resume();
    }

    private static String text(OrderPayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void orderShowsCountTotalAndTheFirstAddress() {
        OrderPayActivity activity = openOrder().get();
        // The count is 1 + 2 = 3, and the total is 3299.00 + 2 × 199.00 = 3697.0, shown with one
        // decimal.
        assertEquals("共3件", text(activity, R.id.totalCount));
        assertEquals("￥3697.0", text(activity, R.id.totalPrice));
        assertEquals("张三", text(activity, R.id.name));
        assertEquals("13800000002", text(activity, R.id.phone));
        assertEquals("深圳市南山区", text(activity, R.id.address));
    }

    @Test
    public void orderWithoutAddressOpensAddressAddAndCloses() {
        // With no stored address, the screen starts the address form and finishes itself at once.
        PreferenceUtil.setContactList(null);
        OrderPayActivity activity = openOrder().get();
        assertEquals(AddressAddActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksFirst() {
        OrderPayActivity activity = openOrder().get();
        // Back does not leave at once. Only the dialog's positive button, run through the looper,
        // finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payNeedsWeChat() {
        OrderPayActivity activity = openOrder().get();
        // Without the WeChat package installed, paying stops at a toast.
        click(activity, "立即支付");
        assertEquals("您未安装微信，无法使用微信支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidOrderIsKeptInTheOrderList() throws Exception {
        // A bare PackageInfo with WeChat's package name is enough for the screen to count the app
        // as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ActivityController<OrderPayActivity> controller = openOrder();
        click(controller.get(), "立即支付");

        // The browser's part: the pay page sends it to a weixin:// URL, which the app opens.
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The pay page's WebView is added last to the decor view after the stub answers on another
        // thread, so the test waits for it.
        await(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof WebView);
        WebView page = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        String html = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(page).getLastLoadedUrl()).build())
                .execute().body().string();
        Matcher weixin = Pattern.compile("weixin://[^\"]+").matcher(html);
        assertTrue(weixin.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, weixin.group());
        shadowOf(Looper.getMainLooper()).idle();
        // The screen starts an intent whose data is exactly that URL.
        assertEquals(weixin.group(), nextStarted().getDataString());

        // Back from WeChat: the status is polled, and stays unpaid.
        controller.pause().resume();
        // Pausing and resuming stands for coming back from WeChat. The poll answers unpaid, the
        // failure toast shows, and the one order stays in the stored list.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PreferenceUtil.getOrderList().size());
    }
}
