// Stand-in for the maker's HTTP SDK cookie store: cookies sent with every request, Set-Cookie answers kept.
package com.appbox.retrofithttp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CookieUtils {

    private static final Map<String, String> cookies = new ConcurrentHashMap<>();

    public static void addCookie(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            cookies.remove(name);
        } else {
            cookies.put(name, value);
        }
    }

    public static void removeCookie(String name) {
        if (name != null) {
            cookies.remove(name);
        }
    }

    /** The Cookie header value, or null when no cookie is kept. */
    public static String header() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** Keeps the name=value of each Set-Cookie header. */
    public static void save(List<String> setCookies) {
        if (setCookies == null) {
            return;
        }
        for (String c : setCookies) {
            String[] kv = c.split(";", 2)[0].split("=", 2);
            if (kv.length == 2 && !kv[0].trim().isEmpty()) {
                addCookie(kv[0].trim(), kv[1].trim());
            }
        }
    }
}
