/*
 * Resets static singleton state by reflection, so that a Robolectric test starts with no
 * VolleyManager instance left over from an earlier one.
 */
package com.kakao.ad.common;

import java.lang.reflect.Field;

/**
 * Test support: the singletons outlive a test, though Robolectric gives each test a new app.
 */
public final class TestProcess {

    /**
     * Volley holds back requests to one URL until the main looper has delivered the one before, and
     * an earlier test's main looper is gone: a test that posts starts with a request queue of its own.
     */
    public static void newRequestQueue() throws Exception {
        // The name must match the field in VolleyManager, or getDeclaredField throws
        // NoSuchFieldException and setup fails.
        Field volley = VolleyManager.class.getDeclaredField("instance");
        volley.setAccessible(true);
        volley.set(null, null);
    }
}
