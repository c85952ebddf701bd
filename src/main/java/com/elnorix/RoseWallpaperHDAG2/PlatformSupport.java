package com.elnorix.RoseWallpaperHDAG2;

import android.os.Build;

/** What the platform the app runs on can do. */
public final class PlatformSupport
{
    /** WallpaperManager, which sets wallpapers, came with Eclair. */
    public static boolean isWallpaperUnsupported() {
        // Eclair is API level 5, so this is true only below 5.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
