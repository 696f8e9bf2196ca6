package com.fenvabex.libpromo.api;

/**
 * Result of a promo server request; data may be null when the server has no ad.
 */
public interface PromoteRequestCallback<T> {
    /**
     * data may be null; implementations must check it, as the more-games screen does.
     */
    void onSuccess(T data);

    void onFailed(String errorMsg);
}
