/*
 * Stand-in for the vivo union (payment) SDK, which is not served by any registry. It is a billing
 * service and is not rebuilt: this plain replacement keeps only what VivoIAPImplement calls.
 */
package com.vivo.unionsdk.open;

/** What the SDK knows of one payment: the game's order number and the amount in fen. */
public class OrderResultInfo {

    private final String cpOrderNumber;
    private final String orderAmount;

    OrderResultInfo(String cpOrderNumber, String orderAmount) {
        this.cpOrderNumber = cpOrderNumber;
        this.orderAmount = orderAmount;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getOrderAmount() {
        return orderAmount;
    }
}
