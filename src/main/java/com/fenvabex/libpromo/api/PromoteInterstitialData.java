/*
 * A serializable holder for one interstitial answer. The dialog fragment loads the picture link
 * from materials and opens appLink with linkType on a click. The whole object is the payload of
 * the fragment's shown, clicked and closed messages.
 */
package com.fenvabex.libpromo.api;

import java.io.Serializable;

/**
 * The promo interstitial ad as the server sends it ("data" of the answer).
 */
public class PromoteInterstitialData implements Serializable {

    private String appId;
    /**
     * appLink and linkType are used as a pair: a click hands both to PromoteUtils.openUrl.
     */
    private String appLink;
    private String linkType;
    private String materialType;
    private MaterialsBean materials;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * "pic" or "vid".
     */
    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public MaterialsBean getMaterials() {
        return materials;
    }

    public void setMaterials(MaterialsBean materials) {
        this.materials = materials;
    }

    /**
     * Serializable because the data object goes out as a message payload, and serializing it also
     * writes this nested object.
     */
    public static class MaterialsBean implements Serializable {

        private String pic;
        private String vid;
        private String name;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
