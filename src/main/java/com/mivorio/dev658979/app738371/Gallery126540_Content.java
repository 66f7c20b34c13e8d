/*
 * Shows a swipeable photo gallery whose pages come from three parallel resource arrays (file
 * names, titles, captions) and whose images live under one fixed asset folder. PhotoPagerAdapter
 * builds a PhotoViewerFragment for each page, and the activity keeps every live page in step with
 * one caption-visibility flag; that flag is saved in the instance state under "CaptionState".
 * Sharing sends an image URI served by the app's asset provider. Setting a wallpaper first goes
 * through the storage permission check in ensureStoragePermission, then either streams the asset
 * straight into WallpaperManager or exports a copy to the public Pictures folder, registers it
 * with MediaStore and offers an attach-data chooser. The wallpaperPending flag links a wallpaper
 * write to WallpaperChangedReceiver, which shows a success toast.
 */
package com.mivorio.dev658979.app738371;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The Activity used to display a photo gallery.
 */
public class Gallery126540_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate, so the menu and page-change handlers that use these fields must not run
     * before it.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    /**
     * Shared by all instances; here it is used only for the theme check in isParentReachable.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();

    /**
     * Sets the caption state when there is no saved state, and also decides whether the captions
     * menu item is kept.
     */
    private boolean captionsEnabledByDefault = true;
    /**
     * One flag for all pages: new fragments read it in getItem, and the page-change handlers and
     * the caption toggle push it to fragments that already exist.
     */
    private boolean captionsVisible = captionsEnabledByDefault;
    /**
     * Gates the share entries in both menus and the intent built by createShareIntent.
     */
    private boolean shareEnabled = true;
    /**
     * When true, onCreate opens the page named by the "index_position" intent extra.
     */
    private boolean restoreIndex = true;

    /**
     * Computed once when the activity is constructed; it gates the wallpaper menu entries and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperUnsupported();

    /**
     * Stays null until onCreate, which creates it before the adapter, so every fragment built by
     * getItem receives a loader.
     */
    private ImageLoader imageLoader = null;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a WallpaperManager write and cleared when that write fails or once the
     * receiver has shown its toast, so the toast appears only for wallpaper changes started here;
     * the attach-data chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Always set to 2 in ensureStoragePermission, which is the request code that
     * onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

    @Override
    protected int getDetailOverridesResId() {
        // Replaces each unpinned detail style from the base class with its pinned counterpart, so
        // the detail view here always uses a pinned layout; any other style id passes through
        // unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery126540_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the helper reports the "material" theme.
        return activityHelper.hasTheme(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Fragment adapter to display photos.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references keyed by page position let the caption toggle reach fragments that are
         * still alive without keeping them in memory; entries are cleared but never removed, so a
         * lookup can return a reference whose target is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null if resources are unavailable. The three arrays are indexed by the same
            // position, so the title and caption arrays need at least as many entries as the file
            // array that sets getCount.
            Fragment frag = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles =
                        res.getStringArray(R.array.Gallery126540_photo_files);
                String[] photoTitles =
                        res.getStringArray(R.array.Gallery126540_photo_titles);
                String[] photoCaptions =
                        res.getStringArray(R.array.Gallery126540_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Builds the same folder-prefixed asset path that getPhotoPath returns for
                    // this position.
                    String photoAssetPath = "Gallery126540/gallery_738371_658979_126540/" +
                            photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    // New pages start in the current caption state, so a page created after a
                    // toggle already matches the others.
                    frag = PhotoViewerFragment.newInstance(photoAssetPath, photoTitle,
                            photoCaption,captionsVisible, imageLoader);
                }
            }
            return frag;
        }

        @Override
        public int getCount() {
            // The page count comes from the file array alone.
            return getResources().
                    getStringArray(R.array.Gallery126540_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the stored reference stops the caption toggle from reaching a fragment the
            // pager has already destroyed.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter returns the fragment the manager already holds for this position,
            // or creates one through getItem; the cast assumes every page is a
            // PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment)obj;

                // Save reference to this fragment
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // An older reference for the same position is cleared before it is replaced, so
                // the map holds one live reference per page.
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return obj;
        }
    }

    // Export the full-sized photo to the public pictures folder.
    private Uri exportPhoto(int index, boolean wallpaper) {
        Uri export = null;
        String fileAssetPath = getPhotoPath(index);
        if (!fileAssetPath.equals("")) {
            Uri fileAssetUri = Uri.parse(fileAssetPath);
            if (fileAssetUri != null) {
                // For an asset named "sunset.jpg", pos is 6 and extension becomes ".jpg".
                String filename = fileAssetUri.getLastPathSegment();
                int pos = filename.lastIndexOf('.');
                String extension = filename.substring(pos);
                String tempFilename = filename;

                // A wallpaper export keeps the original extension but uses the base name
                // "wallpaper", so "sunset.jpg" is written as wallpaper.jpg, or wallpaper1.jpg if
                // that name is taken.
                if (wallpaper) {
                    tempFilename = "wallpaper";
                    if (filename != null && !"".equals(filename)) {
                        pos = filename.lastIndexOf('.');
                        extension = filename.substring(pos);
                    } else {
                        extension = ".jpg";
                    }
                }
                else {
                    if (filename == null || "".equals(filename)) {
                        tempFilename = "image";
                        extension = ".jpg";
                    }
                }

                String exportDir;
                File dir;
                // From FROYO on, the platform API gives the public Pictures directory; older
                // versions build the same path from the external storage root. Either way the copy
                // goes into an app-specific subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator +
                            "Assassin's Creed Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Assassin's Creed Wallpaper");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                exportDir = dir.getAbsolutePath();
                if (exportDir != null) {
                    exportDir = uniqueFileUri(exportDir, tempFilename, extension);
                }

                File fileExport = null;
                if (exportDir != null) {
                    // The string is parsed back into a Uri so that getPath yields the plain file
                    // system path to write to.
                    export = Uri.parse(exportDir);
                    if (export != null) {
                        fileExport = new File(export.getPath());
                    }
                }

                if (fileExport != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        AssetFileDescriptor fd = am.openFd(fileAssetPath);
                        // copyAsset rethrows any IOException; the handler below then deletes the
                        // partly written file.
                        copyAsset(fd, fileExport);
                        // Asks the media scanner to index the new file, so gallery apps can see it
                        // and setAsWallpaper can later find it in MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, export));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        fileExport.delete();
                    }
                }
            }
        }
        return export;
    }

    private static String uniqueFileUri(String uriFile, String filename, String extension) {
        File file = new File(uriFile, filename + extension);
        int count = 0;
        while (file.exists()) {
            file = new File(uriFile, filename + ++count + extension);
        }
        return "file://" + uriFile + File.separator + file.getName();
    }

    /**
     * When write permission is already granted, this goes straight to setAsWallpaper for the
     * current page; otherwise it requests the permission and onRequestPermissionsResult continues
     * on request code 2. If the system asks for a rationale, a dialog is shown first: OK requests
     * the permission and Cancel drops the action.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery126540_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(Gallery126540_Content.this);
                builder.setMessage(message).
                        setPositiveButton(android.R.string.ok, dialogClickListener).
                        setNegativeButton(android.R.string.cancel, dialogClickListener).
                        create().
                        show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Update the fragment state for the specified page to show or hide the
     * caption.
     * @param position the index of the photo page to update
     * @param state true to display the caption text, false to hide it
     * @param animate true to animate the caption into or out of view, or false
     *                immediately display or hide it
     */
    private void updatePageFragment(int position, boolean state, boolean animate) {
        // The range check lets onPageScrolled pass position + 1 on the last page without error.
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment frag =
                    (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (frag != null) {
                frag.setCaptionVisible(state, animate);
            }
        }
    }

    private static void copyAsset(AssetFileDescriptor fdAsset, File fileDest)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] data = new byte[8192];
            int count;
            in = new BufferedInputStream(fdAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileDest));
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy failed; an IOException from closing
            // is logged and rethrown to the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is disabled or the
     * index has no asset.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;

        if (shareEnabled) {
            Intent intentImage = null;

            if (shareEnabled) {
                intentImage = new Intent(Intent.ACTION_SEND);
                // The MIME type is always JPEG, whatever the file extension.
                intentImage.setType("image/jpeg");
                // The asset path is appended to the app's own content provider URI, so the
                // receiving app reads the image from the app's assets and no exported copy is
                // needed.
                String uriPath = "content://com.mivorio.dev658979.app738371." +
                        "provider.FileAssetProvider/";
                String assetPath =  getPhotoPath(index);
                if (!assetPath.equals("")) {
                    Uri uri = Uri.parse(uriPath + assetPath);
                    intentImage.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intentImage = null;
                }
            }

            if(intentImage != null) {
                shareIntent = Intent.createChooser(intentImage,
                        getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns "" when the position is out of range or its entry is empty; every caller checks for
     * "" before using the path. A valid entry gets the gallery's two-level asset folder as a
     * prefix.
     */
    private String getPhotoPath(int position) {
        String assetPath = "";
        String[] photoFiles =
                getResources().getStringArray(R.array.Gallery126540_photo_files);
        if (position >= 0 && position < photoFiles.length) {
            if (!photoFiles[position].equals("")) {
                assetPath = "Gallery126540" + '/' + "gallery_738371_658979_126540" +
                        '/' + photoFiles[position];
            }
        }
        return assetPath;
    }

    /**
     * Uses one of two strategies. Below GINGERBREAD, unless IntentFallbackHelper asks for the
     * chooser, the asset stream is written straight to WallpaperManager. Otherwise the photo is
     * exported, given a MediaStore URI and offered through an ACTION_ATTACH_DATA chooser, with a
     * fallback if no app can handle it.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !IntentFallbackHelper.useSetAsChooser()) {
                if (wallpaperEnabled) {
                    InputStream is = null;
                    String assetPath = getPhotoPath(index);
                    if (!assetPath.equals("")) {
                        try {
                            // The flag is set before the write so that the
                            // ACTION_WALLPAPER_CHANGED broadcast finds it set and shows the
                            // success toast.
                            wallpaperPending = true;
                            is = getResources().getAssets().open(assetPath);
                            WallpaperManager manager =
                                    WallpaperManager.getInstance(this);
                            try {
                                manager.setStream(is);
                            } finally {
                                // The stream is closed in an inner finally, so it is released even
                                // when setStream throws.
                                is.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException ex) {
                            // A failed write clears the flag, so a later wallpaper change from
                            // elsewhere does not show the success toast.
                            wallpaperPending = false;
                            String msg = getString(R.string.failed_to_set_wallpaper);
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    Uri content = null;
                    String assetPath = getPhotoPath(index);
                    if (!assetPath.equals("")) {
                        // Exports a copy under the "wallpaper" base name, which the MediaStore
                        // query below then looks up by its absolute path.
                        Uri exported = exportPhoto(index, wallpaperEnabled);
                        File file = new File(exported.getPath());
                        String path = file.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the
                        // exported path. If one is found, its id builds the content URI (id 42
                        // gives EXTERNAL_CONTENT_URI/42); if not, and the file exists, a new row
                        // is inserted.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{path}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            content = Uri
                                    .withAppendedPath(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            content = getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values);
                        }
                        // The cursor is closed on both branches, after the id has been read.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (content != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(content, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try{
                                startActivity(chooser);
                            }catch (ActivityNotFoundException e){
                                // When no activity can handle the chooser, IntentFallbackHelper's
                                // fallback is shown if one exists; otherwise the asset is written
                                // directly to WallpaperManager, as in the early-version branch.
                                if (IntentFallbackHelper.hasFallback()) {
                                    IntentFallbackHelper.showFallback(this);
                                } else {
                                    InputStream is = null;
                                    String assetPath1 = getPhotoPath(index);
                                    try {
                                        if (!assetPath1.equals("")) {
                                            try {
                                                wallpaperPending = true;
                                                is = getResources().getAssets().open(assetPath1);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                try {
                                                    manager.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                String msg = getString(R.string.failed_to_set_wallpaper);
                                                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }catch (NullPointerException ex){}
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /* ****************************************************************************************/
    /* Life cycle methods                                                                     */
    /* ****************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery126540_activity_title);


        if (savedInstanceState != null) {
            // A saved caption flag overrides the default; if the key is missing it reads as true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabledByDefault;
        }

        // Created before the adapter so that every fragment built by getItem receives it.
        imageLoader = ImageLoader.create(this);

        // Setup broadcast receiver for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16.0f,
                getResources().getDisplayMetrics() );
        pager.setPageMargin(pageMargin);


        pager.setAdapter(adapter);
        // The activity itself listens for page changes so it can keep caption state in sync while
        // swiping.
        pager.setOnPageChangeListener(this);

        if (restoreIndex) {
            Bundle bundle = getIntent().getExtras();
            int index = -1;
            if (bundle != null) {
                // An index of -1 means no extra was given, and the pager stays on page 0.
                index = bundle.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // Insert ad
        LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdController.insertAd(this, layout, AdSettings.AdSlotType.CONTENT);
    }

    @Override
    protected void setContentView() {
        // The photo_main layout supplies the pager and contentAdLayout views that onCreate looks
        // up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /* ****************************************************************************************/
    /* Menu options                                                                           */
    /* ****************************************************************************************/

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Setup context menu for the current photo
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id picks the action (1 for wallpaper, 3 for share) and every item id is 0, so
        // onContextItemSelected switches on the group.
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean processed = false;
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The wallpaper action always goes through the permission check, which
                        // calls setAsWallpaper itself once access is available.
                        ensureStoragePermission();
                    }
                    processed = true;
                    break;
                case 2:
                    processed = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    processed = true;
                    break;
                default:
                    processed = super.onContextItemSelected(item);
                    break;
            }
        } else {
            processed = super.onContextItemSelected(item);
        }
        return processed;
    }

    @SuppressWarnings({ "deprecation" })
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions toggle is shown only when captions are on by default; the share item is
            // added in code and kept always visible in the action bar.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings({ "deprecation" })
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;

        switch (item.getItemId()) {
            // Flips the shared flag, animates the change on the current page, then updates every
            // other fragment still held in fragmentRefs without animation.
            case R.id.captions:
                // Toggle the state for show/hide captions
                captionsVisible = !captionsVisible;

                // Update the current page fragment
                int currentIndex = pager.getCurrentItem();

                updatePageFragment(currentIndex, captionsVisible, true);

                for (int index = 0; index < adapter.getCount(); index++) {
                    PhotoViewerFragment frag = null;
                    // The reference's target is null once the fragment has been destroyed or
                    // collected, and such pages are skipped; they pick up the flag when getItem
                    // rebuilds them.
                    WeakReference<Fragment> ref = adapter.fragmentRefs.get(index);
                    if (ref != null) {
                        frag = (PhotoViewerFragment)ref.get();
                    }
                    if (index != currentIndex) {
                        if (frag != null) {
                            frag.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                processed = true;
                break;
            case R.id.set_as_wallpaper:
                // Like the context menu entry, this goes through the permission check before
                // setAsWallpaper runs.
                ensureStoragePermission();
                processed = true;
                break;
            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                processed = true;
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }

        return processed;
    }

    /* ****************************************************************************************/
    /* ViewPager.OnPageChangeListener methods                                                 */
    /* ****************************************************************************************/

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates both the page being left and the one coming into view so their captions match
        // during a swipe; on the last page position + 1 is out of range and ignored.
        updatePageFragment(position, captionsVisible, false);
        updatePageFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.e = null;
        // Applies the current caption state to the newly selected page without animation.
        updatePageFragment(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 comes from ensureStoragePermission. A grant continues with setAsWallpaper for the
        // current page; a denial or cancelled request does nothing.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    /* ****************************************************************************************/
    /* Overridden MivorioActivity methods                                                     */
    /* ****************************************************************************************/

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /* ****************************************************************************************/
    /* Wallpaper changed handler                                                              */
    /* ****************************************************************************************/

    /*
     * Broadcast receiver that will be called when wallpaper is changed.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arrive for any wallpaper change, but the toast appears only while a write
            // started here is pending, and the flag is then cleared.
            if (wallpaperPending) {
                String msg = getString(R.string.wallpaper_set_successfully);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /* ****************************************************************************************/
    /* Saved instance state methods                                                           */
    /* ****************************************************************************************/

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Read before super so the flag is already set when restored fragments are updated.
            captionsVisible = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (state != null) {
            // Stored under the same key that onCreate and onRestoreInstanceState read.
            state.putBoolean("CaptionState", captionsVisible);
        }
    }

}
