/*
 * Loads a remote image by URL into an ImageView through the application's shared image manager,
 * using a default placeholder and error image. The constructor chooses the tag factory once.
 * setViewValue then tags the view with the URL and asks the loader to fill it.
 */
package com.cyrefen.common;

import android.view.View;
import android.widget.ImageView;

import com.flyupss.jfm.hh.R;
import com.flyupss.wordcard.department.MyApplication;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;

public final class UtilityImageLoader
{
    protected ImageManager imageManager;
    protected ImageTagFactory imageTagFactory;

    
    public UtilityImageLoader(final int imageDimension)
    {    	
        initImageLoader(imageDimension);
    }

    /**
     * -1 builds the factory from the application context. Any other value requests square images
     * of that size on each side, so 100 gives 100 by 100.
     */
    private void initImageLoader(final int imageDimension)
    {    	
        imageManager = MyApplication.getImageLoader();
        if (imageDimension == -1)
        {
            imageTagFactory = ImageTagFactory.newInstance(MyApplication.getApp().getApplicationContext(), R.drawable.default_img);
        }
        else
        {
            imageTagFactory = ImageTagFactory.newInstance(imageDimension, imageDimension, R.drawable.default_img);
        }
        imageTagFactory.setErrorImageId(R.drawable.default_img);
        imageTagFactory.setSaveThumbnail(true);
    }

    /**
     * A null URL returns false and leaves the view untouched; any other view must be an ImageView
     * or the cast throws. The tag is set before loading because load receives only the view.
     */
    public boolean setViewValue(final View view, final String url)
    {
    	boolean result = false;
        if (url == null){
            return result;
        }
        setImageTag(((ImageView) view), url);
        loadImage(((ImageView) view));
        result = true;
        return result;
    }

    private void setImageTag(final ImageView view, final String url)
    {
        final ImageTag imageTag = imageTagFactory.build(url, MyApplication.getApp().getApplicationContext());
        view.setTag(imageTag);
    }

    private void loadImage(final ImageView view)
    {       
        imageManager.getLoader().load(view);
    }
}
