/*
 * Hands out Retrofit service proxies, caching one Retrofit per base URL and sharing one lazily
 * built OkHttpClient whose cookie jar persists cookies per host:port in SharedPreferences.
 * newInstance(Context, …) records the application context first; the jar reaches storage only
 * through that context, so cookies handled before any context is set live only in memory. Each
 * host:port is read from storage once, then kept and updated in memory, and every save rewrites
 * the stored set for that key.
 */
package com.hy.core.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.hy.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. One OkHttpClient serves them all and keeps the server's cookies
 * (the login session) in SharedPreferences, so a login outlives the process. The shop server's
 * address is the string setting server_url.
 */
public class RetrofitUtils {
    private static final String PREFS = "cookies";

    private static Context sContext;
    private static OkHttpClient sClient;
    private static PrefsCookieJar sCookieJar;
    private static final Map<String, Retrofit> sRetrofits = new HashMap<>();

    /** A service of the shop server at server_url. */
    public static <T> T newInstance(Context context, Class<T> service) {
        Context app = context.getApplicationContext();
        // Comparing application contexts, not the caller's Activity, means repeat calls from one
        // app keep the in-memory cookies.
        if (app != sContext) {
            // A new application (a new process, or a new test) reads its own stored cookies.
            sContext = app;
            if (sCookieJar != null) {
                // Only the memory cache is dropped; the next request to each host reloads from
                // this context's SharedPreferences.
                sCookieJar.clear();
            }
        }
        return newInstance(sContext.getString(R.string.server_url), service);
    }

    /** A service of the server at baseUrl (ending in "/"). */
    public static synchronized <T> T newInstance(String baseUrl, Class<T> service) {
        Retrofit retrofit = sRetrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            sRetrofits.put(baseUrl, retrofit);
        }
        // create returns a new proxy on every call; the Retrofit and client behind it are shared.
        return retrofit.create(service);
    }

    /** The application context of the first newInstance(Context, …) call, or null before it. */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Built once, together with its jar, so every Retrofit shares one cookie store; timeouts are
     * 15 s to connect and 60 s per read or write.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sCookieJar = new PrefsCookieJar();
            sClient = new OkHttpClient.Builder()
                    .cookieJar(sCookieJar)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /** Cookies per host, in memory and in SharedPreferences "cookies" (host → set of Set-Cookie texts). */
    private static class PrefsCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> mCookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Starting from the stored list means the rewritten set keeps cookies from earlier
            // responses, not just this one.
            List<Cookie> list = load(url);
            for (Cookie cookie : cookies) {
                // A new cookie removes any held cookie with the same name and path even when the
                // new one is already expired, which is how a server deletes a cookie: the old is
                // removed and the expired one is not added.
                Iterator<Cookie> it = list.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    list.add(cookie);
                }
            }
            // Without a context the change stays in memory only.
            if (sContext != null) {
                Set<String> texts = new HashSet<>();
                for (Cookie cookie : list) {
                    texts.add(cookie.toString());
                }
                // The whole set for this host:port is rewritten as cookie.toString() texts, which
                // load turns back into cookies with Cookie.parse.
                prefs().edit().putStringSet(url.host() + ":" + url.port(), texts).apply();
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : load(url)) {
                // Expiry is checked again at send time because cookies read from storage may have
                // expired since they were saved; matches checks the cookie's domain, path and
                // secure flag against the request URL.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        /**
         * Stored cookies stay and are reread on the next load of each key.
         */
        synchronized void clear() {
            mCookies.clear();
        }

        private List<Cookie> load(HttpUrl url) {
            // The port is part of the key, so one host on two ports keeps two separate cookie
            // lists.
            String key = url.host() + ":" + url.port();
            List<Cookie> list = mCookies.get(key);
            if (list == null) {
                list = new ArrayList<>();
                if (sContext != null) {
                    for (String text : prefs().getStringSet(key, new HashSet<String>())) {
                        // Cookie.parse returns null for text it can't accept for this URL; such
                        // entries are skipped.
                        Cookie cookie = Cookie.parse(url, text);
                        if (cookie != null) {
                            list.add(cookie);
                        }
                    }
                }
                // Cached even when empty or when no context was set, so this key is not read from
                // storage again until clear runs.
                mCookies.put(key, list);
            }
            return list;
        }

        private SharedPreferences prefs() {
            return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
