package com.elnorix.RoseWallpaperHDAG2;

import android.content.Context;
import android.content.Intent;

/** How a wallpaper is set where the "Set as" chooser is not the way. */
public final class WallpaperSupport
{
    /** The app holds SET_WALLPAPER, so it may always set the wallpaper itself. */
    public static boolean useChooser() {
        return false;
    }

    /**
     * The only other opener is the system wallpaper picker, which cannot take a given photo, so
     * the photo is set directly instead.
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * This opens the system wallpaper picker, which chooses its own image; no photo is passed to
     * it.
     */
    public static void openFallback(Context context) {
        // Without FLAG_ACTIVITY_NEW_TASK, starting from a context that is not an activity throws.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
