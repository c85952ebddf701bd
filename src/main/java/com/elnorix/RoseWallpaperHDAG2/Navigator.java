/*
 * Starts the intent from the given activity, adding no flags and no checks.
 */
package com.elnorix.RoseWallpaperHDAG2;

import android.app.Activity;
import android.content.Intent;

/** Opens the app's screens. */
public final class Navigator
{
    public static void launch(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
