/*
 * Subclasses count too, such as SocketTimeoutException. Retrofit's HttpException is not an
 * IOException, so error statuses are not retried.
 */
package com.fenvabex.network.function;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import io.reactivex.functions.Predicate;

/**
 * 只对网络 IO 错误和超时重试
 */
public class RetryFunction implements Predicate<Throwable> {

    @Override
    public boolean test(Throwable throwable) {
        return throwable instanceof IOException || throwable instanceof TimeoutException;
    }
}
