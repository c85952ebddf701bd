/*
 * Shows one gallery photo full screen. onCreate reads the photo's position from the intent, builds
 * its asset path, tags the ImageView with that path and asks ImageCache for the image. A kept
 * image is shown at once; otherwise ImageLoadCallback sets it later on the main thread if the tag
 * still matches. The overrides feed AndromoActivity.onCreate, which calls setContentView,
 * isToolbarEnabled and isParentReachable to build the toolbar and its up arrow.
 */
package com.elnorix.RoseWallpaperHDAG2;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows one photo of the gallery in full; Gallery57981 opens it with the photo's position. */
public class Gallery57981_Content extends AndromoActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery57981_Content_activity_title);

        // A missing extra falls back to position 0, the first photo. An index past the end of
        // photo_files throws ArrayIndexOutOfBoundsException. Example: index 1 gives
        // "Gallery57981/gallery_0/rose_2.jpg" in the tests.
        int index = getIntent().getIntExtra("index_position", 0);
        String path = "Gallery57981/gallery_0/" + getResources().getStringArray(R.array.Gallery57981_photo_files)[index];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag must be set before loading, because ImageLoadCallback shows the image only while
        // the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable image = ImageCache.getInstance(this).loadDrawable(path, new ImageLoadCallback(photo, path));

        // Null means the decode is still running in the background, and the callback will set the
        // drawable.
        if (image != null) {
            photo.setImageDrawable(image);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57981_Content_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new AndromoActivity.NavigationHelper().isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
