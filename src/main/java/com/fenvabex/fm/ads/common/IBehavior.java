package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;

/**
 * What every ad is and does.
 */
public interface IBehavior {

    PositionEnum position();

    PlatformEnum platform();

    /**
     * SDK or NATIVE, the same names used in the show orders.
     */
    ImplementWayEnum origin();

    void load();

    /**
     * @return true when the ad is shown by this call
     */
    boolean show();
}
