package com.fenvabex.libpromo.api;

/**
 * More games: a game shown with its video.
 */
public class MoreGameVideoAppData extends MoreGameAppData {
}
