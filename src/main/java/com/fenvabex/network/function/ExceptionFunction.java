/*
 * Maps each error to Observable.error of the same throwable, so nothing is wrapped, converted or
 * swallowed.
 */
package com.fenvabex.network.function;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 异常处理: 错误原样交给重试和回调 (HttpException 保留, 调用方读取其 code()).
 */
public class ExceptionFunction<T> implements Function<Throwable, ObservableSource<T>> {

    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        return Observable.error(throwable);
    }
}
