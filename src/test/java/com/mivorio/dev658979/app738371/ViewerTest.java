/*
 * Drives the Gallery126540_Content photo viewer under Robolectric through its pager, toolbar menu
 * and up button. It checks the pages shown, the intents started, the files exported under the
 * public Pictures directory and the wallpaper set. Helpers open the activity, run queued
 * main-looper work, reach page views through the adapter's fragment references and fire menu
 * items. Most tests open the activity, act through select, then inspect Robolectric shadows.
 */
package com.mivorio.dev658979.app738371;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Asset folder of the album, relative to the assets root. Share URIs and asset lookups append
     * a name from Gallery126540_photo_files to it.
     */
    private static final String ALBUM = "Gallery126540/gallery_738371_658979_126540/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup with an intent naming the viewer. A negative index leaves
     * out the index_position extra, so the activity picks its page without it.
     */
    private static ActivityController<Gallery126540_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery126540_Content.class);
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        return Robolectric.buildActivity(Gallery126540_Content.class, intent).setup();
    }

    /**
     * Runs the tasks queued on the main looper, so work the activity posts has finished before the
     * test asserts on it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the page fragment held in the adapter's fragmentRefs at that position and dereferences
     * it. It fails unless that page has been built and its reference still holds, so call it only
     * for pages the pager has created.
     */
    private static View page(Gallery126540_Content activity, int position) {
        return activity.adapter.fragmentRefs.get(position).get().getView();
    }

    private static TextView caption(Gallery126540_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption);
    }

    /**
     * Idles first so any posted work has run, then fires the menu item as if tapped and asserts
     * that the toolbar handled it.
     */
    private static void select(Gallery126540_Content activity, int id) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    /**
     * Collects every entry one level inside each album folder under the public Pictures directory.
     * When the directory is missing, listFiles gives null and the loop guard treats that as no
     * albums.
     */
    private static List<File> exports() {
        List<File> files = new ArrayList<>();
        File[] albums = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles();
        for (int i = 0; albums != null && i < albums.length; i++) {
            files.addAll(Arrays.asList(albums[i].listFiles()));
        }
        return files;
    }

    /**
     * Reads from the application's resources, not an activity's, so WithAnEmptyEntry's swapped
     * resources do not change the expected values.
     */
    private String[] array(int id) {
        return app.getResources().getStringArray(id);
    }

    @Test
    public void pagerOpensOnTheIntentIndexAndLoadsThePhoto() throws InterruptedException {
        Gallery126540_Content activity = open(1).get();
        assertEquals(1, activity.pager.getCurrentItem());
        View view = page(activity, 1);
        assertEquals(array(R.array.Gallery126540_photo_titles)[1],
                ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(array(R.array.Gallery126540_photo_captions)[1],
                ((TextView) view.findViewById(R.id.caption)).getText().toString());

        ImageView photo = view.findViewById(R.id.photo);
        // The photo arrives asynchronously, so the test polls for up to five seconds. It sleeps 10
        // ms and idles between checks so results posted to the main looper are delivered.
        long end = System.currentTimeMillis() + 5000;
        while (photo.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(photo.getDrawable());

        // The idle lets pending pager work finish before page(activity, 2) reads the new page.
        activity.pager.setCurrentItem(2);
        idle();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(array(R.array.Gallery126540_photo_titles)[2],
                ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery126540_Content> controller = open(-1);
        Gallery126540_Content activity = controller.get();

        // The first toggle hides the captions on built pages 0 and 1 at once. An animation is
        // started only after idling, and only on the current page 0, so page 1 gets none.
        select(activity, R.id.captions);
        assertEquals(View.INVISIBLE, caption(activity, 0).getVisibility());
        assertEquals(View.INVISIBLE, caption(activity, 1).getVisibility());
        assertTrue(shadowOf(caption(activity, 0)).getAnimations().isEmpty());
        idle();
        assertEquals(1, shadowOf(caption(activity, 0)).getAnimations().size());
        assertTrue(shadowOf(caption(activity, 1)).getAnimations().isEmpty());

        select(activity, R.id.captions);
        assertEquals(View.VISIBLE, caption(activity, 0).getVisibility());
        assertEquals(View.VISIBLE, caption(activity, 1).getVisibility());

        // Hiding the captions again before recreating checks two things: the hidden state is
        // restored into the new activity, and it is applied to a page reached after recreation.
        select(activity, R.id.captions);
        activity = controller.recreate().get();
        idle();
        assertEquals(View.INVISIBLE, caption(activity, 0).getVisibility());
        // Passing false skips the smooth scroll, so page 2 is current after one idle.
        activity.pager.setCurrentItem(2, false);
        idle();
        assertEquals(View.INVISIBLE, caption(activity, 2).getVisibility());
    }

    @Test
    public void shareOffersTheCurrentPhotoThroughTheAssetProvider() {
        Gallery126540_Content activity = open(2).get();
        // Share must start a chooser that wraps an ACTION_SEND for photo 2. Its stream URI is the
        // FileAssetProvider authority, then the album path, then the file name.
        select(activity, R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.mivorio.dev658979.app738371.provider.FileAssetProvider/"
                        + ALBUM + array(R.array.Gallery126540_photo_files)[2]),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperIsExportedOfferedAndSetDirectlyWhenNoAppTakesIt() throws Exception {
        // The fake media store takes the export's insert, and granting the permission up front
        // skips the request that wallpaperAsksForStoragePermissionFirst covers.
        MediaStoreProvider media = MediaStoreProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery126540_Content activity = open(0).get();

        select(activity, R.id.set_as_wallpaper);
        // On the first tap, starting the attach intent succeeds. The export and its media-store
        // entry exist, but no system wallpaper is set.
        GalleryTest.assertAttachChooser(shadowOf(activity).getNextStartedActivity());

        List<File> exports = exports();
        assertEquals(1, exports.size());
        File exported = exports.get(0);
        assertEquals("wallpaper.jpg", exported.getName());
        String asset = ALBUM + array(R.array.Gallery126540_photo_files)[0];
        // The export's length equals the asset's length, so the whole asset was written to
        // wallpaper.jpg.
        assertEquals(app.getAssets().openFd(asset).getLength(), exported.length());
        assertEquals(exported.getAbsolutePath(), media.paths.get(0));
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // With checkActivities on, an intent that no activity resolves cannot be started. The
        // second tap is then expected to set the system wallpaper itself, still without a toast.
        shadowOf(app).checkActivities(true);
        select(activity, R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(0, ShadowToast.shownToastCount());

        // The success toast comes only from the WALLPAPER_CHANGED broadcast, and only once: the
        // second broadcast leaves the count at one.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSharedNorExported() {
        MediaStoreProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WithAnEmptyEntry activity = Robolectric.buildActivity(WithAnEmptyEntry.class).setup().get();
        // Resources are swapped after setup, so only the menu actions see an empty first photo
        // entry. Neither share nor wallpaper may then start an activity or export a file.
        activity.resources = GalleryTest.withAnEmptyFirstPhoto(activity.getResources());
        select(activity, R.id.share);
        select(activity, R.id.set_as_wallpaper);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(exports().isEmpty());
    }

    /**
     * Lets a test replace the Resources the activity reads. While the field is null it behaves as
     * the plain viewer.
     */
    public static class WithAnEmptyEntry extends Gallery126540_Content {
        Resources resources;

        @Override
        public Resources getResources() {
            return resources == null ? super.getResources() : resources;
        }
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() {
        MediaStoreProvider.register();
        Gallery126540_Content activity = open(1).get();

        // Without the permission, the wallpaper action requests WRITE_EXTERNAL_STORAGE with
        // request code 2 and exports nothing. A granted result with that code then exports the
        // file and starts a chooser around ACTION_ATTACH_DATA.
        select(activity, R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertTrue(exports().isEmpty());

        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, exports().size());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void upStartsTheDashboardAndFinishes() {
        Gallery126540_Content activity = open(0).get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ImageButton up = null;
        // The up button is found by scanning the toolbar's children for an ImageButton.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                up = (ImageButton) toolbar.getChildAt(i);
            }
        }
        up.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Up must start the first class in activity_000_classes with FLAG_ACTIVITY_CLEAR_TOP set
        // and finish the viewer.
        assertEquals(array(R.array.activity_000_classes)[0], intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailThemeKeepsTheToolbarPinnedOnTheDetailBackground() {
        Gallery126540_Content activity = open(0).get();
        // windowActionBarOverlay must be false so the toolbar sits above the content rather than
        // over it. The default of true makes a missing attribute fail the check.
        TypedArray attrs = activity.getTheme().obtainStyledAttributes(
                new int[] {android.support.v7.appcompat.R.attr.windowActionBarOverlay});
        assertFalse(attrs.getBoolean(0, true));
        attrs.recycle();

        TypedValue background = new TypedValue();
        // With resolveRefs true, references are followed, so resourceId names the resource the
        // window background finally points to.
        assertTrue(activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true));
        assertEquals(R.color.detail_background, background.resourceId);
    }
}
