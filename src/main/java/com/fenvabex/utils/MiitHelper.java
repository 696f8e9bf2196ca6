package com.fenvabex.utils;

/**
 * 移动安全联盟 (MSA) OAID 的读取入口。
 * 本工程没有集成 OAID SDK，因此拿不到 OAID，返回 null，DeviceUtils 会改用下一个来源。
 */
public final class MiitHelper {

    public static String getOAID() {
        return null;
    }
}
