/*
 * Opens the remaining screens one by one and checks what they show and store. Stored contacts,
 * favourites and the push flag go in through PreferenceUtil before a screen opens and are read
 * back after a click. Screens that load from the stub server are awaited on the main looper, and
 * delayed steps after a delete, save or submit are run with idleFor. The favourites test swaps the
 * io scheduler for a TestScheduler to hold one answer back; the base class resets RxJavaPlugins
 * after each test.
 */
package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mylibrary.model.ContactInfo;
import com.jinxuancc.app.R;
import com.melderen.app.ui.AboutActivity;
import com.melderen.app.ui.ActiviesActivity;
import com.melderen.app.ui.AddressAddActivity;
import com.melderen.app.ui.AddressListActivity;
import com.melderen.app.ui.ContactActivity;
import com.melderen.app.ui.DingzhiActivity;
import com.melderen.app.ui.FavListActivity;
import com.melderen.app.ui.FeedbackActivity;
import com.melderen.app.ui.InviteCodeActivity;
import com.melderen.app.ui.JifenActivity;
import com.melderen.app.ui.JinpinActivity;
import com.melderen.app.ui.MessageActivity;
import com.melderen.app.ui.PFYFavListActivity;
import com.melderen.app.ui.PushSettingActivity;
import com.melderen.app.ui.RedPackageActivity;
import com.melderen.app.ui.SettingActivity;
import com.melderen.app.ui.WebViewActivity;
import com.melderen.app.ui.YKGoodsInfoActivity;
import com.tencent.app.ocr.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/** Addresses, lists, favourites, YK goods, settings and the plain screens. */
public class ScreensTest extends AppTestCase {

