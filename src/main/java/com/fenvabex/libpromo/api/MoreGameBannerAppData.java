package com.fenvabex.libpromo.api;

/**
 * More games: the banner at the top of the more-games page.
 */
public class MoreGameBannerAppData extends MoreGameAppData {
}
