/*
 * Checks the distribution channel read from the FENVABEX_CHANNEL metadata key against two fixed
 * enums of allowed values. A channel is legal when it equals the value string of any constant in
 * either enum, and getCurrentChannel falls back to the empty string otherwise. isForeignChannel
 * consults only a fixed subset of the first enum.
 */
package com.fenvabex.utils;

public final class GameChannel {

    public static String getCurrentChannel() {
        String fenvabexChannel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        // An unknown or absent FENVABEX_CHANNEL yields "" rather than null.
        return GameChannel.isLegalChannel(fenvabexChannel) ? fenvabexChannel : "";
    }

    /**
     * Matching is exact and case-sensitive. A null channel matches nothing and is illegal, since
     * equals(null) returns false.
     */
    public static boolean isLegalChannel(String channel) {
        return LBPublish.isLegal(channel) || MDPublish.isLegal(channel);
    }

    public static boolean isForeignChannel(String channel) {
        return LBPublish.isForeign(channel);
    }

    @SuppressWarnings("all")
    public enum LBPublish {

        XQ2345("XQ2345"),
        BAZHANG("BAZHANG"),
        CHONGCHONG("CHONGCHONG"),
        ZS2345("ZS2345"),
        MEITU("MEITU"),
        ZHANGYUE("ZHANGYUE"),
        SHUNWAN("SHUNWAN"),
        XYX233("XYX233"),

        /**
         * isLegal compares against value, not the constant name. Where the two differ, as here
         * with an added underscore, only the value string is accepted and the bare constant name
         * is rejected.
         */
        GOOGLEPLAY("GOOGLE_PLAY"),
        AMAZON("AMAZON"),
        M360("M360"),
        BAIDU("BAIDU"),
        TENCENT("TENCENT"),
        XIAOMI("XIAOMI"),
        HIAPP("HIAPP"),

        HUAWEI("HUAWEI"),
        HUAWEI_GAME("HUAWEI_GAME"),
        OPPO_APP("OPPO_APP"),
        OPPO("OPPO"),
        VIVO("VIVO"),
        MEIZU("MEIZU"),
        SAMSUNG("SAMSUNG"),
        M4399("M4399"),
        SOGOU("SOGOU"),
        IQIYI("IQIYI"),
        AIYOUXI("AIYOUXI"),
        ANZHI("ANZHI"),
        YINGYONGHUI("YINGYONGHUI"),
        DANGLE("DANGLE"),
        MIGU("MIGU"),
        WANDOUJIA("WANDOUJIA"),
        AUDIT("AUDIT"),
        OPPO_INDIA("OPPO_INDIA"),

        YOUTOU("YOUTOU"),
        TAPTAP("TAPTAP"),
        TOUTIAO("TOUTIAO"),
        KUAISHOU("KUAISHOU"),

        CAFEBAZAAR("CAFE_BAZAAR"),

        ;

        /**
         * The field is public and not final, so any assignment to it would change what isLegal and
         * isForeign accept for the rest of the process.
         */
        public String value;
        LBPublish(String value) {
            this.value = value;
        }
        /**
         * This is a linear scan over values(), which returns a fresh array on each call; the first
         * matching constant ends the search.
         */
        public static boolean isLegal(String channel) {
            for (LBPublish ele : LBPublish.values())
                if (ele.value.equals(channel))
                    return true;
            return false;
        }

        /**
         * Only six constants count as foreign, and MDPublish is never consulted, so any MD_ value
         * returns false.
         */
        public static boolean isForeign(String channel) {
            if (GOOGLEPLAY.value.equals(channel))
                return true;
            if (AMAZON.value.equals(channel))
                return true;
            if (SAMSUNG.value.equals(channel))
                return true;
            if (CAFEBAZAAR.value.equals(channel))
                return true;
            if (HIAPP.value.equals(channel))
                return true;
            if (OPPO_INDIA.value.equals(channel))
                return true;
            return false;
        }
    }

    @SuppressWarnings("all")
    public enum MDPublish {

        MD_OPPO("MD_OPPO"),
        MD_M4399("MD_M4399"),
        MD_XIAOMI("MD_XIAOMI"),
        MD_TAPTAP("MD_TAPTAP"),
        MD_TOUTIAO("MD_TOUTIAO"),
        MD_TOUTIAO_EXT("MD_TOUTIAO_EXT"),
        MD_TOUTIAO_EXT_KUAISHOU("MD_TOUTIAO_EXT_KUAISHOU"),
        ;

        public String value;
        MDPublish(String value) {
            this.value = value;
        }
        /**
         * This is the same exact, case-sensitive scan as LBPublish.isLegal, but over the MD_
         * values. No value string appears in both enums, so a channel is legal through at most one
         * of them.
         */
        public static boolean isLegal(String channel) {
            for (MDPublish ele : MDPublish.values())
                if (ele.value.equals(channel))
                    return true;
            return false;
        }
    }

}
