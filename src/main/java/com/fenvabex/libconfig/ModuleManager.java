package com.fenvabex.libconfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fenvabex.ads.vivo.VIVOExecutor;
import com.fenvabex.fm.ads.common.IExecutor;
import com.fenvabex.libiap.PayCallback;
import com.fenvabex.libiap.VivoIAPImplement;

/**
 * Process-wide holder for the single ad executor and IAP implementation. Both are created lazily
 * on first use.
 */
public class ModuleManager {
    private IExecutor adsImp;
    private VivoIAPImplement iapImp;

    private static ModuleManager sInstance = new ModuleManager();
    private static boolean sIsSupportAd = false;

    static {
        try {
            Class.forName("com.fenvabex.ads.vivo.VIVOExecutor");
            sIsSupportAd = true;
        } catch (ClassNotFoundException ex) {
            // A missing class only leaves ad support off. Startup carries on.
            ex.printStackTrace();
        }
    }

    public void initAd(Application application) {
        if (sIsSupportAd) {
            VIVOExecutor.init(application);
        }
    }

    public void initIap(Context context) {
        getIapImp().init(context);
    }

    public void registerOrderResult(PayCallback callback) {
        getIapImp().registerOrderResult(callback);
    }

    public static boolean isSupportAd() {
        return sIsSupportAd;
    }

    public static ModuleManager getInstance() {
        return sInstance;
    }

    /**
     * The first caller's Activity is the one the executor is built with. Later calls return that
     * same instance and ignore their argument, until releaseAdImp drops it.
     */
    public VIVOExecutor getAdImp(Activity activity) {
        if (adsImp == null) {
            adsImp = new VIVOExecutor(activity);
        }
        return (VIVOExecutor) adsImp;
    }

    /**
     * Drops the executor when its Activity is destroyed, so the next Activity builds its own.
     */
    public void releaseAdImp() {
        adsImp = null;
    }

    /**
     * The IAP implementation is shared by Application and Activity code, so a callback registered
     * at Application start reaches the same instance that later places orders.
     */
    public VivoIAPImplement getIapImp() {
        if (iapImp == null) {
            iapImp = new VivoIAPImplement();
        }
        return iapImp;
    }
}
