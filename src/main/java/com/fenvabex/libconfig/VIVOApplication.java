/*
 * In the main process only, initializes ads when the executor class loaded, then in-app payment,
 * and registers itself for order results. Each successful payment is logged and its product ID and
 * order serial are stored in IapHelper; cancel and error results are ignored.
 */
package com.fenvabex.libconfig;

import android.util.Pair;

import com.fenvabex.libiap.PayCallback;
import com.fenvabex.utils.LogUtils;

import wj.utils.BaseApplication;

public class VIVOApplication extends BaseApplication implements PayCallback {
    @Override
    public void onCreateOnlyInMainProcess() {
        super.onCreateOnlyInMainProcess();
        ModuleManager.getInstance().initAd(this);
        ModuleManager.getInstance().initIap(this);
        ModuleManager.getInstance().registerOrderResult(this);
    }

    @Override
    public void onPaySuccess(String productId, String orderSerial) {
        LogUtils.I("app onPaySuccess");
        final Pair<String, String> pair = new Pair<String, String>(productId, orderSerial);
        IapHelper.iapCodes.add(pair);
    }

    @Override
    public void onPayCancle() {

    }

    @Override
    public void onPayError(int code, String msg) {

    }
}
