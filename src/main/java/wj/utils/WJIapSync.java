package wj.utils;

import android.content.Context;

import com.fenvabex.utils.UtilsContentProvider;

import java.io.File;

/**
 * Tells whether the product catalogue has been synced, that is whether the synced
 * store/productInfo.plist has been written where XmlUtils reads it.
 */
public class WJIapSync {
    private static WJIapSync instance;

    public static WJIapSync getInstance() {
        if (instance == null) {
            instance = new WJIapSync();
        }
        return instance;
    }

    public boolean isIapSynced() {
        Context context = UtilsContentProvider.context;
        // Unity builds keep the synced file in the external files directory, as XmlUtils reads it.
        File dir = WJUtils.activityInterface != null && WJUtils.activityInterface.isUnity()
                ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(dir, "store" + File.separator + "productInfo.plist").exists();
    }
}
