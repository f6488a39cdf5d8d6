/*
 * Stand-in for the image loader library's Loader, which the registry here does not serve: loads
 * the image that an ImageView's ImageTag names into that view.
 */
package com.novoda.imageloader.core.loader;

import android.widget.ImageView;

public interface Loader {
    void load(ImageView view);
}
