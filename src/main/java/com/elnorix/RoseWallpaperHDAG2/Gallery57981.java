/*
 * Shows the gallery's bundled asset photos as a grid (or a list) in a RecyclerView, opens a detail
 * screen when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * The wallpaper action first needs storage write permission, so the menu stores the position in
 * pendingItemId, asks if needed, and onRequestPermissionsResult resumes through setWallpaper.
 * Depending on platform level, setWallpaper either streams the asset to WallpaperManager or copies
 * it to the Pictures folder, resolves its MediaStore entry and sends a set-as chooser.
 * wallpaperSetPending is shared with a receiver registered in onCreate, which toasts success when
 * the system reports the change.
 */
package com.elnorix.RoseWallpaperHDAG2;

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
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;

public class Gallery57981 extends AndromoActivity implements PhotoClickListener
{
    /**
     * Static so the nested static view holder can read it when deciding which context menu entries
     * to add.
     */
    private static boolean wallpaperEnabled = !PlatformSupport.isWallpaperUnsupported();
    private static boolean shareEnabled = true;
    /**
     * Shared by every instance; only used by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();


    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult only handles code 2
     * itself.
     */
    int permissionRequestCode;
    /**
     * Adapter position remembered across the permission dialog, because the grant arrives later in
     * a separate callback.
     */
    private int pendingItemId;
    /**
     * -1 means not resolved yet; onCreate resolves it once.
     */
    int themeId = -1;
    private int cachedIndex = -1;
    /**
     * Raised just before a wallpaper is applied and cleared on failure or by the receiver, so the
     * success toast appears only for wallpapers set from this screen.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Square thumbnail edge in pixels, computed in onCreate together with spanCount and handed to
     * the adapter.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutMode = 1; // 0 = linear, 1 = grid

    private Uri saveToPictures(int index, boolean wallpaper) {
        String path = getPhotoPath(index);
        File newFile = null;

        if (path != "") {
            // figure out file name from path
            Uri uri = Uri.parse(path);

            if (uri != null) {
                String displayName = uri.getLastPathSegment();
                // png, jpg etc
                String ext = displayName.substring(displayName.lastIndexOf("."));

                // The extension keeps its dot, so ".jpg" is appended straight to the new base
                // name.
                if (wallpaper) {
                    if (displayName != null && !"".equals(displayName)) {
                        ext = displayName.substring(displayName.lastIndexOf("."));
                        displayName = "wallpaper";
                    } else {
                        displayName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (displayName == null || "".equals(displayName)) {
                    displayName = "image";
                    ext = ".jpg";
                }

                File directory = null;

                // Froyo and later ask the platform for the public Pictures folder; earlier levels
                // build the same location from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // your Pictures folder
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Rose HD Wallpaper..");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rose HD Wallpaper..");
                }

                // The folder must exist before uniqueFilePath checks names in it and before the
                // output stream creates the file.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String newPath = directory.getAbsolutePath();
                Uri newUri = null;

                if (newPath != null) {
                    newPath = uniqueFilePath(newPath, displayName, ext);
                }

                if (newPath != null) {
                    newUri = Uri.parse(newPath);

                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                }

                if (newFile != null) {
                    try {
                        AssetFileDescriptor input = getResources().getAssets().openFd(path);
                        copyStream(input, newFile);

                        // notify MediaScanner of a new file
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        // The scan indexes the new file in MediaStore, where findMediaUri later
                        // looks it up.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written copy so no truncated image stays in the
                        // folder.
                        newFile.delete();
                    }

                }

                // The URI is returned even when the copy threw. The partial file is deleted then,
                // so findMediaUri finds no file for it.
                return newUri;
            }
        }

        return null;
    }

    /**
     * Turns a file on storage into a MediaStore content URI. It first queries for the row whose
     * DATA column equals the absolute path and appends that row's _ID, e.g. id 42 gives
     * EXTERNAL_CONTENT_URI/42. With no row but an existing file, it inserts one holding the path
     * and returns the inserted URI; a missing file gives null. The insert covers the case where
     * the scan broadcast from saveToPictures, which runs asynchronously, has not indexed the file
     * yet.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }

            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                return null;
            }
        }
    }

    private static String uniqueFilePath(String basePath, String displayName, String extension) {
        String fileName = displayName + extension;
        File file = new File(basePath, fileName);
        int seq = 0;

        while (file.exists()) {
            ++seq;
            fileName = displayName + seq + extension;
            file = new File(basePath, fileName);
        }

        return "file://" + basePath + File.separator + fileName;
    }

    /**
     * Copies the asset into newFile in 8 KB chunks. Any IOException is printed and rethrown, so
     * saveToPictures can delete the file; closing the buffered output also writes out its
     * remaining bytes, which is why a failure while closing is rethrown too.
     */
    private static void copyStream(AssetFileDescriptor inputDescriptor, File newFile) throws IOException {
        InputStream in = null;
        OutputStream fileOut = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(inputDescriptor.createInputStream());
            fileOut = new BufferedOutputStream(new FileOutputStream(newFile));

            int count;

            // read returns -1 at the end and may fill less than the whole buffer, so only count
            // bytes are written each time.
            while ((count = in.read(buffer)) != -1) {
                fileOut.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Returns the relative path to an asset file
    private String getPhotoPath(int index) {
        String path = "";
        String[] files = getResources().getStringArray(R.array.Gallery57981_photo_files);

        // An empty array entry yields "", which callers take as no photo at this index; the folder
        // prefix matches the one PhotoAdapter uses for thumbnails.
        if (!"".equals(files[index])) {
            path = "Gallery57981/gallery_0/" + files[index];
        }

        return path;
    }

    // Sets the wallpaper directly on older platforms, otherwise through the system chooser
    private void setWallpaper(int index) {
        // The direct route is used only below Gingerbread and only when
        // WallpaperSupport.useChooser() is false; everything else goes through
        // launchSetAsWallpaper.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperSupport.useChooser()) {
                String path = getPhotoPath(index);

                if (path != "") {
                    try {
                        // Raised before setStream so the change broadcast that follows a
                        // successful set finds it and shows the success toast.
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets()
                                .open(path);
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        inputStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAsWallpaper(index);
            }
        }
    }

    /**
     * Saves a copy of the photo, resolves it to a MediaStore URI and offers it to apps that accept
     * ACTION_ATTACH_DATA, granting them read and write access to that URI. When no activity can
     * take the chooser, WallpaperSupport's fallback is opened if it has one, or else the asset is
     * streamed straight to WallpaperManager. A null MediaStore URI only produces a failure toast.
     */
    private void launchSetAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(index);

            if (path != "") {
                // wallpaperEnabled is true inside this branch, so the copy is always saved under
                // the "wallpaper" base name.
                Uri savedUri = saveToPictures(index, wallpaperEnabled);
                Uri imageUri = findMediaUri(this, new File(savedUri.getPath()));

                if (imageUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(imageUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                         | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // Needed when the chooser may start outside this activity's task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.openFallback(this);
                        }
                        else {
                            // no chooser available, set the wallpaper directly
                            try {
                                try {
                                    wallpaperSetPending = true;
                                    InputStream inputStream = getResources().getAssets()
                                            .open(path);
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                    inputStream.close();

                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
                else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, loading its class by name and passing the
     * position as "index_position". CLEAR_TOP reuses an open detail screen already in the task
     * rather than stacking another; if the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClicked(int index) {
        try {
            Intent intent = new Intent(this, Class.forName("com.elnorix.RoseWallpaperHDAG2.Gallery57981_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            Navigator.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57981_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper, passing "material" along with this activity.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu and the group id picks
     * the action: 1 sets a wallpaper, 3 shares, 2 does nothing. NO_POSITION (-1) and unknown
     * groups go to the parent class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Code and position are stored before asking, because the grant arrives later
                    // in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingItemId = id;

                    // we need external storage permission
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // True when the user refused before; the explanation dialog asks again
                        // only if OK is pressed, and Cancel just closes it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery57981.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };

                            (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                                            .setNegativeButton(android.R.string.cancel, listener)
                                                            .create().show();

                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    }
                    else {
                        // Permission is already held, so the wallpaper is set right away.
                        setWallpaper(pendingItemId);
                    }
                }

                result = true;
                break;
            case 2:
                result = true;
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;

                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String path = getPhotoPath(id);

                        // The asset path is appended to the app's asset provider authority, e.g.
                        // ".../FileAssetProvider/Gallery57981/gallery_0/rose.jpg"; an empty path
                        // starts no chooser.
                        if (path != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.elnorix.RoseWallpaperHDAG2.provider.FileAssetProvider/"
                                            .concat(path)));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }

                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
            }

        } else
            result = super.onContextItemSelected(item);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery57981_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Picks a whole number of columns that fills the screen width with squares no larger
            // than a third of the shorter side. On 1080x1920: min(360, 640) = 360, 1080 / 360 = 3
            // columns, width stays 360. On 1000x1920: min(333, 640) = 333, 1000 / 333 = 3 but 3 <
            // 3.003, so 4 columns of 1000 / 4 = 250. Landscape 1920x1080: 360, 1920 / 360 = 5 <
            // 5.33, so 6 columns of 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;

            if (spanCount < display.getWidth() / (double) thumbnailSize) {
                spanCount += 1;
            }

            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode starts at 1, so the grid with spanCount columns is used unless it is
            // changed; other values fall back to a list.
            switch (layoutMode) {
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
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                // Spacing is only added in grid mode, where cells sit side by side.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the ad into the content ad strip at creation; onDelayedAdLoad repeats this later.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; on denial or an empty result
        // nothing happens and the pending position is left as is.
        if (requestCode == 2)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setWallpaper(pendingItemId);
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds thumbnails whose file names come from the photo_index_files array, while the activity
     * maps the same positions into photo_files for full images. The two arrays are therefore read
     * by shared index.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoIndexArrayId = R.array.Gallery57981_photo_index_files;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener)
            {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one of its two actions is
                // available.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                   // Forces each thumbnail to the square edge computed in onCreate, so the cells
                   // fill the grid's width exactly.
                   thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    clickListener.onPhotoClicked(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                {
                    // Group 1 marks the wallpaper action and the item id carries the position;
                    // onContextItemSelected reads both back.
                    menu.add(1, adapterPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled)
                {
                     menu.add(3, adapterPosition, Menu.NONE, R.string.photo_context_menu_share );
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null)
            {
                ImageView view = photoHolder.thumbnail;

                if (view != null)
                {
                    String path = "Gallery57981/gallery_0/" + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, path);
                    // The view is tagged with its path before loading. When the cache already
                    // holds the drawable it is shown at once and the tag cleared; otherwise the
                    // callback, which got both the view and the path, handles the later result.
                    photoHolder.thumbnail.setTag(path);
                    BitmapDrawable image = imageCache.loadDrawable(path, callback);

                    if (image != null)
                    {
                        photoHolder.thumbnail.setImageDrawable(image);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView adds the item view to its parent itself.
            View item = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(item, thumbnailSize, clickListener);
        }
    }

    /**
     * Runs for every wallpaper change broadcast while the activity is registered. It toasts only
     * when a set started here is pending, then clears the flag, so each set gives at most one
     * toast and changes made elsewhere are ignored.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {

            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                     .show();
                wallpaperSetPending = false;
            }
        }
    }
}
