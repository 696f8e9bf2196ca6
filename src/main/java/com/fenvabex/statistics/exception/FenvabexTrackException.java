/*
 * Unchecked, so it needs no throws clause; it carries a message only, with no cause.
 */
package com.fenvabex.statistics.exception;

public class FenvabexTrackException extends RuntimeException {

    public FenvabexTrackException(String message) {
        super(message);
    }
}
