package com.elnorix.RoseWallpaperHDAG2;

import android.content.Context;

/** Finds the theme the app's screens are drawn with. */
public final class ThemeResolver
{
    /**
     * This is the theme of the manifest's application element; it is 0 when none is set.
     */
    public static int resolveThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
