package com.fenvabex.libpromo.api;

/**
 * More games: a game of the large-image (popular) row.
 */
public class MoreGameLargeImageAppData extends MoreGameAppData {
}
