package com.elnorix.RoseWallpaperHDAG2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Decodes the app's asset images off the main thread and keeps them for the next request. */
public class ImageCache
{
    private static ImageCache instance;

    private final Context context;
    /**
     * With one thread, decodes run one at a time in the order they are requested.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> images =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable image) {
                    // Sizes are in bytes to match the budget. A 1080-row ARGB_8888 image 1080 px
                    // wide has 4320-byte rows, so it weighs 4,665,600.
                    return image.getBitmap().getRowBytes() * image.getBitmap().getHeight();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the single instance outlives no activity.
            instance = new ImageCache(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns the image of an asset path at once when it is kept; otherwise returns null, decodes
     * it in the background and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageLoadCallback callback) {
        BitmapDrawable kept = images.get(path);

        if (kept != null) {
            return kept;
        }

        // Two requests for the same path before the first decode ends both decode it; the later
        // put replaces the earlier image.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(path)) {
                    final BitmapDrawable image = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    images.put(path, image);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(image);
                        }
                    });
                } catch (IOException e) {
                    // An unreadable asset is only logged, so the callback never runs and the view
                    // keeps what it shows.
                    Log.w("ImageCache", "cannot read " + path, e);
                }
            }
        });
        return null;
    }
}
