/*
 * Shows the app's bundled asset images as a scrollable grid or list of thumbnails, and offers a
 * long-press menu to set an image as wallpaper or share it. onCreate sizes the thumbnails so they
 * evenly fill the screen width, picks the layout manager and attaches PhotoAdapter, whose view
 * holders open a detail screen on tap and build the context menu. A wallpaper pick goes through
 * onContextItemSelected, which checks the storage write permission, stores the position in
 * pendingItemId and may resume in onRequestPermissionsResult before calling setAsWallpaper.
 * setAsWallpaper either streams the asset straight to WallpaperManager or copies it into the
 * public Pictures folder and offers it to an ATTACH_DATA chooser. wallpaperPending is shared with
 * WallpaperReceiver, which shows a success toast when the system reports a wallpaper change.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery126540 extends MivorioActivity {
    /**
     * Static, so one helper serves every instance; in this class it is only asked whether the
     * "material" theme applies, in isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in once from ThemeHelper.
     */
    int themeId = -1;
    protected RecyclerView recyclerView = null;
    protected RecyclerView.LayoutManager layoutManager = null;
    PhotoAdapter adapter = null;
    /**
     * Adapter position saved before a permission request, so that the asynchronous result callback
     * knows which photo to apply.
     */
    private int pendingItemId = 0;
    private int selectedIndex = -1;
    /**
     * Evaluated once per instance; when false, the context menu has no wallpaper item and
     * setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Set to true just before a direct setStream call and cleared on failure or by
     * WallpaperReceiver, so the success toast appears only while a direct set started here is
     * outstanding.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Kept in a field because the rationale dialog's click listener reads it later;
     * onRequestPermissionsResult matches the value 2.
     */
    int permissionRequestCode;


    /**
     * Both are computed in onCreate. PhotoViewHolder reads thumbnailSize when it is constructed,
     * so the adapter must be attached only after this sizing is done.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;

    private int layoutType = 1;  // 0=list view, 1=grid view

    private Uri copyAssetToPictures(int photoIndex, boolean wallpaper) {
        Uri savedUri = null;
        File saveFile = null;

        String assetFileName = getAssetPath(photoIndex);
        if (assetFileName != "") {
            Uri assetFileUri = Uri.parse(assetFileName);
            if (assetFileUri != null) {
                String fileName = assetFileUri.getLastPathSegment();
                String baseName = fileName;
                String extension;
                // The extension runs from the last dot onward, so "photo.jpg" gives ".jpg".
                extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies are renamed to "wallpaper" plus the original extension, so
                // repeated saves produce wallpaper.jpg, wallpaper1.jpg and so on. Shared copies
                // keep their original base name.
                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        baseName = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File pictDir;
                // On FROYO and later the public Pictures directory API is used; older releases
                // build the same Pictures path by hand from the external storage root. Both add
                // the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Assassin's Creed Wallpaper");
                } else {
                    pictDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Assassin's Creed Wallpaper");
                }

                // The result of mkdirs is not checked; if creating the folder fails, the
                // FileOutputStream in copyStream throws, and the catch below logs the error and
                // deletes the file.
                if (!pictDir.exists()) {
                    pictDir.mkdirs();
                }

                String path = pictDir.getAbsolutePath();
                String saveFileName = null;
                if (path != null) {
                    saveFileName = uniqueFileUri(path, baseName, extension);
                }
                if (saveFileName != null) {
                    savedUri = Uri.parse(saveFileName);
                    if (savedUri != null) {
                        saveFile = new File(savedUri.getPath());
                    }
                }
                if (saveFile != null) {
                    try {
                        // AssetManager.openFd throws a FileNotFoundException, which is an
                        // IOException, for assets stored compressed, so such assets end up in the
                        // catch below.
                        AssetFileDescriptor saveFileDescriptor = getResources().getAssets().openFd(assetFileName);
                        copyStream(saveFileDescriptor, saveFile);
                        // The scan makes the new file visible to MediaStore, which setAsWallpaper
                        // then queries by its DATA path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        saveFile.delete();
                    }
                }
            }
        }
        return savedUri;
    }

    /**
     * Looks up entry photoIndex in the photo_files array and prefixes it with two fixed folder
     * segments. An empty entry yields "", which callers treat as having no image. An index outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int photoIndex) {
        final String fileName;
        Resources res = getResources();
        String[] fileNames = res.getStringArray(R.array.Gallery126540_photo_files);
        if (!fileNames[photoIndex].equals("")) {
            String albumPath = "Gallery" + '1' + "2" + '6' + "5" + '4' + "0" + '/';
            final String galleryFile = "gallery_738371_658979_" + '1' + "2" + '6' + "5" + '4' + "0" + '/';
            fileName = albumPath + galleryFile + fileNames[photoIndex];
        } else {
            fileName = "";
        }
        return fileName;
    }

    private final static String uniqueFileUri(String path, String baseName, String extension) {
        File testFile;
        int count = 0;
        String finalName = baseName + extension;
        testFile = new File(path, finalName);
        while (testFile.exists()) {
            finalName = baseName + ++count + extension;
            testFile = new File(path, finalName);
        }

        return "file://" + path + File.separator + finalName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, then closes both streams in the
     * finally block. Each IOException is logged and rethrown so that the caller can delete the
     * partial file.
     */
    private final static void copyStream(AssetFileDescriptor fd, File dest) throws IOException {
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        try {
            byte[] buffer = new byte[8192];
            int cRead;
            bin = new BufferedInputStream(fd.createInputStream());
            bout = new BufferedOutputStream(new FileOutputStream(dest));
            while ((cRead = bin.read(buffer)) != -1) {
                bout.write(buffer, 0, cRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            try {
                if (bin != null) bin.close();
                if (bout != null) bout.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw (ex);
            }
        }

    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending; onCreate registers
     * it for WALLPAPER_CHANGED.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Chooses one of two strategies. The asset is streamed directly to WallpaperManager only when
     * the SDK is below GINGERBREAD and IntentFallbackHelper.useSetAsChooser() returns false.
     * Otherwise the asset is copied to Pictures, resolved to a MediaStore content Uri and offered
     * through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !IntentFallbackHelper.useSetAsChooser()) {
                String assetFileName = getAssetPath(photoIndex);
                if (assetFileName != "") {
                    try {
                        // Set before setStream, so the broadcast triggered by the change finds the
                        // flag already true.
                        wallpaperPending = true;
                        InputStream picStream = getResources().getAssets().open(assetFileName);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(picStream);
                        } finally {
                            picStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String assetFileName = getAssetPath(photoIndex);
                if (assetFileName != "") {
                    Uri photoUri = null;
                    // wallpaperEnabled is always true at this point, so the copy is saved under
                    // the "wallpaper" base name.
                    Uri fileUri = copyAssetToPictures(photoIndex, wallpaperEnabled);
                    File imageFile = new File(fileUri.getPath());
                    String imagePath = imageFile.getAbsolutePath();

                    Cursor imageCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imagePath}, null);
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);

                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both the found and the insert branches.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    if (photoUri != null) {
                        Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                        attachIntent.setDataAndType(photoUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent wrapperIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(wrapperIntent);
                        } catch (ActivityNotFoundException ex) {
                            if (IntentFallbackHelper.hasFallback()) {
                                IntentFallbackHelper.showFallback(this);
                                return;
                            } else {
                                // No chooser available: set the wallpaper directly
                                try {
                                    if (assetFileName != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream picStream = getResources().getAssets().open(assetFileName);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(picStream);
                                            } finally {
                                                picStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // suppress
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery126540_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * The parent screen counts as reachable only when activityHelper reports the "material" theme
     * for this activity.
     */
    @Override
    protected boolean isParentReachable() {
        return activityHelper.hasTheme(this,"material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
     * the action: 1 sets the wallpaper, 3 shares, and 2 does nothing. An id of -1
     * (RecyclerView.NO_POSITION) or any other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingItemId = index;
                        // If the permission is already granted, the wallpaper is set at once.
                        // Otherwise a rationale dialog or a direct request follows, and the
                        // outcome arrives in onRequestPermissionsResult, which reads
                        // pendingItemId.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String prompt = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener promptClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests the permission; cancel
                                        // just closes the dialog and nothing else happens.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery126540.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(prompt).setPositiveButton(android.R.string.ok, promptClickListener)
                                        .setNegativeButton(android.R.string.cancel, promptClickListener);

                                android.support.v7.app.AlertDialog dlg = builder.create();
                                dlg.show();
                            } else {
                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                // Sharing needs no storage permission, because the stream is a content Uri under
                // the app's FileAssetProvider authority with the asset path appended, not a copied
                // file. The MIME type is always image/jpeg, whatever the extension.
                case 3:
                    // Don't share if sharing is disabled
                    if (shareEnabled) {
                        final Intent shareIntent;
                        if (shareEnabled) {
                            String assetFileName = getAssetPath(index);
                            if (assetFileName != "") {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("image/jpeg");
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev658979.app738371.provider.FileAssetProvider/" + assetFileName));
                                shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * The receiver is registered first so that its unregistration in onDestroy always has a
     * partner. Example sizing on a 1000x1800 display: thumbnailSize = min(333, 600) = 333, and
     * spanCount = 1000/333 = 3. Because 3 < 3.003, spanCount becomes 4, and thumbnailSize is then
     * set to 1000/4 = 250.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery126540_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // To make it look good in column view, we want the coolest thumbnail size that will evenly divide into the screen width.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Start with something 'cool'.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the division leaves a remainder, so the columns
            // shrink to fill the width instead of leaving a gap. On 1080x1920 the division is
            // exact (3 columns of 360) and no rounding happens.
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            // Recomputed so that spanCount * thumbnailSize never exceeds the width; at most
            // spanCount-1 pixels are left over.
            thumbnailSize = display.getWidth() / spanCount;
            // Tells RecyclerView that item changes do not alter its own size, so it can skip
            // relayout of itself.
            recyclerView.setHasFixedSize(true);

            // pick the layout manager for the layout type
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is known, because each view holder reads it when it is
            // built.
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // Add spacing decorations between the grid items.
                recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }
        // The ad slot is filled even when no recycler view was found.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdController.insertAd(this, contentAdLayout, AdSettings.AdSlotType.CONTENT);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver left registered past onDestroy leaks
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Case 2 matches permissionRequestCode. An empty grantResults array (an interrupted request)
     * or a denial leaves the wallpaper unset. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must provide the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The item count is the length of photo_index_files (the thumbnails), but the same position is
     * passed to getAssetPath, which indexes photo_files. The two arrays must therefore be aligned
     * entry by entry, and photo_files must be at least as long.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter  {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;

        int fileArrayId = R.array.Gallery126540_photo_index_files;
        Resources resources = Gallery126540.this.getResources();
        String[] fileNames = resources.getStringArray(fileArrayId);  // file names of the thumbnail images
        private Context context = null;

        public PhotoAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.create(this.context);
        }

        @Override
        public final  int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            // The tag is set to the path before loading and cleared only when loadBitmap returns a
            // drawable at once. So while a view has no image, its tag names the path most recently
            // bound to it.
            if(holder != null && holder.thumbnail != null) {
                String albumPath = "Gallery" + '1' + "2" + '6' + "5" + '4' + "0" + '/';
                final String galleryFile = "gallery_738371_658979_" + '1' + "2" + '6' + "5" + '4' + "0" + '/';
                String path = albumPath + galleryFile + fileNames[position];
                ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, path);
                holder.thumbnail.setTag(path);
                BitmapDrawable image = this.imageLoader.loadBitmap(path, request);
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The same index_grid_entry layout is used for both list and grid; viewType is
            // ignored.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            PhotoViewHolder viewHolder = new PhotoViewHolder(v);
            return viewHolder;
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Clicks are always handled, but a context menu is registered only if wallpaper or
             * sharing is enabled. The thumbnail is forced to a thumbnailSize square through
             * LinearLayout params, so its parent in index_grid_entry has to be a LinearLayout.
             */
            public PhotoViewHolder(View rowView) {
                super(rowView);
                rowView.setOnClickListener(this);

                // If sharing and wallpaper are disabled, don't register for a context menu.
                if ((wallpaperEnabled || shareEnabled)) {
                    rowView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layout);
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition can be -1 while the holder is being removed, and that value
                // is passed on as index_position. The detail activity is looked up by name; if the
                // class is missing the tap does nothing.
                int index = this.getAdapterPosition();
                try {
                    Class contentClass = Class.forName("com.mivorio.dev658979.app738371.Gallery126540_Content");
                    Intent intent = new Intent(Gallery126540.this, contentClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", index);
                    ContentLauncher.launch(Gallery126540.this, intent);
                } catch (ClassNotFoundException e) {

                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Each menu item stores the adapter position as its item id and 1 or 3 as its
                // group, which onContextItemSelected decodes.
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
