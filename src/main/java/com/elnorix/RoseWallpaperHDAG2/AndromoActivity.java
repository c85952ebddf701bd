package com.elnorix.RoseWallpaperHDAG2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen of the app: gives it its content view, its toolbar (the action bar) and
 * the up arrow back to its parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    public static class NavigationHelper
    {
        /**
         * A screen can go up when its parent list names a screen other than itself; the top-level
         * screen names itself. The style is the app's navigation style, which shows the up arrow
         * in the toolbar.
         */
        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            // An empty list counts as no parent. Only the first entry is compared, and it is the
            // one onOptionsItemSelected opens.
            String[] parents = activity.getParentClassNamesArray();
            return parents.length > 0 && !parents[0].equals(activity.getClass().getName());
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout; called from onCreate before the screen looks up its views. */
    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so a subclass's onCreate can look up its views as soon as
        // super.onCreate returns.
        setContentView();

        ActionBar actionBar = getSupportActionBar();

        // A theme without an action bar gives null here, and then there is nothing to show or
        // hide.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    /** Hook for screens that load their ad once the ad service is ready. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                // A parent name that is no class gives false below, and the tap is left unhandled.
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                // A parent already in the task is brought forward with the screens above it
                // closed, instead of a second copy being started.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }

        // Every other item, and home on a screen without a parent, gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