    /**
     * setup takes the screen through create, start, resume and visible, so its lists are laid out.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ContactInfo contact(String address) {
        ContactInfo contact = new ContactInfo();
        contact.setAddress(address);
        contact.setName("李四");
        contact.setPhone("13800000008");
        return contact;
    }

    @Test
    public void addressListShowsDeletesAndAdds() {
        login("13800000008");
        PreferenceUtil.setContactList(Arrays.asList(contact("北京"), contact("上海")));
        AddressListActivity activity = open(AddressListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        // Deleting removes the stored address at once. The row goes only after a delayed step,
        // which idleFor(1000) runs.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("上海", PreferenceUtil.getContactList().get(0).getAddress());
        idleFor(1000);
        assertEquals(1, list.getChildCount());

        click(activity, "新增地址");
        assertEquals(AddressAddActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addressAddAsksForAddressNameAndPhoneInOrder() {
        login("13800000008");
        AddressAddActivity activity = open(AddressAddActivity.class);
        // The form checks address, then name, then phone. Each save names the first empty field,
        // and filling it lets the next check show. Nothing is stored until all three are set.
        String[] fields = {"地址不能为空", "联系人不能为空", "手机号不能为空"};
        int[] ids = {R.id.contactAddress, R.id.contactName, R.id.contactPhone};
        for (int i = 0; i < ids.length; i++) {
            click(activity, R.id.saveAddress);
            assertEquals(fields[i], ShadowToast.getTextOfLatestToast());
            ((TextView) activity.findViewById(ids[i])).setText("x" + i);
        }
        assertNull(PreferenceUtil.getContactList());
        click(activity, R.id.saveAddress);
        // The saved contact is stored, and the form finishes after a delay within two seconds.
        assertEquals("x0", PreferenceUtil.getContactList().get(0).getAddress());
        idleFor(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactListsShowStoredContactsOrTheEmptyView() {
        login("13800000008");
        PreferenceUtil.setContactList(Collections.singletonList(contact("北京")));
        ActiviesActivity activies = open(ActiviesActivity.class);
        // With one contact, the empty view is hidden. Deleting that contact clears the stored list
        // to null and shows the empty view once the delayed step runs.
        assertEquals(View.GONE, activies.findViewById(R.id.emptyView).getVisibility());
        assertEquals("北京", text(((RecyclerView) activies.findViewById(R.id.recyclerview)).getChildAt(0), R.id.address));
        click(activies, R.id.delete);
        idleFor(1000);
        assertNull(PreferenceUtil.getContactList());
        assertEquals(View.VISIBLE, activies.findViewById(R.id.emptyView).getVisibility());

        // The list is told of a delete at once: a scroll within the HUD's second binds no row gone.
        List<ContactInfo> many = new ArrayList<>();
        // Thirty rows are more than fit on screen, so scrolling has to bind rows that were not yet
        // laid out.
        for (int i = 0; i < 30; i++) {
            many.add(contact("地址" + i));
        }
        PreferenceUtil.setContactList(many);
        RecyclerView rows = open(ActiviesActivity.class).findViewById(R.id.recyclerview);
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        // Scrolling to the end within the delay must still put the last stored address in the last
        // row.
        rows.scrollBy(0, 100000);
        assertEquals("地址29", text(rows.getChildAt(rows.getChildCount() - 1), R.id.address));

        // With nothing to list, this screen shows its empty view and hides its list.
        RedPackageActivity red = open(RedPackageActivity.class);
        assertEquals(View.VISIBLE, red.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, red.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void favouritesShowYKGoodsDetails() {
        login("13800000008");
        // With no favourites stored, the PFY favourites screen shows its empty view and binds no
        // row.
        assertEquals(View.VISIBLE, open(PFYFavListActivity.class).findViewById(R.id.emptyView).getVisibility());

        PreferenceUtil.setFavList(new ArrayList<>(Collections.singletonList("9001")));
        RecyclerView list = open(FavListActivity.class).findViewById(R.id.recyclerview);
        // The row's name comes from the goods detail the stub returns for 9001, loaded off the
        // main thread, hence the wait. A click opens that goods by id.
        await(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.name).equals("精品足金手镯"));
        list.getChildAt(0).performClick();
        assertEquals("9001", nextStarted().getStringExtra("goods_id"));

        // A row rebound to another goods, or a closed screen, takes no late answer: 9001's is held back.
        TestScheduler held = new TestScheduler();
        // Io work is queued on the TestScheduler, so the 9001 request made by this screen stays
        // pending until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        ActivityController<FavListActivity> controller = Robolectric.buildActivity(FavListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.setIoSchedulerHandler(null);
        // Changing the stored list and resuming rebinds the row to 9002, loaded on the real io
        // scheduler.
        PreferenceUtil.setFavList(new ArrayList<>(Collections.singletonList("9002")));
        controller.pause().resume();
        RecyclerView rebound = controller.get().findViewById(R.id.recyclerview);
        await(() -> text(rebound.getChildAt(0), R.id.name).equals("精品足金项链"));
        // The released 9001 answer must not overwrite the row. seen returns false because the old
        // name never shows within two seconds.
        held.triggerActions();
        assertFalse(seen(2000, () -> text(rebound.getChildAt(0), R.id.name).equals("精品足金手镯")));

        // Holds a fresh request, then destroys the screen before releasing it. The released answer
        // must post nothing to the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        held.triggerActions();
        assertFalse(seen(2000, () -> !shadowOf(Looper.getMainLooper()).isIdle()));

        // Each PFY favourite's row asks the PFY shop first, through the signature check.
        trapExit();
        // The stored list still holds 9002 from above, so this screen now has a row to bind.
        assertSignatureCheck(() -> open(PFYFavListActivity.class));
    }

    @Test
    public void ykGoodsGridsOpenTheGoodsDetail() {
        // Each grid loads three goods from the stub. Points goods show their price as an amount
        // with a points suffix.
        RecyclerView points = open(JifenActivity.class).findViewById(R.id.recyclerview);
        await(() -> points.getChildCount() == 3);
        assertEquals("1200积分", text(points.getChildAt(1), R.id.price));
        RecyclerView custom = open(DingzhiActivity.class).findViewById(R.id.recyclerview);
        await(() -> custom.getChildCount() == 3);
        assertEquals("定制黄金名字吊坠", text(custom.getChildAt(0), R.id.name));

        RecyclerView fine = open(JinpinActivity.class).findViewById(R.id.recyclerview);
        await(() -> fine.getChildCount() == 3);
        // Clicking the second row starts the YK goods screen. Opening that intent loads the same
        // goods, with the price shown after a currency sign with one decimal.
        fine.getChildAt(1).performClick();
        Intent goods = nextStarted();
        assertEquals(YKGoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        YKGoodsInfoActivity detail = open(YKGoodsInfoActivity.class, goods);
        await(() -> text(detail.getWindow().getDecorView(), R.id.name).equals("精品足金项链"));
        assertEquals("￥2599.5", text(detail.getWindow().getDecorView(), R.id.price));
    }

    @Test
    public void settingsMirrorNotificationsAndKeepPush() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // With notifications off at system level, the switch starts unchecked. Clicking it opens
        // this app's details page in system settings instead of toggling.
        shadowOf(notifications).setNotificationsEnabled(false);
        SettingActivity setting = open(SettingActivity.class);
        Switch system = setting.findViewById(R.id.pushSetting);
        assertFalse(system.isChecked());
        system.performClick();
        Intent opened = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        assertEquals("package:com.jinxuancc.app", opened.getDataString());

        login("13800000008");
        // Logging out goes through a confirm dialog. Its positive button clears the user and
        // closes settings.
        click(setting, "退出登录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PreferenceUtil.getUserInfo());
        assertTrue(setting.isFinishing());

        // With nothing stored, the push switch starts on, and a click stores push as off.
        Switch push = open(PushSettingActivity.class).findViewById(R.id.pushSetting);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(PreferenceUtil.isPush());
    }

    @Test
    public void plainScreensShowAndCopy() {
        // The version and title are fixed texts. Each copy button puts its value on the clipboard
        // as the primary clip.
        assertEquals("V1.0.0", text(open(AboutActivity.class).getWindow().getDecorView(), R.id.version));
        assertEquals("消息中心", text(open(MessageActivity.class).getWindow().getDecorView(), R.id.title));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        click(open(ContactActivity.class), "复制客服微信");
        assertEquals("wxid_example0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(open(InviteCodeActivity.class), "复制邀请码");
        assertEquals("N92IM9S", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        FeedbackActivity feedback = open(FeedbackActivity.class);
        // Submitting feedback shows the thanks toast and finishes the screen after a delay within
        // a second.
        click(feedback, "提交反馈");
        idleFor(1000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void webViewShowsTitleAndLoadsUrl() {
        // The screen takes its title and the URL to load from two string extras.
        Intent intent = new Intent().putExtra("title", "隐私政策").putExtra("url", "http://config.service.example/privacy.html");
        WebViewActivity activity = open(WebViewActivity.class, intent);
        assertEquals("隐私政策", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("http://config.service.example/privacy.html",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
