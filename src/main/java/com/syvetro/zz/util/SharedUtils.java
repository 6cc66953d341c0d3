/*
 * Keeps the first-launch flag and the logged-in user in one private preferences file. Every method
 * reopens the file through get(), so callers can pass any Context and nothing is cached in this
 * class. The user is stored as a JSON string, and login state is simply whether that key exists.
 */
package com.syvetro.zz.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvetro.zz.model.User;

/**
 * Small saved state of the app in one SharedPreferences file: the first-launch flag and the
 * logged-in user. The user is kept as JSON of its @Expose fields, so its login code
 * (zhizhicode) travels with it.
 */
public class SharedUtils {

    private static final String NAME = "shared";
    private static final String FIRST = "first";
    private static final String USER = "user";

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static SharedPreferences get(Context context) {
        // Going through the application context means every caller, whatever screen it runs in,
        // gets the same file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until setFirst(context, false) has been called once, that is until the guide has been
     * left (SplashActivity shows the privacy notice and the guide while this is true).
     */
    public static boolean getFirst(Context context) {
        return get(context).getBoolean(FIRST, true);
    }

    public static void setFirst(Context context, boolean first) {
        get(context).edit().putBoolean(FIRST, first).apply();
    }

    /**
     * Logged in means a user has been saved and not removed since.
     */
    public static boolean isLogin(Context context) {
        // Only the key's presence counts, so a saved user whose fields are all null still reads as
        // logged in.
        return get(context).contains(USER);
    }

    /**
     * The saved user, or an empty User (all fields null) when logged out, so callers never get
     * null.
     */
    public static User getUser(Context context) {
        String json = get(context).getString(USER, null);
        // Saving a null user stores the JSON "null", which fromJson turns back into null; the next
        // line then replaces it with an empty User.
        User user = json == null ? null : GSON.fromJson(json, User.class);
        return user == null ? new User() : user;
    }

    /**
     * Replaces the saved user.
     */
    public static void saveUser(Context context, User user) {
        get(context).edit().putString(USER, GSON.toJson(user)).apply();
    }

    /**
     * Logout: the saved user is deleted, so isLogin turns false.
     */
    public static void removeUser(Context context) {
        get(context).edit().remove(USER).apply();
    }
}
