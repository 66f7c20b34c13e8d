/*
 * Checks the analytics session across activity lifecycles through the log lines AnalyticsTracker
 * writes, which count tallies. Setup ends sessions until isEnabled is false, so a session left
 * open by an earlier test does not carry into this one.
 */
package com.mivorio.dev658979.app738371;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void endOpenSessions() {
        while (AnalyticsTracker.isEnabled()) {
            AnalyticsTracker.endSession();
        }
        ShadowLog.clear();
    }

    @Test
    public void aSessionLastsFromTheFirstScreenToTheLastAndLogsPageViews() {
        ActivityController<Dashboard> home = Robolectric.buildActivity(Dashboard.class).setup();
        ActivityController<Gallery126540> index = Robolectric.buildActivity(Gallery126540.class).setup();
        // Stopping one of two started screens keeps the session open. Only the last stop ends it,
        // after which tracking logs nothing.
        home.pause().stop();
        assertTrue(AnalyticsTracker.isEnabled());
        // Two screens started, yet app_launch is logged once.
        assertEquals(1, count("app_launch {package_name=com.mivorio.dev658979.app738371}"));
        assertEquals(1, count("activity_type=Photo Index"));

        index.pause().stop();
        assertFalse(AnalyticsTracker.isEnabled());
        ShadowLog.clear();
        AnalyticsTracker.trackPageView("Photo");
        AnalyticsTracker.trackBannerAd();
        assertEquals(0, ShadowLog.getLogs().size());
    }

    @Test
    public void anEmptyTypeIsLeftOutOfThePageView() {
        Robolectric.buildActivity(Dashboard.class).setup();
        ShadowLog.clear();
        // An empty activity type adds no activity_type field, leaving only package_name in the
        // page_view line.
        AnalyticsTracker.trackPageView("");
        assertEquals(1, count("page_view {package_name=com.mivorio.dev658979.app738371}"));
    }

    /**
     * Counts log lines containing the text; DashboardTest reuses it.
     */
    static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
