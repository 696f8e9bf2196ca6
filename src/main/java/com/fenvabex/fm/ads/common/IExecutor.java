package com.fenvabex.fm.ads.common;

/**
 * An ad executor: it creates a channel's ads and runs them for the game.
 */
public interface IExecutor {
}
