/*
 * Static helpers shared by the library. Logging helpers either write to the Android log or forward
 * text to the MobileReport singleton. The app-info helpers fall back to null, "unknown" or -1 on
 * failure. parseCacheEntry and the charset helpers turn Volley response headers into a cache entry
 * and a decoding charset, and StringRequest relies on both. An instance carries only a timestamped
 * message built at construction.
 */
package com.kakao.ad.common;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import com.kakao.ad.common.report.MobileReport;
import com.kakao.ad.common.report2.PermissionChecker;
import com.kakao.ad.tracker.BuildConfig;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {

    /**
     * Common log functions
     */
    public static void logError(final String message) {
        // Goes straight to the Android log, tagged with the build version. The two helpers below
        // go to MobileReport instead.
        Log.e(BuildConfig.VERSION, "[ERROR] " + message);
    }

    public static void logWithTag(final String tag, final String message) {
        // A non-empty tag becomes a bracketed prefix, so tag "net" and message "x" give "[net] x".
        // An empty tag adds nothing. The tag must not be null, since length() is called on it.
        String loggedTag = (tag.length() > 0) ? "[" + tag + "] " : "";
        // MobileReport.addLogData ignores the text until MobileReport has been initialized.
        MobileReport.getInstance().addLogData(loggedTag + message);
    }

    public static void logWithTagAndException(final String tag, final String message, final Throwable t) {
        String loggedTag = (tag.length() > 0) ? "[" + tag + "] " : "";
        // The throwable's toString, its class name plus message, is appended on a new line after
        // the message.
        MobileReport.getInstance().addLogData(loggedTag + message + "\n" + t.toString());
    }

    public static boolean checkPermission(final Context context, final String permission) {
        boolean havePermission = PermissionChecker.hasPermission(context, permission);
        // When the permission is missing, an error dialog is shown on the given context before
        // false is returned. Callers such as MobileReport.initialize stop on false.
        if (!havePermission) {
            String errorMessage = "Library requires permission " + permission + "\n"
                    + "Please add a \"uses-permission\" element in the \"AndroidManifest.xml\" />";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error");
            builder.setMessage(errorMessage);
            Dialog dialog = builder.create();
            dialog.show();
            return false;
        }
        return true;
    }

    public static String getAppVersion(Context context) {
        Application app = (Application) context.getApplicationContext();
        PackageManager pm = app.getPackageManager();

        String appVersion = null;
        // Any failure in the lookup leaves null as the result. getAppVersionOrUnknown returns
        // "unknown" instead.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(app.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
        }
        return appVersion;
    }

    /**
     * Null is accepted, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Per-instance state, separate from the static helpers. It is set once by the constructor and
     * only read afterward.
     */
    private Date createdAt = null;
    private String message = "";

    public CommonUtils(String text) {
        createdAt = new Date();

        // The formatter uses the device's default locale and time zone. The message becomes
        // "[yyyy-MM-dd HH:mm:ss] text".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        message = String.format("[%s] %s", sdf.format(createdAt), text);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 내부 저장소(안드로이드 경로로는 "/data/"에서) 여유 공간을 반환합니다.
     *
     * @return 여유 공간
     */
    public static double getFreeStorageGb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The cast to double makes the division fractional. For example, 262144 available blocks
        // of 4096 bytes give 1073741824 bytes, which is 1.0 GB. The divisor 1024*1024*1024 still
        // fits in an int.
        return (double) availableBlocks * blockSize / (1024 * 1024 * 1024);
    }

    /**
     * 내부 저장소(안드로이드 경로로는 "/data/"에서) 전체 공간을 반환합니다.
     *
     * @return 전체 공간
     */
    public static double getTotalStorageGb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Same arithmetic as getFreeStorageGb, but uses the total block count instead of the
        // available blocks.
        return (double) totalBlocks * blockSize / (1024 * 1024 * 1024);
    }

    /**
     * Device의 현재 여유 메모리값을 반환합니다.
     *
     * @param context For getting device memory information
     * @return 여유메모리값 (free memory)
     */
    public static double getAvailableMemoryMb(final Context context) {
        try {
            ActivityManager am = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Converts availMem bytes to MB. Any Throwable, including one from a null context,
            // gives -1.
            return mi.availMem / 1024.0 / 1024;
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Device의 총 RAM의 크기를 가져옵니다. (Total RAM size)
     *
     * @return the total RAM size
     */
    public static double getTotalMemoryMb() {
        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            BufferedReader in = new BufferedReader(fstream, 8192);
            // Only the first line of /proc/meminfo is read, and it is expected to look like
            // "MemTotal: 2048000 kB".
            String load = in.readLine();
            String[] memTotalStrings = load.split("\\s+");
            // The second whitespace-separated token is kB. Shifting left by 10 multiplies by 1024
            // to get bytes, so 2048000 kB becomes 2097152000 bytes, which the return turns into
            // 2000.0 MB.
            long memTotal = Long.parseLong(memTotalStrings[1]) << 10;
            in.close();
            return memTotal / 1024.0 / 1024;
        } catch (IOException e) {
            // Only IOException is mapped to -1. A null first line or a non-numeric token throws an
            // unchecked exception to the caller.
            return -1;
        }
    }

    /**
     * application이름을 가져옵니다.
     *
     * @param context For getting application name
     * @return application이름
     */
    public static String getAppName(final Context context) {
        final String defaultLabel = "unknown";
        final PackageManager pm = context.getPackageManager();

        String applicationName = defaultLabel;
        try {
            applicationName = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported as a crash, which only takes effect once MobileReport
            // is initialized, and "unknown" is returned.
            MobileReport.getInstance().sendCrashReport(e);
        }
        return applicationName;
    }

    public static String getAppVersionOrUnknown(final Context context) {
        final String defaultValue = "unknown";

        String appVersion = defaultValue;
        try {
            Application app = (Application) context.getApplicationContext();

            PackageManager pm = app.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // String.format turns a null versionName into the text "null" rather than keeping the
            // default.
            appVersion = String.format("%s", packageInfo.versionName);
        } catch (Exception e) {
            // Any exception here, including a failed cast to Application, keeps "unknown" and is
            // sent as a crash report.
            MobileReport.getInstance().sendCrashReport(e);
        }
        return appVersion;
    }

    /**
     * 문자열이 빈 문자열인지 검사하는 메쏘드,<br>
     * 빈문자열은 문자열 null 이거나 길이가 0이거나 공백문자로만 채워진 경우를 의미한다.
     *
     * @param s 검사할 문자열
     * @return 빈문자열인 경우 트루, 아닌 경우 펄스를 돌려준다.
     */
    public static boolean isBlank(final String s) {
        int strLen;
        // The length is captured inside the condition so the loop below can reuse it. Null and ""
        // count as blank.
        if (s == null || (strLen = s.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // The test is Character.isWhitespace, so spaces, tabs and newlines count as blank but
            // a non-breaking space does not.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parse HTTP headers into a cache entry
     *
     * @param response
     *            NetworkResponse
     * @return a cache entry for the given response, or null if the response is not cacheable.
     */
    public static Cache.Entry parseCacheEntry(NetworkResponse response) {
        // Expiry times are set relative to the local clock, not the server's Date.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;    // 서버가 지정한 Expires 값
        long softExpire = 0;    // 우선 제공용 만료 시간 ( now + max-age 값)
        long finalExpire = 0;    // 최종 만료 시간
        long maxAge = 0;        // max-age 값
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String etag;
        String dateHeader;

        // A Date header that does not parse leaves serverDate at 0, which later disables the
        // Expires branch.
        if ((dateHeader = headers.get("Date")) != null) {
            serverDate = parseHttpDate(dateHeader);
        }

        String cacheControlHeader;
        if ((cacheControlHeader = headers.get("Cache-Control")) != null) {
            hasCacheControl = true;
            String[] tokens = cacheControlHeader.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                // Either directive makes the response uncacheable and ends parsing at once,
                // whatever other tokens follow.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                else if (token.startsWith("max-age=")) {
                    try {
                        // Index 8 skips "max-age=", so "max-age=60" gives 60 seconds. A bad number
                        // leaves the previous value, normally 0.
                        maxAge = Long.parseLong(token.substring(8));
                    }
                    catch (Exception e) {
                    }
                }
                else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        // Index 23 is the length of "stale-while-revalidate=". A bad number leaves
                        // 0.
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    }
                    catch (Exception e) {
                    }
                }
                else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // Either directive removes the stale-while-revalidate window, so the soft and
                    // hard expiry become equal.
                    mustRevalidate = true;
                }
            }
        }

        String expHeader;
        if ((expHeader = headers.get("Expires")) != null) {
            serverExpires = parseHttpDate(expHeader);
        }

        if ((dateHeader = headers.get("Last-Modified")) != null) {
            lastModified = parseHttpDate(dateHeader);
        }

        etag = headers.get("ETag");

        // Cache-Control 헤더 우선
        if (hasCacheControl) {
            // For example, max-age=60 and stale-while-revalidate=30 give softTtl = now+60000 and
            // ttl = now+90000. With must-revalidate, both are now+60000. A Cache-Control header
            // without max-age makes the entry stale at once.
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate ? softExpire : softExpire + staleWhileRevalidate * 1000;
        }
        // Cache-Control 부재시
        else if (serverDate > 0 && serverExpires >= serverDate) {
            // The server's lifetime is carried over onto the local clock. An Expires 300 s after
            // Date makes both expiries now+300000. Without either header, both stay 0.
            finalExpire = softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = etag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;

        return entry;
    }

    /**
     * Parse date in RFC1123 format, per RFC2616.
     *
     * @param dateString
     * @return time
     */
    private static long parseHttpDate(String dateString) {
        try {
            // A new formatter is built on each call, and Locale.US lets English day and month
            // names parse on any device. Only the RFC 1123 form is accepted; other forms give 0.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return dateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Retrieve a charset from header response.
     *
     * @param headers
     * @param defaultCharset
     * @return charset as String (or defaultCharset if none is given)
     */
    public static String getCharsetOrDefault(Map<String, String> headers, String defaultCharset) {
        String contentType;
        if ((contentType = headers.get("Content-Type")) != null) {
            String[] params = contentType.split(";");
            // Parameters after the first ';' are checked in order and the first exact "charset"
            // key wins. "text/html; charset=UTF-8" gives "UTF-8". The key match is case-sensitive,
            // and any quotes around the value are kept.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }

        return defaultCharset;
    }

    /**
     * Returns the charset specified in the Content-Type of this header, or the HTTP default
     * (ISO-8859-1) if none can be found.
     */
    public static String getCharset(Map<String, String> headers) {
        // ISO-8859-1 is used when no charset is named.
        return getCharsetOrDefault(headers, "ISO-8859-1");
    }
}
