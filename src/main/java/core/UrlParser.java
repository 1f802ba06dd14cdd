/*
 * Collects URL query parameters into one map. parse splits the URL at the first '#' and gives put
 * the part before it and then the fragment; put adds every key=value pair after that part's first
 * '?'. Because the fragment is handled second, its values overwrite earlier ones with the same
 * key.
 */
package core;

import android.net.Uri;

import java.util.HashMap;

/**
 * Reads the parameters of a URL, including those of a hash route ("...#/page?a=1&b=2"), which
 * Uri.getQueryParameter does not see. A parameter in the route wins over one before the '#'.
 */
public class UrlParser {

    public static HashMap<String, String> parse(String url) {
        HashMap<String, String> params = new HashMap<>();
        // A null URL gives an empty map instead of throwing.
        if (url == null) {
            return params;
        }
        int hash = url.indexOf('#');
        String before = hash < 0 ? url : url.substring(0, hash);
        put(before, params);
        if (hash >= 0) {
            put(url.substring(hash + 1), params);
        }
        return params;
    }

    private static void put(String part, HashMap<String, String> params) {
        int q = part.indexOf('?');
        if (q < 0) {
            return;
        }
        // split drops trailing empty strings, and the isEmpty check skips the empty ones that "&&"
        // or a leading "&" produce.
        for (String pair : part.substring(q + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Only the first '=' splits a pair: "a=1&flag&t=x=y" gives a→"1", flag→"" and t→"x=y".
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Uri.decode turns %XX escapes back into characters; when a key repeats, the later
            // value replaces the earlier one.
            params.put(Uri.decode(key), Uri.decode(value));
        }
    }
}
