/*
 * Adapts a Callback's parseResponse into an RxJava map step. Parsing runs on the thread that step
 * runs on, and any exception it throws becomes the stream's error.
 */
package com.fenvabex.network.function;

import com.fenvabex.network.callback.Callback;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

/**
 * 用回调的 parseResponse 把响应体转成结果
 */
public class ResultFunction<T> implements Function<ResponseBody, T> {

    private final Callback<T> callback;

    public ResultFunction(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public T apply(ResponseBody body) throws Exception {
        return callback.parseResponse(body);
    }
}
