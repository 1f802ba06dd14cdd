// Stand-in for the maker's HTTP SDK GET request.
package com.appbox.retrofithttp.request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url, "GET");
    }
}
