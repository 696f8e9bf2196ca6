package com.fenvabex.libiap;

/**
 *
 * 用途：支付回调
 */

public interface PayCallback {

    /**
     * 支付成功
     * @param productCode   商品代码
     * @param orderAmount   支付金额( 单位： 分)
     */
    void onPaySuccess(String productCode, String orderAmount);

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
