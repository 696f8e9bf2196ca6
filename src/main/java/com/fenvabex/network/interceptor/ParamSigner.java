package com.fenvabex.network.interceptor;

import java.io.IOException;

/**
 * 根据请求体生成签名, 由 ParamSignInterceptor 放入请求头
 */
public interface ParamSigner {

    String sign(byte[] body) throws IOException;
}
