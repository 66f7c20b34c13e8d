/*
 * Starts the Dashboard as the launcher would, follows its two entries, and then checks the store
 * link's fallback chain. Started intents are read back from Robolectric's shadows. In the second
 * test the shadow application checks that an activity resolves each intent, so an unresolved start
 * throws ActivityNotFoundException.
 */
package com.mivorio.dev658979.app738371;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher screen as Android does and prints what it shows (the README's start). */
    @Test
    public void launcherStartsDashboardWithItsEntries() {
        while (com.flurry.android.a.a()) {
            com.flurry.android.a.b(); // sessions left open by earlier tests in this JVM
        }
        // The launch intent comes from the manifest, so this also checks that Dashboard is the
        // launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        // Building from the launch intent gives the activity the same Intent the system would
        // deliver.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().get();

        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        Button gallery = dashboard.findViewById(R.id.gallery_entry);
        Button store = dashboard.findViewById(R.id.store_entry);
        System.out.println("Screen: " + toolbar.getTitle() + " | " + gallery.getText() + " | " + store.getText());
        assertEquals("Wallpaper Gallery", toolbar.getTitle().toString());
        // The instance is set by MivorioApplication.onCreate, which runs before the test.
        assertTrue(MivorioApplication.getInstance() == app);
        assertTrue(AnalyticsTest.count("app_launch") > 0
                && AnalyticsTest.count("package_name=com.mivorio.dev658979.app738371") > 0);

        gallery.performClick();
        assertEquals(Gallery126540.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        store.performClick();
        Intent market = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mivorio.dev658979.app738371", market.getDataString());
    }

    @Test
    public void storeLinkFallsBackToTheWebThenToAToast() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // From here an intent that nothing resolves fails to start; only the web address is given
        // a resolving activity.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.mivorio.dev658979.app738371"));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, info);

        dashboard.findViewById(R.id.store_entry).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        // With the browser removed both starts fail and the toast is the last resort.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        dashboard.findViewById(R.id.store_entry).performClick();
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }
}
