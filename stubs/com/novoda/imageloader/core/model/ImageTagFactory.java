/*
 * Stand-in for the image loader library's ImageTagFactory, which the registry here does not serve:
 * builds ImageTags with a default image, an error image, an optional size and save-thumbnail.
 * Only the members that the app calls.
 */
package com.novoda.imageloader.core.model;

import android.content.Context;

public class ImageTagFactory {
    private final int width;
    private final int height;
    private final int defaultImageResId;
    private int errorImageResId;
    private boolean saveThumbnail;

    private ImageTagFactory(int width, int height, int defaultImageResId) {
        this.width = width;
        this.height = height;
        this.defaultImageResId = defaultImageResId;
        this.errorImageResId = defaultImageResId;
    }

    /** No fixed size: the image is fitted to its view. */
    public static ImageTagFactory newInstance(Context context, int defaultImageResId) {
        return new ImageTagFactory(0, 0, defaultImageResId);
    }

    public static ImageTagFactory newInstance(int width, int height, int defaultImageResId) {
        return new ImageTagFactory(width, height, defaultImageResId);
    }

    public void setErrorImageId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    public void setSaveThumbnail(boolean saveThumbnail) {
        this.saveThumbnail = saveThumbnail;
    }

    public ImageTag build(String url, Context context) {
        return new ImageTag(url, defaultImageResId, errorImageResId, width, height, saveThumbnail);
    }
}
