/*
 * A plain holder of the video attach dialog answer, with a getter and setter for each field.
 * tableData lists the offered games, each carrying the link and link type that opening it needs.
 */
package com.fenvabex.libpromo.api;

import java.util.List;

/**
 * The "guess you like" dialog shown after a promo video, as the server sends it ("data" of the
 * answer): its games, the more-games picture, and whether "don't show again" is offered.
 */
public class PromoteVideoAttachData {

    /**
     * Has no default list, so it is null until set, unlike the lists of the more-games answer; a
     * reader must check it before iterating.
     */
    private List<TableDataBean> tableData;
    /**
     * The boolean getter is named isIfShowReNotPop, so JavaBeans-style tools derive the property
     * name ifShowReNotPop.
     */
    private boolean ifShowReNotPop;
    /**
     * Null until set, like tableData.
     */
    private MoreGamePicBean moreGamePic;

    public List<TableDataBean> getTableData() {
        return tableData;
    }

    public void setTableData(List<TableDataBean> tableData) {
        this.tableData = tableData;
    }

    public boolean isIfShowReNotPop() {
        return ifShowReNotPop;
    }

    public void setIfShowReNotPop(boolean ifShowReNotPop) {
        this.ifShowReNotPop = ifShowReNotPop;
    }

    public MoreGamePicBean getMoreGamePic() {
        return moreGamePic;
    }

    public void setMoreGamePic(MoreGamePicBean moreGamePic) {
        this.moreGamePic = moreGamePic;
    }

    /**
     * One offered game: appId and appName identify it, icon is its picture, and appLink with
     * linkType says what opening it does.
     */
    public static class TableDataBean {

        private String appId;
        private String appName;
        private String icon;
        private String appLink;
        private String linkType;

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
    }

    /**
     * The picture that opens the more-games page.
     */
    public static class MoreGamePicBean {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
