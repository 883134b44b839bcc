package com.lannozo.www.widget;

import android.content.Context;

/**
 * The same circle transform as {@link com.lannozo.www.base.GlideCircleTransform}, under the name
 * that the profile screen imports.
 */
public class GlideCircleTransform extends com.lannozo.www.base.GlideCircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
