/*
 * Keeps process-wide static state: the application context, a Handler bound to the main looper,
 * and a cached copy of the login fields held in SPStaticUtils storage. initialize must run first,
 * because getContext, getHandler and getPackageName depend on the fields it sets. saveLogin and
 * logout change the stored keys and then call refreshLoginState, so isLogin and the cached getters
 * match storage afterwards. The other public static fields are mutable settings and preference key
 * names that any caller may read or change.
 */
package com.jalmetix.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalmetix.core.util.SPStaticUtils;

public class WeiShang {

    private static Context context;
    private static Handler handler;
    private static String code;
    private static String token;
    private static int loginType = -1;
    private static String avatar;
    private static String nickname;
    private static boolean isLogin;

    public static int WM_COUNT = 3;
    public static int ADS_COUNT = 1;

    public static int floatType = 0;
    public static boolean isLabel = false;
    public static String logText = "";
    public static boolean wxDefault = false;
    public static boolean isDebug = true;
    public static String BASE_URL = "https://api.service.example/app";
    public static String BASE_LINK = "https://shop.service.example";

    public static final String KEY_ADS_COUNT = "key_ads_count";
    public static final String KEY_WM_COUNT = "key_wm_count";
    //最后一次打开APP的日期
    public static final String KEY_LAUNCH_APP_DATE = "key_launch_app_date";
    //是否第一次打开APP
    public static final String KEY_LAUNCH_APP_FIRST = "key_launch_app_first";
    public static final String KEY_ADS_TIME = "key_ads_time";
    public static final String KEY_BOTTOM_MARGIN_REMARK = "key_bottom_margin_REMARK";
    public static final String KEY_BOTTOM_MARGIN = "key_bottom_margin";
    public static final String KEY_BOTTOM_MARGIN_CONFIRM = "key_bottom_margin_confirm";

    /**
     * Until this runs, getContext and getHandler return null and getPackageName throws
     * NullPointerException. Login state is also loaded here, so isLogin is valid right after
     * startup.
     */
    public static void initialize(Context context) {
        WeiShang.context = context;
        // Runnables posted to this handler run on the UI thread, whatever thread posts them.
        handler = new Handler(Looper.getMainLooper());
        refreshLoginState();
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Both tokens are stored with a "Bearer " prefix, so getToken returns the prefixed form; for
     * example token "abc" becomes "Bearer abc". A null token is concatenated as the text "null".
     */
    public static void saveLogin(String code, String avatar, String nickname, String token, String refreshToken) {
        SPStaticUtils.put("code", code);
        SPStaticUtils.put("ua", avatar);
        SPStaticUtils.put("un", nickname);
        SPStaticUtils.put("t_k", "Bearer " + token);
        SPStaticUtils.put("refresh", "Bearer " + refreshToken);
        refreshLoginState();
    }

    public static void logout() {
        SPStaticUtils.remove("code");
        SPStaticUtils.remove("ua");
        SPStaticUtils.remove("un");
        SPStaticUtils.remove("t_k");
        SPStaticUtils.remove("refresh");
        // This key is written with "0" instead of being removed like the five login keys above.
        SPStaticUtils.put("wx_last_database_name", "0");
        refreshLoginState();
    }

    public static String getCode() {
        return code;
    }

    public static String getToken() {
        return token;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static String getAvatar() {
        return avatar;
    }

    public static String getNickname() {
        return nickname;
    }

    /**
     * isLogin is true only when both "code" and "t_k" hold non-empty text. Avatar and nickname are
     * reloaded on every call and default to "". Code and token are assigned only in the logged-in
     * branch.
     */
    public static void refreshLoginState() {
        avatar = SPStaticUtils.getString("ua", "");
        nickname = SPStaticUtils.getString("un", "");

        String tempCode = SPStaticUtils.getString("code", "");
        String tempToken = SPStaticUtils.getString("t_k", "");
        isLogin = !TextUtils.isEmpty(tempCode) && !TextUtils.isEmpty(tempToken);
        if (isLogin) {
            code = tempCode;
            token = tempToken;
        }
    }
}
