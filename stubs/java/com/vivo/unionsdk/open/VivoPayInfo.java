/*
 * Stand-in for the vivo union (payment) SDK, which is not served by any registry. It is a billing
 * service and is not rebuilt: this plain replacement keeps only what VivoIAPImplement calls.
 */
package com.vivo.unionsdk.open;

public class VivoPayInfo {

    private String appId;
    private String productName;
    private String productDesc;
    private String cpOrderNo;
    private String orderAmount;
    private String notifyUrl;
    private String extUid;
    private String vivoSignature;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
