/*
 * Stand-in for the vivo union (payment) SDK, which is not served by any registry. It is a billing
 * service and is not rebuilt: this plain replacement keeps only what VivoIAPImplement calls.
 */
package com.vivo.unionsdk.open;

/** What the SDK knows of one payment: the game's order number. */
public class OrderResultInfo {

    private final String cpOrderNumber;

    OrderResultInfo(String cpOrderNumber) {
        this.cpOrderNumber = cpOrderNumber;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }
}
