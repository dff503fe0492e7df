/*
 * Reads device facts: connection type, network operator code and an emulator guess. getNetworkType
 * and getCarrierName return a fallback string instead of throwing, swallowing failures from system
 * services. isEmulator only inspects Build fields.
 */
package com.kakao.ad.common.adid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.kakao.ad.common.CommonUtils;
import com.kakao.ad.common.report2.PermissionChecker;

public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {

        // Stays UNKNOWN when the context is null or the network-state permission is missing.
        String type = "UNKNOWN";
        if (context != null && PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {

            // With permission, OFFLINE covers no active network, a disconnected one, a connected
            // type other than Wi-Fi or mobile, and any exception.
            type = "OFFLINE";
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.isConnected()) {
                        int typeInt = activeNetwork.getType();
                        if (typeInt == ConnectivityManager.TYPE_WIFI) {
                            type = "WIFI";
                        } else if (typeInt == ConnectivityManager.TYPE_MOBILE) {
                            type = "MOBILE";
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return type;
    }

    public static String getCarrierName(Context context) {
        if (!PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        String carrierName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                CommonUtils.logWithTag(TAG, telephonyManager.getNetworkOperator());
                // getNetworkOperator gives the numeric MCC+MNC code of the registered network, not
                // a display name, and can be empty when the device is not registered.
                carrierName = telephonyManager.getNetworkOperator();
            }
        } catch (Exception e) {
        }
        return carrierName;
    }

    public static boolean isEmulator() {
        // Only one of these two checks applies: above API level 7 the goldfish hardware name,
        // otherwise an unknown manufacturer. The flags below are ORed in, so any single match
        // makes the result true.
        boolean result = (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            ? Build.HARDWARE.contains("goldfish")
            : Build.MANUFACTURER.equals("unknown");
        result |= ("sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT));
        result |= (Build.FINGERPRINT.startsWith("generic"));
        result |= Build.BRAND.equalsIgnoreCase("generic");
        return result;
    }
}
