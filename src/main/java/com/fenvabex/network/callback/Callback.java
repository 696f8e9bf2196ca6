/*
 * Base request callback: subclasses must supply parsing, success and failure. Start, complete and
 * the two progress hooks default to doing nothing.
 */
package com.fenvabex.network.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 请求回调: parseResponse 在 IO 线程解析响应, 其余方法在主线程调用.
 */
public abstract class Callback<T> {

    public abstract T parseResponse(ResponseBody body) throws IOException;

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    public void onStart() {
    }

    public void onComplete() {
    }

    /**
     * 上传进度
     */
    public void onUpProgress(long written, long total) {
    }

    /**
     * 下载进度 (0~1)
     */
    public void onDownProgress(float progress, long total) {
    }
}
