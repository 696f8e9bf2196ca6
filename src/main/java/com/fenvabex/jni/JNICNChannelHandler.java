package com.fenvabex.jni;

/**
 * Channel answers the game asks for; a channel subclass overrides them.
 */
public class JNICNChannelHandler {

    /**
     * "Y" when the game shows its more-game button, else "N".
     */
    public String enableMoreGameButton() {
        // No button by default; a channel subclass returns "Y" to show it.
        return "N";
    }
}
