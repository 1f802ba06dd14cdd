// Stand-in for the maker's HTTP SDK callback: the body arrives as the type argument (String/Object: the raw body).
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
