/*
 * Stand-in for the image loader library's ImageManager, which the registry here does not serve.
 * Its loader hands the fetching, decoding, caching and showing on to Universal Image Loader,
 * keeping the tag's default image while loading, its error image on failure, its size where it
 * has one, and save-thumbnail as keeping the image on disk.
 */
package com.novoda.imageloader.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.novoda.imageloader.core.loader.Loader;
import com.novoda.imageloader.core.model.ImageTag;

public class ImageManager {
    private final Loader loader = new Loader() {
        public void load(ImageView view) {
            ImageTag tag = (ImageTag) view.getTag();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(tag.defaultResourceId)
                    .showImageForEmptyUri(tag.defaultResourceId)
                    .showImageOnFail(tag.errorResourceId)
                    .cacheInMemory(true)
                    .cacheOnDisk(tag.saveThumbnail)
                    .build();
            ImageSize size = tag.width > 0 ? new ImageSize(tag.width, tag.height) : null;
            ImageLoader.getInstance().displayImage(tag.url, new ImageViewAware(view), options, size, null, null);
        }
    };

    public ImageManager(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public Loader getLoader() {
        return loader;
    }
}
