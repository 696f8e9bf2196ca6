/*
 * Lets the caller react to whether the user confirmed or cancelled exiting.
 */
package com.fenvabex.libiap;

/**
 *
 * 用途：退出回调接口
 */
public interface IExitCallBack {
    void onExit();
    void onCancel();
}
