/*
 * Unit-tests the CommonUtils helpers: cache lifetimes taken from response headers, the charset
 * parameter of Content-Type, blank-string checks and the total-memory reading.
 */
package com.kakao.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CommonUtilsTest {

    private static Cache.Entry entry(String... headerPairs) {
        Map<String, String> headers = new HashMap<String, String>();
        // The arguments are name/value pairs; an odd count would index past the end of the array.
        for (int i = 0; i < headerPairs.length; i += 2) {
            headers.put(headerPairs[i], headerPairs[i + 1]);
        }
        return CommonUtils.parseCacheEntry(new NetworkResponse(new byte[0], headers));
    }

    @Test
    public void parseCacheEntryFollowsCacheControlThenExpires() {
        // no-store or no-cache means no entry at all, even when a max-age is present.
        assertNull(entry("Cache-Control", "max-age=60, no-store"));
        assertNull(entry("Cache-Control", "no-cache"));

        // The clock is read before and after the call because the TTLs are absolute times taken
        // from the call's own clock read.
        long before = System.currentTimeMillis();
        Cache.Entry stale = entry("Cache-Control", "max-age=60, stale-while-revalidate=30", "ETag", "\"v1\"");
        long after = System.currentTimeMillis();
        assertTrue(stale.softTtl >= before + 60000 && stale.softTtl <= after + 60000);
        // The stale window is added on top: softTtl plus 30 s gives ttl.
        assertEquals(stale.softTtl + 30000, stale.ttl);
        assertEquals("\"v1\"", stale.etag);

        Cache.Entry revalidate = entry("Cache-Control", "max-age=60, stale-while-revalidate=30, must-revalidate");
        // must-revalidate removes the stale window, so both expiry times match.
        assertEquals(revalidate.softTtl, revalidate.ttl);

        before = System.currentTimeMillis();
        Cache.Entry expires = entry("Date", "Tue, 15 Dec 2026 10:00:00 GMT",
                "Expires", "Tue, 15 Dec 2026 10:10:00 GMT");
        after = System.currentTimeMillis();
        // Expires lies ten minutes after Date, so 600000 ms is added to the local clock, whatever
        // the server's clock says.
        assertTrue(expires.ttl >= before + 600000 && expires.ttl <= after + 600000);
        assertEquals(expires.ttl, expires.softTtl);
    }

    @Test
    public void charsetComesFromTheContentTypeParameters() {
        Map<String, String> headers = new HashMap<String, String>();
        assertEquals("fallback", CommonUtils.getCharsetOrDefault(headers, "fallback"));
        headers.put("Content-Type", "text/plain");
        assertEquals("fallback", CommonUtils.getCharsetOrDefault(headers, "fallback"));
        headers.put("Content-Type", "text/plain; format=flowed; charset=EUC-KR; charset=UTF-8");
        // The first charset parameter wins, and other parameters are skipped.
        assertEquals("EUC-KR", CommonUtils.getCharsetOrDefault(headers, "fallback"));
    }

    @Test
    public void blankMeansNullEmptyOrWhitespaceOnly() {
        assertTrue(CommonUtils.isBlank(null));
        assertTrue(CommonUtils.isBlank(""));
        assertTrue(CommonUtils.isBlank(" \t\n"));
        assertFalse(CommonUtils.isBlank(" a "));
    }

    @Test
    public void totalMemoryIsNotOverflowedOnMachinesOfSomeGigabytes() {
        // Only the sign is checked: a figure that wrapped past the int range on a host with
        // several gigabytes would turn negative.
        assertTrue(CommonUtils.getTotalMemoryMb() > 0);
    }
}
