package com.example.baselibrary.http;

import com.zhouyou.http.exception.ApiException;

/** Receives a request's result on the main thread. */
public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
