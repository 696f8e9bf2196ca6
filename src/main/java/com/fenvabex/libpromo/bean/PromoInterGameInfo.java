package com.fenvabex.libpromo.bean;

/**
 * A promo image interstitial as the server sends it; Jackson fills the fields.
 */
public class PromoInterGameInfo {

    /**
     * There are no setters: Jackson fills each private field under the name of its getter, so
     * renaming a getter changes the key that is read.
     */
    private String appLink;
    private String linkType;
    private MaterialsBean materials;

    public String getAppLink() {
        return appLink;
    }

    /**
     * "url", "app" or "download".
     */
    public String getLinkType() {
        return linkType;
    }

    public MaterialsBean getMaterials() {
        return materials;
    }

    public static class MaterialsBean {

        /**
         * One picture for each screen orientation.
         */
        private String landscapeUrl;
        private String portraitUrl;

        public String getLandscapeUrl() {
            return landscapeUrl;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }
    }
}
