// Stand-in for the maker's HTTP SDK entry point (com.appbox.retrofithttp): requests go to the host named by
// the system property `appbox.server`, keeping the URL's path and query.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.GetRequest;
import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
