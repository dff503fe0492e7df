/*
 * Checks StringRequest on its own: how parseNetworkResponse picks the charset and fills the cache
 * entry, and that deliverResponse hands the text to the listener.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {

    private static Response parse(String contentType) {
        Map<String, String> headers = new HashMap<String, String>();
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        headers.put("ETag", "\"e1\"");
        // The last character takes two bytes in UTF-8, so a wrong charset shows up as an extra
        // character.
        byte[] data = "caf\u00e9".getBytes(StandardCharsets.UTF_8);
        return new StringRequest(0, "http://collector.example/", null, null)
                .parseNetworkResponse(new NetworkResponse(data, headers));
    }

    @Test
    public void decodesWithTheContentTypeCharsetOrIso88591() {
        Response utf8 = parse("text/plain; charset=UTF-8");
        assertEquals("caf\u00e9", utf8.result);
        assertEquals("\"e1\"", utf8.cacheEntry.etag);

        // With no Content-Type, the two bytes are read as ISO-8859-1, one character each.
        assertEquals("caf\u00c3\u00a9", parse(null).result);
    }

    @Test
    public void deliversTheResponseToItsListener() {
        // A one-element array lets the lambda store a value, since captured locals must be
        // effectively final.
        final Object[] delivered = new Object[1];
        new StringRequest(1, "http://collector.example/", response -> delivered[0] = response, null)
                .deliverResponse("{}");
        assertEquals("{}", delivered[0]);
    }
}
