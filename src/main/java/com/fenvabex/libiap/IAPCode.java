package com.fenvabex.libiap;

/**
 * IAP支付回调 code
 */

public interface IAPCode {

    /**
     * 支付成功
     */
    int PAY_SUCCESS = 0;

    /**
     * 用户取消
     */
    int PAY_CANCLE = -1;

    /**
     * 其他错误
     */
    int PAY_OTHER_ERROR = -2;

    /**
     * 参数错误
     */
    int PAY_PARAM_ERROR = -3;

    /**
     * 获取订单错误
     */
    int PAY_GET_ORDER_ERROR = -4;

    /**
     * 校验订单错误
     */
    int PAY_CHECK_ORDER_ERROR = -5;

    /**
     * 支付数据出错
     */
    int PAY_DATA_ERROR = -6;

}
