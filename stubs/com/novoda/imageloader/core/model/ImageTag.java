/*
 * Stand-in for the image loader library's ImageTag, which the registry here does not serve: what
 * to load into a view, set as the view's tag. Only what ImageTagFactory and ImageManager use.
 */
package com.novoda.imageloader.core.model;

public class ImageTag {
    public final String url;
    public final int defaultResourceId;
    public final int errorResourceId;
    /** 0 when the tag has no fixed size. */
    public final int width;
    public final int height;
    public final boolean saveThumbnail;

    ImageTag(String url, int defaultResourceId, int errorResourceId, int width, int height, boolean saveThumbnail) {
        this.url = url;
        this.defaultResourceId = defaultResourceId;
        this.errorResourceId = errorResourceId;
        this.width = width;
        this.height = height;
        this.saveThumbnail = saveThumbnail;
    }
}
