/*
 * Stand-in for Google Play services, the device's ad-id service, which no registry here serves:
 * the services are there unless a test sets another availability.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    /** What the device reports; only a test sets it. */
    public static int availability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores context, unlike Play services, which checks the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
