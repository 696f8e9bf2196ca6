package com.fenvabex.libconfig;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.fenvabex.stubs.Loopback;
import com.fenvabex.stubs.PromoServer;
import com.fenvabex.stubs.PurchaseServer;
import com.fenvabex.stubs.TrackingServer;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The Android host's part that Robolectric leaves out, for the tests and the launcher. Robolectric
 * runs this class (Test + the manifest's application name) in place of VIVOApplication. Before the
 * real onCreate it does what Android does before Application.onCreate, creating the manifest's
 * content providers in their order, and it points the app's HTTP client at the server stand-ins
 * on this machine (the loopback setting).
 */
public class TestVIVOApplication extends VIVOApplication {

    @Override
    public void onCreate() {
        try {
            // Providers come in the manifest's order. Each is created and attached before any
            // authority points at it.
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                provider.attachInfo(this, info);
                // One provider may declare several authorities separated by ";". Each one is
                // registered to the same instance.
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        } catch (Exception e) {
            // Any provider that cannot be created stops startup instead of leaving the app without
            // it.
            throw new IllegalStateException("content providers", e);
        }
        // The loopback setting and the three servers are ready before super.onCreate, so requests
        // made during the app's own startup find them.
        Loopback.install();
        TrackingServer.get();
        PurchaseServer.get();
        PromoServer.get();
        super.onCreate();
    }
}
