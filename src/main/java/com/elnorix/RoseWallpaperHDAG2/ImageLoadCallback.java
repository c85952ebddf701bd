package com.elnorix.RoseWallpaperHDAG2;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Shows an image that ImageCache has loaded, if its view still waits for that path. */
public class ImageLoadCallback
{
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    /** A recycled view whose tag names another path by now keeps its own image. */
    public void onImageLoaded(BitmapDrawable image) {
        // A null or changed tag fails this check, so the image is dropped.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(image);
        }
    }
}
