package com.fenvabex.libpromo.api;

/**
 * More games: a game of the icon list.
 */
public class MoreGameNormalAppData extends MoreGameAppData {
}
