/*
 * Robolectric tests of the wallpaper entry of the photo menu. With storage permission granted, the
 * photo is saved as a new file under Pictures and offered through a "Set as" chooser. Without it,
 * a rationale dialog or a permission request comes first, and the save runs only after a granted
 * result. When no activity can take the chooser, the photo is set through WallpaperManager, and a
 * toast follows the wallpaper-changed broadcast only after such a set.
 */
package com.elnorix.RoseWallpaperHDAG2;

import static com.elnorix.RoseWallpaperHDAG2.GalleryTest.assetBitmap;
import static com.elnorix.RoseWallpaperHDAG2.GalleryTest.assetBytes;
import static com.elnorix.RoseWallpaperHDAG2.GalleryTest.pickFromMenu;
import static com.elnorix.RoseWallpaperHDAG2.StartApp.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static File saved(String name) {
        // Saved copies go into this folder under the public Pictures directory, with the folder
        // name used exactly as written.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rose HD Wallpaper../" + name);
    }

    @Test
    public void setAsWallpaperSavesANewCopyAndOffersIt() throws Exception {
        // Granting the permission up front lets the save run at once, with no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        Gallery57981 gallery = launch();
        pickFromMenu(gallery, 2, 0);
        // Position 2 is rose_3.jpg, and the first save takes the name wallpaper.jpg.
        assertArrayEquals(assetBytes("rose_3.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The Set as intent points at a MediaStore images row rather than the file, so the saved
        // copy must be in the media store.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second save must not overwrite the first: rose_1.jpg goes to wallpaper1.jpg and
        // wallpaper.jpg keeps rose_3.jpg.
        pickFromMenu(gallery, 0, 0);
        assertArrayEquals(assetBytes("rose_1.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
        assertArrayEquals(assetBytes("rose_3.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
    }

    @Test
    public void withoutPermissionTheRequestComesFirst() throws Exception {
        Gallery57981 gallery = launch();
        // With the rationale forced on, the first pick shows the explanation dialog instead of
        // requesting at once.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        pickFromMenu(gallery, 2, 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog without any permission request.
        clickRationale(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        pickFromMenu(gallery, 2, 0);
        clickRationale(DialogInterface.BUTTON_POSITIVE);
        assertRequested(gallery);

        // With the rationale off, a fresh launch must request straight away, showing no
        // AlertDialog.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, false);
        gallery = launch();
        pickFromMenu(gallery, 1, 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertRequested(gallery);

        // Request code 2. A denial and an empty result must neither save nor start anything. Only
        // the granted result saves the photo of the last pick, position 1, which is rose_2.jpg.
        gallery.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(saved("wallpaper.jpg").exists());
        gallery.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(assetBytes("rose_2.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
    }

    private static void assertRequested(Gallery57981 gallery) {
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(PERMISSION + " 2", request.requestedPermissions[0] + " " + request.requestCode);
        // Under Robolectric a permission request starts an ACTION_REQUEST_PERMISSIONS activity, so
        // this check also consumes that intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    private static void clickRationale(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the main looper so the work the button click posted runs before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withNoSetAsAppThePhotoIsSetDirectly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // on a device with no Set as app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery57981 gallery = launch();
        // A wallpaper change before any set made by the app must show no toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        pickFromMenu(gallery, 4, 0);
        // The system wallpaper must equal a decode of position 4's asset, rose_5.jpg.
        assertTrue(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(assetBitmap("rose_5.jpg")));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts after a single set must give exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
