/*
 * Wraps one private SharedPreferences file in static getters and setters for app flags, the
 * install channel, the signed-in user and that user's lists. Objects and lists are stored as Gson
 * JSON strings. Contact, favourite, cart and order lists use keys suffixed with the stored user's
 * phone, so each account keeps its own copy, and they are read or written only while a user is
 * stored. init must run first, because every other method uses the static preferences field it
 * sets.
 */
package com.tencent.app.ocr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.mylibrary.model.CartItem;
import com.example.mylibrary.model.ContactInfo;
import com.example.mylibrary.model.LoginInfo;
import com.example.mylibrary.model.OrderInfo;
import com.example.mylibrary.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PreferenceUtil {

    private static SharedPreferences preferences;
    private static Context sContext;

    /**
     * Every write after this uses commit(), which saves synchronously; the returned success flag
     * is ignored throughout.
     */
    public static void init(Context context) {
        sContext = context;
        preferences = context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch() {
        // Defaults to true until setFirstLaunch(false) is stored.
        return preferences.getBoolean("isFirstLaunch", true);
    }

    public static void setFirstLaunch(boolean value) {
        preferences.edit().putBoolean("isFirstLaunch", value).commit();
    }

    public static boolean isAgree() {
        return preferences.getBoolean("isAgree", false);
    }

    public static void setAgree(boolean value) {
        preferences.edit().putBoolean("isAgree", value).commit();
    }

    public static String getChannel() {
        // Returns null until the first setChannel, and TheApplication relies on that null to
        // detect the first run.
        return preferences.getString("channel", null);
    }

    public static void setChannel(String value) {
        preferences.edit().putString("channel", value).commit();
    }

    public static String getH5() {
        return preferences.getString("h5", null);
    }

    public static void setH5(String value) {
        // Null clears the key, so getH5 returns null again.
        if (value == null) {
            preferences.edit().remove("h5").commit();
        } else {
            preferences.edit().putString("h5", value).commit();
        }
    }

    public static boolean isPush() {
        // Defaults to true, so push stays enabled until it is set off.
        return preferences.getBoolean("isPush", true);
    }

    public static void setPush(boolean value) {
        preferences.edit().putBoolean("isPush", value).commit();
    }

    public static void logout() {
        // Removes only the user record. The per-phone list keys stay, so signing in again with the
        // same phone brings back the old contacts, favourites, cart and orders.
        preferences.edit().remove("userInfo").commit();
    }


    /**
     * 清除账号数据，谨慎使用。
     */
    public static void unaccount() {
        // With a stored user, this deletes that phone's suffixed keys; for example, phone
        // 13800000000 gives CartList13800000000. Without a user it deletes the bare prefixes
        // instead. Both paths also drop userInfo and the login list in a single commit.
        UserInfo info = getUserInfo();
        if (info != null) {
            preferences.edit().remove("userInfo")
                    .remove("contactList" + info.getPhone())
                    .remove("FavList" + info.getPhone())
                    .remove("CartList" + info.getPhone())
                    .remove("OrderList" + info.getPhone())
                    .remove("loginList").commit();
        } else {
            preferences.edit().remove("userInfo")
                    .remove("contactList")
                    .remove("FavList")
                    .remove("CartList")
                    .remove("OrderList")
                    .remove("loginList").commit();
        }
    }

    public static void setUserInfo(UserInfo info) {
        if (info == null) {
            preferences.edit().remove("userInfo").commit();
        } else {
            preferences.edit().putString("userInfo", new Gson().toJson(info)).commit();
        }
    }

    public static UserInfo getUserInfo() {
        String json = preferences.getString("userInfo", null);
        // A missing or empty value gives null; malformed JSON makes Gson throw instead.
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, UserInfo.class);
        }
        return null;
    }

    public static List<ContactInfo> getContactList() {
        UserInfo info = getUserInfo();
        if (info != null) {
            // The key is the prefix plus the phone; a null phone concatenates as the text null,
            // giving contactListnull.
            String key = "contactList" + info.getPhone();
            String json = preferences.getString(key, null);
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the List<ContactInfo> element type for
                // Gson, which erasure would otherwise lose.
                return new Gson().fromJson(json, new TypeToken<List<ContactInfo>>() {
                }.getType());
            }
        }
        // Unlike the favourite, cart and order getters, this returns null rather than an empty
        // list, so callers must check for null.
        return null;
    }

    public static void setContactList(List<ContactInfo> list) {
        UserInfo info = getUserInfo();
        // Without a stored user the call does nothing, and the list passed in is not saved.
        if (info != null) {
            String key = "contactList" + info.getPhone();
            // An empty list removes the key, so a later getContactList returns null rather than an
            // empty list.
            if (list == null || list.isEmpty()) {
                preferences.edit().remove(key).commit();
            } else {
                preferences.edit().putString(key, new Gson().toJson(list)).commit();
            }
        }
    }

    public static List<String> getFavList() {
        UserInfo info = getUserInfo();
        if (info != null) {
            String key = "FavList" + info.getPhone();
            String json = preferences.getString(key, null);
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        // Returns an empty list both when no user is stored and when nothing was saved.
        return new ArrayList<>();
    }

    public static void setFavList(List<String> list) {
        UserInfo info = getUserInfo();
        if (info != null) {
            String key = "FavList" + info.getPhone();
            // Same rule as contacts: a null or empty list removes the key.
            if (list == null || list.isEmpty()) {
                preferences.edit().remove(key).commit();
            } else {
                preferences.edit().putString(key, new Gson().toJson(list)).commit();
            }
        }
    }

    public static List<CartItem> getCartList() {
        UserInfo info = getUserInfo();
        if (info != null) {
            String key = "CartList" + info.getPhone();
            String json = preferences.getString(key, null);
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, new TypeToken<List<CartItem>>() {
                }.getType());
            }
        }
        // Each call builds a new list, so changes to it persist only after being passed back
        // through setCartList.
        return new ArrayList<>();
    }

    public static void setCartList(List<CartItem> list) {
        UserInfo info = getUserInfo();
        if (info != null) {
            String key = "CartList" + info.getPhone();
            if (list == null || list.isEmpty()) {
                preferences.edit().remove(key).commit();
            } else {
                preferences.edit().putString(key, new Gson().toJson(list)).commit();
            }
        }
    }

    public static List<OrderInfo> getOrderList() {
        UserInfo info = getUserInfo();
        if (info != null) {
            String key = "OrderList" + info.getPhone();
            String json = preferences.getString(key, null);
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, new TypeToken<List<OrderInfo>>() {
                }.getType());
            }
        }
        return new ArrayList<>();
    }

    public static void setOrderList(List<OrderInfo> list) {
        UserInfo info = getUserInfo();
        if (info != null) {
            String key = "OrderList" + info.getPhone();
            if (list == null || list.isEmpty()) {
                preferences.edit().remove(key).commit();
            } else {
                preferences.edit().putString(key, new Gson().toJson(list)).commit();
            }
        }
    }

    public static List<LoginInfo> getLoginInfoList() {
        // Stored under a fixed key, not per phone, so it survives logout and is shared across
        // accounts; only unaccount or an empty setLoginInfoList clears it.
        String json = preferences.getString("loginList", null);
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, new TypeToken<List<LoginInfo>>() {
            }.getType());
        }
        return null;
    }

    public static void setLoginInfoList(List<LoginInfo> list) {
        // A null or empty list clears the key, after which getLoginInfoList returns null.
        if (list == null || list.isEmpty()) {
            preferences.edit().remove("loginList").commit();
        } else {
            preferences.edit().putString("loginList", new Gson().toJson(list)).commit();
        }
    }
}
