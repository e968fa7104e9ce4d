package com.dorvavan.vietnamX910;

import android.app.Application;

import com.accloud.cloudservice.AC;
import com.dorvavan.vietnamX910.utils.Constants;

/**
 * Sets the region's service names, then starts the cloud SDK.
 */
public class VietnamApplication extends Application {
    /** This build is for Vietnam. */
    public static final int REGION = Constants.SOUTHEAST_ASIA;

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes before AC.init, so the SDK starts with this region's service names.
        Constants.setRegional_Service_Name(REGION);
        AC.init(this, Constants.MajorDomain, Constants.MajorDomainId);
    }
}
