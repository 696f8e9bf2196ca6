/*
 * A plain serializable holder for one more-games entry, with a getter and setter for each field so
 * that code can fill and read it field by field. Serializable lets a whole entry, with its nested
 * materials, be placed in an Intent or Bundle extra.
 */
package com.fenvabex.libpromo.api;

import java.io.Serializable;

/**
 * One game of the more-games page as the server sends it; the subclasses name the row it is shown
 * in. index is its place in its group (groupId), which the rows lay out and track by.
 */
public class MoreGameAppData implements Serializable {

    private String appId;
    private String appName;
    private String desc;
    private String icon;
    private String appLink;
    private String linkType;
    /**
     * The boolean getter is named isIsNew, so JavaBeans-style tools derive the property name isNew
     * from it.
     */
    private boolean isNew;
    private int index;
    private int groupId;
    /**
     * The game's media (video, picture, name and its own desc), kept apart from the list fields of
     * the entry.
     */
    private MaterialsBean materials;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public boolean isIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public MaterialsBean getMaterials() {
        return materials;
    }

    public void setMaterials(MaterialsBean materials) {
        this.materials = materials;
    }

    /**
     * Must stay Serializable, because serializing a MoreGameAppData also writes this field, and a
     * non-serializable class here would throw NotSerializableException.
     */
    public static class MaterialsBean implements Serializable {

        private String desc;
        private String vid;
        private String pic;
        private String name;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
