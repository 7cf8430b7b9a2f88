/*
 * Checks the data sources and the stored preferences directly against the stub servers, with no
 * screen built. Each data source call is read with blockingFirst, so the request finishes before
 * its assertion runs. PreferenceUtil is driven through login, logout and unaccount to show which
 * stored lists belong to which phone. PFYDataSource is made with its constructor, not getInstance,
 * which the base class notes ends the process, so these tests run without trapExit.
 */
package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.datasource.PayDataSource;
import com.example.mylibrary.datasource.YKDataSource;
import com.example.mylibrary.model.LoginInfo;
import com.example.mylibrary.model.OrderInfo;
import com.example.mylibrary.model.PFYEntity;
import com.example.mylibrary.model.PFYResult;
import com.tencent.app.ocr.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The data sources and stored preferences the screens rest on. */
public class DataTest extends AppTestCase {

    @Test
    public void pfyCodesAndProducts() {
        PFYDataSource pfy = new PFYDataSource();
        // The image code the stub hands out is reused below. Prefixing it with "x" makes a wrong
        // code, which must give no entity, while the code as given must give one.
        Object imageCode = pfy.getImageCode("device-1").blockingFirst().getMessageHelper().getEntity();
        assertNotNull(imageCode);
        PFYResult<PFYEntity> wrong = pfy.getCode("13800000010", "device-1", "x" + imageCode).blockingFirst();
        assertNull(wrong.getMessageHelper().getEntity());
        assertNotNull(pfy.getCode("13800000010", "device-1", imageCode.toString()).blockingFirst().getMessageHelper().getEntity());

        // For these type and category arguments, page 1 of the listing holds two products.
        assertEquals(2, pfy.findProductListByType(1, "JHS", "0", "首饰", "戒指").blockingFirst().getMessageHelper().getList().size());
        // An unknown product id answers with a null entity rather than an error, so callers must
        // handle null.
        assertNull(pfy.findProductDetail("999").blockingFirst().getMessageHelper().getEntity());
    }

    @Test
    public void ykCallsAnswerFromTheShop() {
        // Unlike PFY's, this singleton is taken through getInstance without trapExit.
        YKDataSource yk = YKDataSource.getInstance();
        // appConfig is accepted for the app's own package and refused for another.
        assertTrue(yk.appConfig("com.jinxuancc.app", "origin").blockingFirst().isSuccess());
        assertFalse(yk.appConfig("com.other.app", "origin").blockingFirst().isSuccess());
        assertEquals(3, yk.getGoodsCategory().blockingFirst().size());
        // Category and keyword are alternative filters. With category 31, page 1 has two goods and
        // page 2 has none, which is how paging ends. With the keyword alone there is one good.
        assertEquals(2, yk.getGoodsListByCategory(1, "31", null).blockingFirst().getData().getGoodsListPage().getData().size());
        assertEquals(1, yk.getGoodsListByCategory(1, null, "银手链").blockingFirst().getData().getGoodsListPage().getData().size());
        assertEquals(0, yk.getGoodsListByCategory(2, "31", null).blockingFirst().getData().getGoodsListPage().getData().size());
        assertEquals("9003", yk.getGoodsInfo("9003").blockingFirst().getData().getGoodsDetail().getGoods_id());
        // Goods id 0 comes back unsuccessful instead of throwing.
        assertFalse(yk.getGoodsInfo("0").blockingFirst().isSuccess());
        assertTrue(yk.getGoldPrice().blockingFirst().isSuccess());
        assertTrue(yk.getGlobalPrice().blockingFirst().isSuccess());
        assertTrue(yk.getNewsList(1).blockingFirst().isSuccess());
        assertTrue(yk.getTradeClass().blockingFirst().isSuccess());
        assertTrue(yk.getGoldPriceList().blockingFirst().isSuccess());
        // An empty phone number is refused.
        assertFalse(yk.sendSMS("").blockingFirst().isSuccess());
    }

    @Test
    public void signatureFingerprintIsTheCertificatesSha1() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo app = packageManager.getPackageInfo("com.jinxuancc.app", PackageManager.GET_SIGNATURES);
        // The package's only signature is three fixed bytes, so the expected fingerprint is fixed.
        // getSignatureFingerprint must hash those bytes with SHA-1 and print twenty lowercase hex
        // pairs joined by colons.
        app.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(packageManager).installPackage(app);
        assertEquals("70:37:80:71:98:c2:2a:7d:2b:08:07:37:1d:76:37:79:a8:4f:df:cf",
                PayDataSource.getSignatureFingerprint(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void userListsAreKeptPerPhone() {
        // Favourites and cart are stored per logged-in phone. Switching to a second phone shows
        // empty lists, and switching back shows the first phone's lists again.
        login("13800000012");
        PreferenceUtil.setFavList(Collections.singletonList("101"));
        PreferenceUtil.setCartList(Collections.singletonList(GoodsTest.cartItem(101, "3299.00")));
        login("13800000013");
        assertEquals(0, PreferenceUtil.getFavList().size());
        assertEquals(0, PreferenceUtil.getCartList().size());
        PreferenceUtil.setOrderList(Collections.singletonList(new OrderInfo()));

        // With no user logged in, setFavList leaves nothing behind: the list read back is still
        // empty.
        PreferenceUtil.logout();
        PreferenceUtil.setFavList(Collections.singletonList("202"));
        assertEquals(0, PreferenceUtil.getFavList().size());
        // The first phone's favourite survived another user's session and a logout.
        login("13800000012");
        assertEquals(Collections.singletonList("101"), PreferenceUtil.getFavList());
        // An empty favourites list reads back empty, but an empty contact list reads back null, so
        // callers of getContactList must check for null.
        PreferenceUtil.setFavList(Collections.emptyList());
        assertEquals(0, PreferenceUtil.getFavList().size());
        PreferenceUtil.setContactList(Collections.emptyList());
        assertNull(PreferenceUtil.getContactList());
    }

    @Test
    public void unaccountClearsTheUsersDataAndAccounts() {
        PreferenceUtil.setLoginInfoList(Collections.singletonList(new LoginInfo()));
        login("13800000014");
        PreferenceUtil.setCartList(Collections.singletonList(GoodsTest.cartItem(101, "3299.00")));
        login("13800000015");
        PreferenceUtil.setCartList(Collections.singletonList(GoodsTest.cartItem(202, "199.00")));

        // unaccount clears the current user and the stored login list. Only the current phone's
        // cart is cleared, though: the earlier phone's one-item cart is still there afterwards.
        PreferenceUtil.unaccount();
        assertNull(PreferenceUtil.getUserInfo());
        assertNull(PreferenceUtil.getLoginInfoList());
        login("13800000015");
        assertEquals(0, PreferenceUtil.getCartList().size());
        login("13800000014");
        assertEquals(1, PreferenceUtil.getCartList().size());
    }
}
