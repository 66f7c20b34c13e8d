/*
 * Checks the banner slots and the interstitial's AdState rules through InterstitialHelper, with
 * Action counting how often the guarded action runs. showIn sets the state, loads the ad and calls
 * show; the tests call onFailed and onClosed directly to drive the ad's outcome. The After method
 * resets the static state to its default so other tests start from it.
 */
package com.mivorio.dev658979.app738371;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final class Action implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    private final InterstitialHelper helper = new InterstitialHelper();
    private final Action action = new Action();

    @After
    public void restoreState() {
        AdSettings.interstitialState = AdState.ON_COMPLETE_OR_FAIL;
    }

    private boolean showIn(int state) {
        AdSettings.interstitialState = state;
        // Loading first makes the ad ready, so show returns true and defers the action unless the
        // state runs it at once.
        helper.load();
        return helper.show(action);
    }

    @Test
    public void bothScreensHoldABannerAndLogIt() {
        // The count of two banner log lines below matches the two gallery screens whose slots are
        // checked.
        Robolectric.buildActivity(Dashboard.class).setup();
        Activity[] screens = {Robolectric.buildActivity(Gallery126540.class).setup().get(),
                Robolectric.buildActivity(Gallery126540_Content.class).setup().get()};
        for (Activity screen : screens) {
            LinearLayout slot = screen.findViewById(R.id.contentAdLayout);
            assertTrue(slot.getChildAt(0) instanceof BannerView);
        }
        int banners = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            banners += item.msg.startsWith("banner_ad") ? 1 : 0;
        }
        assertEquals(2, banners);
    }

    @Test
    public void beforeAndAfterShowRunTheActionAtOnce() {
        assertTrue(showIn(AdState.BEFORE_SHOW));
        assertEquals(1, action.runs);
        assertTrue(showIn(AdState.AFTER_SHOW));
        assertEquals(2, action.runs);
    }

    @Test
    public void onCompleteWaitsForCompletionNotFailure() {
        assertTrue(showIn(AdState.ON_COMPLETE));
        assertEquals(0, action.runs);
        // Under ON_COMPLETE a failure alone does not run the action. The first close runs it, and
        // a second close finds nothing pending.
        helper.onFailed();
        assertEquals(0, action.runs);
        helper.onClosed();
        assertEquals(1, action.runs);
        helper.onClosed();
        assertEquals(1, action.runs);
    }

    @Test
    public void onCompleteOrFailRunsOnFailure() {
        showIn(AdState.ON_COMPLETE_OR_FAIL);
        assertEquals(0, action.runs);
        helper.onFailed();
        assertEquals(1, action.runs);
    }

    @Test
    public void anUnreadyAdRunsTheActionAtOnce() {
        AdSettings.interstitialState = AdState.ON_COMPLETE;
        // Without load() the ad is not ready, so show returns false and runs the action at once.
        assertFalse(helper.show(action));
        assertEquals(1, action.runs);
    }

    @Test
    public void aSecondShowReplacesThePendingAction() {
        Action first = new Action();
        AdSettings.interstitialState = AdState.ON_COMPLETE;
        helper.load();
        helper.show(first);
        // The second show replaces the first's pending action, so the close runs only action.
        helper.show(action);
        helper.onClosed();
        assertEquals(0, first.runs);
        assertEquals(1, action.runs);
    }
}
