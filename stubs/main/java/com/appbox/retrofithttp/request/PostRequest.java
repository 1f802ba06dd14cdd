// Stand-in for the maker's HTTP SDK POST request: parameters sent form-encoded.
package com.appbox.retrofithttp.request;

import com.appbox.retrofithttp.model.HttpParams;

import java.util.Map;

public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url, "POST");
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public PostRequest params(HttpParams httpParams) {
        if (httpParams != null) {
            params.putAll(httpParams.urlParamsMap);
        }
        return this;
    }
}
