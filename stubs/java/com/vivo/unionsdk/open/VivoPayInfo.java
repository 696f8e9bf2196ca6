/*
 * Stand-in for the vivo union (payment) SDK, which is not served by any registry. It is a billing
 * service and is not rebuilt: this plain replacement keeps only what VivoIAPImplement calls.
 */
package com.vivo.unionsdk.open;

public class VivoPayInfo {

    private String cpOrderNo;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        /**
         * This stub keeps only the order number; the SDK keeps every field.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setProductName(String productName) {
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return this;
        }

        public Builder setExtUid(String extUid) {
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
