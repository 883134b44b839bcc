package com.lannozo.www.base;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images into ImageViews through Glide, with a picture shown while loading and one
 * shown when the load fails.
 */
public class xUtilsImageLoader {

    private Context context;
    private int loadingImage;
    private int loadFailedImage;

    public xUtilsImageLoader(Context context) {
        this.context = context;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void display(ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(loadingImage).error(loadFailedImage).into(imageView);
    }
}
