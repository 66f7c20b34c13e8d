/*
 * Runs Gallery126540 under Robolectric and checks its grid, thumbnail loading, the interstitial
 * before a photo opens, the wallpaper and share context items, and the wallpaper-changed toast.
 * Helpers start the screen and drain the main looper, find cells by adapter position, and read
 * files back as bytes. They also build context menu items whose group selects the action and whose
 * id is the photo position. Asset paths join DIR with the resource arrays, so photo(n) names the
 * file the screen uses. Tests that write to storage register MediaStoreProvider and grant or
 * withhold WRITE_EXTERNAL_STORAGE first.
 */
package com.mivorio.dev658979.app738371;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder of the gallery's photos and thumbnails, with a trailing slash so a file name
     * can follow.
     */
    private static final String DIR = "Gallery126540/gallery_738371_658979_126540/";
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gridFitsTheDisplayWithOneCellPerThumbnail() {
        Gallery126540 activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        // Expected thumbnail edge: a third of the shorter display side. Example: 480x800 gives
        // min(160, 266) = 160.
        int thumb = Math.min(w / 3, display.getHeight() / 3);
        // Span is width over edge, rounded up: 480/160 gives exactly 3, while a 500-wide display
        // gives 3 plus 1 for the remainder of 20, so 4.
        int span = w / thumb + (w % thumb != 0 ? 1 : 0);
        int count = app.getResources().getStringArray(R.array.Gallery126540_photo_index_files).length;

        assertEquals(span, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(count, grid.getAdapter().getItemCount());
        // Expects every cell to be laid out at once, one child per thumbnail.
        assertEquals(count, grid.getChildCount());
        // The cell width is the display width split evenly among the spans, e.g. 480/3 = 160.
        assertEquals(w / span, cell(activity, 0).findViewById(R.id.thumbnail).getLayoutParams().width);
        assertEquals(app.getString(R.string.Gallery126540_activity_title),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void thumbnailsArriveFromTheLoaderThenComeFromTheCache() throws Exception {
        Gallery126540 activity = start();
        String[] thumbs = app.getResources().getStringArray(R.array.Gallery126540_photo_index_files);
        ImageView[] views = new ImageView[thumbs.length];
        for (int i = 0; i < thumbs.length; i++) {
            views[i] = cell(activity, i).findViewById(R.id.thumbnail);
        }
        // Images arrive from the loader's thread, so each view is polled until one ten-second
        // deadline. The main looper is drained between sleeps to deliver the callbacks.
        long end = System.currentTimeMillis() + 10000;
        for (ImageView view : views) {
            while (view.getDrawable() == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                idle();
            }
            assertNotNull(view.getDrawable());
            // A null tag shows ImageLoadRequest delivered the image and cleared its marker.
            assertNull(view.getTag());
        }

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // A fresh holder bound to position 1 gets its image from the cache with no looper pass:
        // the same Bitmap, and no tag left waiting.
        RecyclerView.ViewHolder again = activity.adapter.createViewHolder(grid, 0);
        activity.adapter.bindViewHolder(again, 1);
        ImageView cached = again.itemView.findViewById(R.id.thumbnail);
        assertSame(((BitmapDrawable) views[1].getDrawable()).getBitmap(),
                ((BitmapDrawable) cached.getDrawable()).getBitmap());
        assertNull(cached.getTag());
    }

    @Test
    public void aRequestMadeAsTheLoaderThreadEndsIsStillLoaded() {
        String[] thumbs = app.getResources().getStringArray(R.array.Gallery126540_photo_index_files);
        // Repeated 300 times because the case depends on timing: the second request comes just
        // after the first image is cached, while the loader thread may be ending.
        for (int round = 0; round < 300; round++) {
            ImageLoader loader = ImageLoader.create(app);
            int[] loaded = new int[1];
            loader.loadBitmap(DIR + thumbs[0], drawable -> loaded[0]++);
            // Spins on the cache itself, so the second request lands right after the first image
            // is stored rather than after its callback.
            while (!loader.cache.contains(DIR + thumbs[0])) {
                Thread.yield();
            }
            loader.loadBitmap(DIR + thumbs[1], drawable -> loaded[0]++);
            long end = System.currentTimeMillis() + 2000;
            // Both callbacks must arrive within two seconds of draining the main looper, or the
            // count stays below 2.
            while (loaded[0] < 2 && System.currentTimeMillis() < end) {
                idle();
            }
            assertEquals("round " + round, 2, loaded[0]);
        }
    }

    @Test
    public void tapShowsTheInterstitialThenOpensThePhoto() {
        // Set explicitly because AdSettings.interstitialState is static and shared with other
        // tests.
        AdSettings.interstitialState = AdState.ON_COMPLETE_OR_FAIL;
        Gallery126540 activity = start();
        cell(activity, 2).performClick();
        // Under ON_COMPLETE_OR_FAIL the photo screen waits behind the ad dialog; nothing has
        // started yet.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the dismissal and a looper pass the pending start has fired, carrying the tapped
        // position as index_position.
        ad.dismiss();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery126540_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperItemCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        // Registered before the screen starts, as in each test here that may copy a photo to
        // shared storage.
        MediaStoreProvider.register();
        Gallery126540 activity = start();
        shadowOf(app).grantPermissions(WRITE);
        // Group 1 is the wallpaper action, and the item id picks the photo position.
        assertTrue(activity.onContextItemSelected(item(1, 1)));
        assertAttachChooser(shadowOf(activity).getNextStartedActivity());
        // A second copy of the same photo does not overwrite the first; it is saved beside it as
        // wallpaper1.jpg.
        activity.onContextItemSelected(item(1, 1));
        assertAttachChooser(shadowOf(activity).getNextStartedActivity());

        // Both copies go to one album folder under public Pictures and match the asset byte for
        // byte.
        File album = album();
        byte[] photo = bytes(app.getAssets().open(photo(1)));
        assertArrayEquals(photo, bytes(new FileInputStream(new File(album, "wallpaper.jpg"))));
        assertArrayEquals(photo, bytes(new FileInputStream(new File(album, "wallpaper1.jpg"))));
    }

    @Test
    public void wallpaperItemAsksForStorageFirstAndCopiesOnceGranted() throws Exception {
        MediaStoreProvider.register();
        Gallery126540 activity = start();
        // Without the permission the action asks for it with request code 2 and copies nothing
        // yet.
        activity.onContextItemSelected(item(1, 0));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // An activity is started, but not the chooser, and no album folder exists yet.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, albums().length);

        shadowOf(app).grantPermissions(WRITE);
        // Delivering the grant with request code 2 finishes the copy of photo 0 and then offers
        // the chooser.
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(bytes(app.getAssets().open(photo(0))),
                bytes(new FileInputStream(new File(album(), "wallpaper.jpg"))));
        assertAttachChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheProviderUriThatServesTheAsset() throws Exception {
        Gallery126540 activity = start();
        // Group 3 is share; its send intent carries a content URI under FileAssetProvider whose
        // path is the asset path itself.
        activity.onContextItemSelected(item(3, 2));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String authority = "content://com.mivorio.dev658979.app738371.provider.FileAssetProvider/";
        Uri uri = Uri.parse(authority + photo(2));
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        ContentResolver resolver = app.getContentResolver();
        byte[] photo = bytes(app.getAssets().open(photo(2)));
        // The provider serves the same bytes through a stream and through an asset file
        // descriptor, and its query reports the asset's size.
        assertArrayEquals(photo, bytes(resolver.openInputStream(uri)));
        assertArrayEquals(photo, bytes(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // A path with no asset fails with a FileNotFoundException whose message is the
        // unable_to_open_file string with the URI filled in.
        Uri missing = Uri.parse(authority + DIR + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void wallpaperChangedToastsOnlyForTheScreensOwnChange() {
        MediaStoreProvider.register();
        Gallery126540 activity = start();
        // A change the screen did not make shows no toast.
        wallpaperChanged();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        // With permission granted and activity checks on, the wallpaper action leaves a system
        // wallpaper bitmap set.
        activity.onContextItemSelected(item(1, 0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        wallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // The toast shows once for the screen's own change; a later broadcast shows none.
        wallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSharedNorCopied() {
        MediaStoreProvider.register();
        shadowOf(app).grantPermissions(WRITE);
        // Set up with normal resources; the empty entry is swapped in afterwards through the
        // overridden getResources.
        WithAnEmptyEntry activity = Robolectric.buildActivity(WithAnEmptyEntry.class).setup().get();
        activity.resources = withAnEmptyFirstPhoto(activity.getResources());
        assertTrue(activity.onContextItemSelected(item(3, 0)));
        assertTrue(activity.onContextItemSelected(item(1, 0)));
        // Share (group 3) and wallpaper (group 1) on the empty entry both report handled, yet
        // start nothing and create no album.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, albums().length);
    }

    /**
     * The resources field, once set, replaces what getResources returns.
     */
    public static class WithAnEmptyEntry extends Gallery126540 {
        Resources resources;

        @Override
        public Resources getResources() {
            return resources == null ? super.getResources() : resources;
        }
    }

    /** The photo files as resources give them, with the first entry empty. */
    static Resources withAnEmptyFirstPhoto(Resources res) {
        // Resources over the same assets, metrics and configuration, differing only in the photo
        // file list.
        return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] names = super.getStringArray(id);
                if (id == R.array.Gallery126540_photo_files) {
                    // Only the first entry of the photo list is blanked; other arrays pass through
                    // unchanged.
                    names[0] = new String();
                }
                return names;
            }
        };
    }

    private Gallery126540 start() {
        Gallery126540 activity = Robolectric.buildActivity(Gallery126540.class).setup().get();
        // Drains the main looper so work posted during setup has run before the test looks.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.view.View cell(Gallery126540 activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Null when the position has no laid-out holder, so callers use positions that are on
        // screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MenuItem item(int group, int position) {
        // The group selects the screen's action and the item id the photo position.
        return new RoboMenu().add(group, position, 0, "x");
    }

    private String photo(int position) {
        // The same array the screen reads, so the path matches the asset it copies or shares.
        return DIR + app.getResources().getStringArray(R.array.Gallery126540_photo_files)[position];
    }

    private void wallpaperChanged() {
        // Sent by the app itself, as the system would after a change, then delivered by draining
        // the looper.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
    }

    private static File[] albums() {
        // Albums are folders under public Pictures; listFiles gives null when Pictures does not
        // exist, hence the empty array.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(File::isDirectory);
        return folders == null ? new File[0] : folders;
    }

    private static File album() {
        File[] folders = albums();
        // Exactly one album must exist, so repeated copies share it.
        assertEquals(1, folders.length);
        return folders[0];
    }

    static void assertAttachChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach data is a MediaStore content URI, checked by authority only.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), attach.getData().getAuthority());
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1; try-with-resources closes the stream.
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
