// Stand-in for the maker's HTTP SDK request: real HTTP (HttpURLConnection) on a background thread to the host
// named by the system property `appbox.server`, the URL's own host replaced; cookies from CookieUtils; the body
// parsed to the callback's type argument; the callback on the main thread. No property or no connection:
// onError as offline.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.CookieUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

public abstract class BaseRequest {

    public static final String SERVER_PROPERTY = "appbox.server";

    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "appbox-http");
        t.setDaemon(true);
        return t;
    });

    protected final String url;
    protected final String method;
    protected final Map<String, String> params = new LinkedHashMap<>();

    BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public <T> Disposable execute(final SimpleCallBack<T> callBack) {
        final Call call = new Call();
        final Type type = responseType(callBack.getClass());
        final String server = System.getProperty(SERVER_PROPERTY);
        executor.execute(() -> {
            Object result;
            try {
                if (server == null || server.isEmpty()) {
                    throw new ApiException("offline: no server", ApiException.NETWORK_ERROR);
                }
                String body = send(server);
                result = type == null ? body : GsonUtils.getGson().fromJson(body, type);
            } catch (ApiException e) {
                result = e;
            } catch (IOException e) {
                result = new ApiException("offline: " + e, ApiException.NETWORK_ERROR);
            } catch (RuntimeException e) {
                result = new ApiException("unreadable answer: " + e, ApiException.PARSE_ERROR);
            }
            final Object delivered = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (call.isDisposed()) {
                    return;
                }
                if (delivered instanceof ApiException) {
                    callBack.onError((ApiException) delivered);
                } else {
                    @SuppressWarnings("unchecked") T t = (T) delivered;
                    callBack.onSuccess(t);
                }
            });
        });
        return call;
    }

    private String send(String server) throws IOException, ApiException {
        String form = encode(params);
        String target = server.replaceAll("/+$", "") + pathAndQuery(url);
        if ("GET".equals(method) && !form.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            String cookie = CookieUtils.header();
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                    CookieUtils.save(h.getValue());
                }
            }
            if (status < 200 || status >= 300) {
                throw new ApiException("HTTP " + status, status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    /** "http://host/a/b?c=d" gives "/a/b?c=d"; a URL without a host is taken as the path. */
    static String pathAndQuery(String url) {
        int scheme = url.indexOf("://");
        String rest = scheme < 0 ? url : url.substring(scheme + 3);
        int slash = scheme < 0 ? 0 : rest.indexOf('/');
        if (slash < 0) {
            int q = rest.indexOf('?');
            return q < 0 ? "/" : "/" + rest.substring(q);
        }
        String path = rest.substring(slash);
        return path.startsWith("/") ? path : "/" + path;
    }

    private static String encode(Map<String, String> map) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /** The callback's type argument; null (the raw body) for String, Object, or a raw/unresolved callback. */
    private static Type responseType(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != SimpleCallBack.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType
                    && SimpleCallBack.class.isAssignableFrom((Class<?>) ((ParameterizedType) sup).getRawType())) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (arg instanceof Class && (arg == String.class || arg == Object.class)) {
                    return null;
                }
                return (arg instanceof Class || arg instanceof ParameterizedType) ? arg : null;
            }
        }
        return null;
    }

    private static final class Call implements Disposable {
        private final AtomicBoolean disposed = new AtomicBoolean();

        @Override
        public void dispose() {
            disposed.set(true);
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
