/*
 * Robolectric tests of the gallery screens. Each test launches the launcher activity through
 * StartApp.launch, which waits until every thumbnail is decoded. It then drives the grid by clicks
 * and long presses and checks the intents started, the toolbar state, the grid geometry and the
 * photo served to other apps. Native graphics mode gives decoded bitmaps real pixels, so pixel and
 * byte comparisons against the assets hold.
 */
package com.elnorix.RoseWallpaperHDAG2;

import static com.elnorix.RoseWallpaperHDAG2.StartApp.launch;
import static com.elnorix.RoseWallpaperHDAG2.StartApp.shownThumbnails;
import static com.elnorix.RoseWallpaperHDAG2.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    @Test
    public void launcherShowsTheGalleryWithEveryThumbnail() throws Exception {
        Gallery57981 gallery = launch();
        assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
        // Masking with DISPLAY_HOME_AS_UP gives 0 when the up arrow is off, as it must be on the
        // top-level screen.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The gallery has six photos, and all six must hold a drawable after launch's wait.
        assertEquals(6, shownThumbnails(gallery));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void columnsFillTheScreenWidth() throws Exception {
        // At xxhdpi (density 3) a 360dp screen is 1080 px wide, which 3 columns of 360 px fill. At
        // mdpi the 1000dp screen is 1000 px wide, which 4 columns of 250 px fill.
        assertGrid(3, 360);
        // The new qualifiers apply to activities built afterwards, so the second launch sees the
        // wider screen.
        RuntimeEnvironment.setQualifiers("w1000dp-h1920dp-mdpi");
        assertGrid(4, 250);
    }

    private static void assertGrid(int columns, int cellSize) throws Exception {
        Gallery57981 gallery = launch();
        // Reads Gallery57981's layoutManager and recyclerView fields directly, which needs this
        // test in the same package.
        assertEquals(columns, ((GridLayoutManager) gallery.layoutManager).getSpanCount());
        assertEquals(cellSize, gallery.recyclerView.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void tappingAPhotoOpensItUnderItsParent() throws Exception {
        Gallery57981 gallery = launch();
        // Child 1 is the second thumbnail, so the intent must carry index 1 and the content screen
        // must show rose_2.jpg.
        gallery.recyclerView.getChildAt(1).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery57981_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));

        Gallery57981_Content content = Robolectric.buildActivity(Gallery57981_Content.class, opened).setup().get();
        ImageView photo = (ImageView) content.findViewById(R.id.photo);
        // The photo decodes on ImageCache's background thread, so the drawable appears only once
        // waitFor has run the main looper.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals("Photo", content.getSupportActionBar().getTitle());
        // Comparing the top-left pixel with a separate decode of the asset shows that the right
        // file was loaded.
        assertEquals(assetBitmap("rose_2.jpg").getPixel(0, 0), ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Home must start the first class in activity_000_classes, here Gallery57981, and finish
        // the content screen.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(Gallery57981.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    private static AlertDialog openMenu(Gallery57981 gallery, int position) {
        gallery.recyclerView.getChildAt(position).performLongClick();
        // The long press shows an AlertDialog, and getLatestAlertDialog returns the most recently
        // shown one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Long-presses the thumbnail at a position and picks menu entry 0 (set as wallpaper) or 1 (share). */
    static void pickFromMenu(Gallery57981 gallery, int position, int entry) {
        shadowOf(openMenu(gallery, position)).clickOnItem(entry);
    }

    @Test
    public void longPressShowsThePhotoMenuForThatPhoto() throws Exception {
        Gallery57981 gallery = launch();
        AlertDialog menu = openMenu(gallery, 3);
        assertEquals("Photo", shadowOf(menu).getTitle());
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
        // Title, group id and item id are joined so one assertion checks all three. Both entries
        // carry item id 3, the pressed position.
        assertEquals("Set as wallpaper 1 3", wallpaper.getTitle() + " " + wallpaper.getGroupId() + " " + wallpaper.getItemId());
        assertEquals("Share 3 3", share.getTitle() + " " + share.getGroupId() + " " + share.getItemId());
    }

    @Test
    public void shareSendsTheProviderUriThatServesThePhoto() throws Exception {
        Gallery57981 gallery = launch();
        pickFromMenu(gallery, 3, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the FileAssetProvider authority followed by the asset path, which the
        // provider strips of its slash and opens.
        assertEquals("content://com.elnorix.RoseWallpaperHDAG2.provider.FileAssetProvider/Gallery57981/gallery_0/rose_4.jpg",
                stream.toString());
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            // Reading the URI back through the ContentResolver must return exactly the asset's
            // bytes.
            assertArrayEquals(assetBytes("rose_4.jpg"), in.readAllBytes());
        }
        try {
            // Appending a segment names an asset that does not exist, so the provider must throw
            // FileNotFoundException.
            gallery.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    static byte[] assetBytes(String name) throws IOException {
        // Reads from the same gallery_0 folder the screens use, giving the expected bytes and a
        // separately decoded bitmap.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery57981/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    static Bitmap assetBitmap(String name) throws IOException {
        byte[] bytes = assetBytes(name);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
