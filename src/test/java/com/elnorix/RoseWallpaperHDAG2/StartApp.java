/*
 * Also holds the helpers the other tests share. launch resolves the launcher intent, builds that
 * activity through the full Robolectric lifecycle and waits until every thumbnail holds a
 * drawable. shownThumbnails counts attached grid cells whose ImageView has a drawable. waitFor
 * alternates short sleeps with idling the main looper, so callbacks posted by ImageCache's decoder
 * thread get to run.
 */
package com.elnorix.RoseWallpaperHDAG2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches the activity that the manifest names as the launcher, as
 * the host does, lets its thumbnails load, prints what it shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception {
        Gallery57981 gallery = launch();
        System.out.println("title: " + gallery.getSupportActionBar().getTitle());
        System.out.println("thumbnails shown: " + shownThumbnails(gallery));

        View screen = gallery.getWindow().getDecorView();
        // setup() has already laid out the window, so the bitmap takes the decor view's laid-out
        // size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));

        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Gallery57981 launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the activity that the manifest marks as launcher. The cast below
        // fails if that activity is not Gallery57981.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery57981 gallery = (Gallery57981) Robolectric.buildActivity(launcher, intent).setup().get();
        // Returns once every adapter item is shown, or when waitFor's round limit runs out,
        // leaving the caller's assertions to catch a timeout.
        waitFor(() -> shownThumbnails(gallery) == gallery.adapter.getItemCount());
        return gallery;
    }

    static int shownThumbnails(Gallery57981 gallery) {
        RecyclerView grid = gallery.recyclerView;
        int shown = 0;

        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only children currently attached to the grid are counted; a cell counts once its
            // thumbnail holds a drawable.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }

        return shown;
    }

    /** Runs the main looper until the background decodes have handed their images back. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, then it returns without failing. Idling
        // after each sleep delivers the callbacks the decoder thread has posted so far.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
