package com.fenvabex.libiap;

/**
 *
 * 用途：支付回调
 */

public interface PayCallback {

    /**
     * 支付成功
     * @param productCode   商品代码
     * @param orderSerial   订单号
     */
    void onPaySuccess(String productCode, String orderSerial);

    /**
     * 支付错误
     * @param code    错误码
     * @param message 错误信息
     */
    void onPayError(int code, String message);



    /**
     * 用户取消支付
     */
    void onPayCancle();


}
