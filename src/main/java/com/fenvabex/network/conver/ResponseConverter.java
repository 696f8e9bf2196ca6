/*
 * Returns the whole response body as one String read through ResponseBody.string().
 */
package com.fenvabex.network.conver;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert(@NonNull ResponseBody value) throws IOException {
        return value.string();
    }
}
