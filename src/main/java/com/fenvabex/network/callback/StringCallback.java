/*
 * Returns the whole body as text; body.string() reads it fully into memory and closes it.
 */
package com.fenvabex.network.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseResponse(ResponseBody body) throws IOException {
        return body.string();
    }
}
