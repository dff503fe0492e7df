/*
 * Stand-in for Google Play services, the device's ad-id service, which no registry here serves:
 * only the constants that this library reads.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_INVALID = 9;
}
