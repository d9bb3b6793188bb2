package com.torvenix.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's data and the SDK's cached settings. Values of one user are kept under
 * keys suffixed with that user's id; the others are global.
 */
public class UserPrefs {
    private static final String FILE = "bm_sdk_user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getUserId(Context context) {
        return prefs(context).getLong("userId", 0);
    }

    public static void setUserId(Context context, long userId) {
        prefs(context).edit().putLong("userId", userId).apply();
    }

    public static String getToken(Context context) {
        return get(context, "token");
    }

    public static void setToken(Context context, String token) {
        put(context, "token", token);
    }

    public static String getSign(Context context) {
        return get(context, "sign");
    }

    public static String getUsername(Context context, long userId) {
        return get(context, "username_" + userId);
    }

    public static void setUsername(Context context, String username, long userId) {
        put(context, "username_" + userId, username);
    }

    public static String getNickname(Context context, long userId) {
        return get(context, "nickname_" + userId);
    }

    public static void saveNickname(Context context, String nickname, long userId) {
        put(context, "nickname_" + userId, nickname);
    }

    public static String getPhone(Context context, long userId) {
        return get(context, "phone_" + userId);
    }

    public static void setPhone(Context context, String phone, long userId) {
        put(context, "phone_" + userId, phone);
    }

    /** 1 once the user name has been changed; it may be changed only once. */
    public static int getUsernameChangedFlag(Context context) {
        return prefs(context).getInt("usernameChanged_" + getUserId(context), 0);
    }

    public static void setUsernameChangedFlag(Context context, int flag) {
        prefs(context).edit().putInt("usernameChanged_" + getUserId(context), flag).apply();
    }

    /** The uploaded avatar's URL; empty when a default avatar is used. */
    public static String getHeadIconUrl(Context context, long userId) {
        return get(context, "headIconUrl_" + userId);
    }

    public static void setHeadIconUrl(Context context, String url, long userId) {
        put(context, "headIconUrl_" + userId, url);
    }

    /** The chosen default avatar, "1".."n", drawn as header_n. */
    public static String getHeadPortrait(Context context, long userId) {
        return prefs(context).getString("headPortrait_" + userId, "1");
    }

    public static void setHeadPortrait(Context context, String index, long userId) {
        put(context, "headPortrait_" + userId, index);
    }

    public static String getCustomerServiceQQ(Context context) {
        return get(context, "customerServiceQQ");
    }

    public static void setCustomerServiceQQ(Context context, String qq) {
        put(context, "customerServiceQQ", qq);
    }

    public static String getPlayerGroupQQ(Context context) {
        return get(context, "playerGroupQQ");
    }

    public static void setPlayerGroupQQ(Context context, String qq) {
        put(context, "playerGroupQQ", qq);
    }

    public static String getPlayerGroupKey(Context context) {
        return get(context, "playerGroupKey");
    }

    public static void setPlayerGroupKey(Context context, String key) {
        put(context, "playerGroupKey", key);
    }

    /** Time after which announcements are asked for; nothing in the SDK sets it, so the fallbacks apply. */
    public static String getSyncTime(Context context, long userId) {
        return get(context, "syncTime_" + userId);
    }

    /** Publication time of the last announcement received. */
    public static String getLastPublicationTime(Context context, long userId) {
        return get(context, "lastPublicationTime_" + userId);
    }

    public static void setLastPublicationTime(Context context, String time, long userId) {
        put(context, "lastPublicationTime_" + userId, time);
    }

    /** Whether the last announcement page has arrived, for the current user. */
    public static boolean isAllLoaded(Context context) {
        return prefs(context).getBoolean("allLoaded_" + getUserId(context), false);
    }

    public static void setAllLoaded(Context context, boolean allLoaded, long userId) {
        prefs(context).edit().putBoolean("allLoaded_" + userId, allLoaded).apply();
    }
}
