/*
 * Holds string and number constants shared across the app: the meta-data key and names for the
 * install channel, action names, parameter and extra key names, MIME types and recognition type
 * identifiers. Its one method, isMobile, checks a string against the mobile number pattern defined
 * here.
 */
package com.tencent.app.ocr.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {

    public static final String APP_SHITONG = "com.shitong.app.ocr";

    /**
     * Meta-data key that TheApplication reads to find the install channel; the CHANNEL_ constants
     * below name individual channels.
     */
    public static final String CHANNEL = "CHANNEL";
    public static final String CHANNEL_ORIGIN = "origin";
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_GOOGLEPLAY = "googleplay";
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    public static final String ACTION_WX_LOGIN = "ACTION_WX_LOGIN";
    public static final String ACTION_WX_PAY = "ACTION_WX_PAY";
    public static final String PARAM_KEYWORD = "keyword";
    public static final String PARAM_NEWS = "news";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_MOBILE_LOGIN = "mobilelogin";
    public static final String EVENT_CHANGE_MOBILE = "changemobile";
    public static final String EVENT_CHANGE_PASSWORD = "changepwd";
    public static final String PFYDOMAIN = "http://www.shop-one.example";
    public static final String YKDOMAIN = "http://shop.store-two.example";
    public static final String PARAM_GOODS_ID = "goods_id";
    public static final String PARAM_GOODS_NAME = "goods_name";
    public static final String PARAM_GOODS_LIST = "goods_list";
    public static final int VIP_LIFELONG = -1; //终身

    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INDEX = "index";

    /**
     * Standard MIME type strings for JPEG images, PDF, Word .doc files and plain text.
     */
    public static final String MIME_TYPE_JPG = "image/jpeg";
    public static final String MIME_TYPE_PDF = "application/pdf";
    public static final String MIME_TYPE_WORD = "application/msword";
    public static final String MIME_TYPE_TXT = "text/plain";

    /**
     * Identifiers for the kinds of recognition or conversion the app offers, compared as plain
     * strings.
     */
    public static final String TYPE_ACCURATE = "accurate";
    public static final String TYPE_HANDWRITING = "handwriting";
    public static final String TYPE_IDCARD = "idcard";
    public static final String TYPE_FORM = "form";
    public static final String TYPE_BANKCARD = "bankcard";
    public static final String TYPE_PIC_TRANS = "pictrans";
    public static final String TYPE_BUSINESS_LICENSE = "business_license";
    public static final String TYPE_BIYEZHENG = "biyezheng";
    public static final String TYPE_XUEWEIZHENG = "xueweizheng";
    public static final String TYPE_HOUSEHOLD = "household";
    public static final String TYPE_COMPRESS = "compress";
    public static final String TYPE_TRANSLATE = "translate";
    public static final String TYPE_PDF_TO_WORD = "pdf_to_word";
    public static final String TYPE_DOC = "doc_analysis_office";
    public static final String TYPE_DOC_SCAN = "doc_scan";

    /**
     * Accepts exactly 11 digits, made of a prefix from the listed groups followed by eight digits.
     * For example, 13812345678 matches through 13[0-9], while 14012345678 fails because 14 must be
     * followed by 5, 7 or 9, and 154 is rejected because 15 allows only 0-3 and 5-9.
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(16[56])|(17[0-8])|(18[0-9])|(19[1589]))\\d{8}$";

    /**
     * Compiles the pattern on every call and uses matches(), so the whole string must fit.
     * Case-insensitivity has no effect on digits, and a null argument throws NullPointerException
     * from matcher().
     */
    public static boolean isMobile(String mobiles) {
        Pattern p = Pattern.compile(REGEX_MOBILE, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
