package com.elnorix.RoseWallpaperHDAG2;

/** Told which photo of a photo list was tapped. */
public interface PhotoClickListener
{
    /**
     * index counts from 0 in the order the photos are listed.
     */
    void onPhotoClicked(int index);
}
