/*
 * Supplies pages for a ConvenientBanner of HomeBannerBean items. createView builds one ImageView
 * per holder, stretched to fill it, and UpdateUI has Glide load the item's image into that view.
 * createView must therefore run before UpdateUI.
 */
package com.lannozo.www.holderview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.Holder;
import com.bumptech.glide.Glide;
import com.lannozo.www.bean.HomeBannerBean;

/**
 * One page of the home banner: the banner's picture, loaded from the network.
 */
public class NetworkImageHolderView implements Holder<HomeBannerBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeBannerBean data) {
        Glide.with(context).load(data.image).into(imageView);
    }
}
