/*
 * Drives the goods detail screen and the cart fragment against the stub server. Each goods screen
 * is opened by fetching its product from the stub and passing it as an extra, then created under
 * trapExit, since creation reaches the signature check. The half-built activity that remains is
 * still read and clicked. Fav, cart and buy are checked logged out, where each starts the login
 * screen, and logged in, where they change the stored lists or start the pay screen. The cart
 * fragment sits in a bare AppCompatActivity, and its settle button passes on only the ticked rows.
 */
package com.melderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mylibrary.datasource.PFYDataSource;
import com.example.mylibrary.model.CartItem;
import com.example.mylibrary.model.PFYProduct;
import com.jinxuancc.app.R;
import com.melderen.app.ui.LoginActivity;
import com.melderen.app.ui.OrderPayActivity;
import com.melderen.app.ui.PFYGoodsInfoActivity;
import com.melderen.app.ui.ShoppingFragment;
import com.tencent.app.ocr.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Goods and cart. */
public class GoodsTest extends AppTestCase {

    /** Opens the goods as the product grids do, with the product as the goods_id extra. */
    private PFYGoodsInfoActivity openGoods(String id) {
        // The goods_id extra carries the whole product object fetched from the stub, not an id
        // string.
        PFYProduct product = new PFYDataSource().findProductDetail(id).blockingFirst().getMessageHelper().getEntity();
        ActivityController<PFYGoodsInfoActivity> controller =
                Robolectric.buildActivity(PFYGoodsInfoActivity.class, new Intent().putExtra("goods_id", product));
        // The exit must be trapped before create, or the signature check would end the test
        // process. Create then throws the trapped exit, and the activity is returned as far as it
        // got.
        trapExit();
        assertSignatureCheck(controller::create);
        return controller.get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Binds one row into a fresh holder, so a row's text can be read without laying the list
        // out. View type 0 is used for every row here.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsShowsTheProductUpToTheSignatureCheck() {
        // The name, price, service city and the two-item list are already filled in when creation
        // stops at the check.
        PFYGoodsInfoActivity activity = openGoods("101");
        assertEquals("足金黄金手镯", ((TextView) activity.findViewById(R.id.goodsName)).getText().toString());
        assertEquals("3299.00", ((TextView) activity.findViewById(R.id.goodsPrice)).getText().toString());
        assertEquals("深圳", ((TextView) activity.findViewById(R.id.serviceCity)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        RecyclerView params = activity.findViewById(R.id.params);
        // There are three parameter rows, and row 1 is the weight.
        assertEquals(3, params.getAdapter().getItemCount());
        assertEquals("重量", text(params, 1, R.id.paramKey));
        assertEquals("20g", text(params, 1, R.id.paramValue));
    }

    @Test
    public void goodsParametersWithoutAValueAreLeftOut() {
        // Product 402 has a parameter with no value, which is dropped. Two rows remain, and row 1
        // now holds the next named parameter.
        RecyclerView params = openGoods("402").findViewById(R.id.params);
        assertEquals(2, params.getAdapter().getItemCount());
        assertEquals("珍珠", text(params, 1, R.id.paramKey));
    }

    @Test
    public void goodsActionsAskForLoginFirst() {
        PFYGoodsInfoActivity activity = openGoods("101");
        // Logged out, each action starts the login screen instead of acting, and the cart stays
        // empty.
        for (int id : new int[]{R.id.fav, R.id.cart, R.id.buy}) {
            click(activity, id);
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        assertEquals(0, PreferenceUtil.getCartList().size());
    }

    @Test
    public void goodsFavouriteToggles() {
        login("13800000001");
        // Logged in, fav toggles. The first click stores the id and tags the view with 1; the
        // second removes the id and sets the tag to 0.
        PFYGoodsInfoActivity activity = openGoods("101");
        click(activity, R.id.fav);
        assertEquals(Arrays.asList("101"), PreferenceUtil.getFavList());
        assertEquals(1, activity.findViewById(R.id.fav).getTag());
        click(activity, R.id.fav);
        assertEquals(0, PreferenceUtil.getFavList().size());
        assertEquals(0, activity.findViewById(R.id.fav).getTag());
    }

    @Test
    public void goodsAddsToCartOnceAndBuysOneItem() {
        login("13800000001");
        PFYGoodsInfoActivity activity = openGoods("101");
        // Two clicks on cart still leave a single entry for the product.
        click(activity, R.id.cart);
        click(activity, R.id.cart);
        assertEquals("已添加到购物车", ShadowToast.getTextOfLatestToast());
        List<CartItem> cart = PreferenceUtil.getCartList();
        assertEquals(1, cart.size());
        assertEquals(101, cart.get(0).getProductId());

        // Buy sends only this product, at count 1 and its listed price, to the pay screen in
        // goods_list. The cart is not used for this.
        click(activity, R.id.buy);
        Intent buy = nextStarted();
        assertEquals(OrderPayActivity.class.getName(), buy.getComponent().getClassName());
        ArrayList<CartItem> items = buy.getParcelableArrayListExtra("goods_list");
        assertEquals(1, items.size());
        assertEquals("3299.00", items.get(0).getPrice());
        assertEquals(1, items.get(0).getCount());
    }

    private ShoppingFragment openCart() {
        // A bare host is enough. commitNow adds the fragment into the content view at once, so its
        // view exists when this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
        ShoppingFragment fragment = ShoppingFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void cartSendsTheTickedItemsToPay() {
        login("13800000001");
        PreferenceUtil.setCartList(Arrays.asList(cartItem(101, "3299.00"), cartItem(202, "199.00")));
        ShoppingFragment fragment = openCart();
        RecyclerView rows = fragment.getView().findViewById(R.id.recyclerview);
        // Binding a row fetches its product through the signature check, so the row is bound under
        // trapExit. Its checkbox exists afterwards and is then unticked.
        RecyclerView.ViewHolder first = rows.getAdapter().createViewHolder(rows, 0);
        trapExit();
        assertSignatureCheck(() -> rows.getAdapter().bindViewHolder(first, 0));
        ((CheckBox) first.itemView.findViewById(R.id.select)).setChecked(false);

        // Rows start ticked, so settle passes on only product 202 once the first row is unticked.
        fragment.getView().findViewById(R.id.settle).performClick();
        Intent pay = nextStarted();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        ArrayList<CartItem> items = pay.getParcelableArrayListExtra("goods_list");
        assertEquals(1, items.size());
        assertEquals(202, items.get(0).getProductId());
    }

    @Test
    public void emptyCartOpensNothing() {
        // With no login and nothing stored, settle starts nothing.
        openCart().getView().findViewById(R.id.settle).performClick();
        assertNull(nextStarted());
    }

    /**
     * Builds a cart line with count 1. The price is kept as a string, as the screens show it.
     */
    static CartItem cartItem(int productId, String price) {
        CartItem item = new CartItem();
        item.setProductId(productId);
        item.setPrice(price);
        item.setCount(1);
        return item;
    }
}
