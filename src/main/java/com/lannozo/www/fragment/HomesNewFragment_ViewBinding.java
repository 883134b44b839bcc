/*
 * Binds six views for HomesNewFragment in ButterKnife's manner. The constructor looks up each view
 * in source by id and type and stores it in the target's field. unbind clears the same fields and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.lannozo.www.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannozo.www.R;

public class HomesNewFragment_ViewBinding implements Unbinder {
  private HomesNewFragment target;

  public HomesNewFragment_ViewBinding(HomesNewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of another type, naming the field
    // in the message.
    target.rcyProductList = Utils.findRequiredViewAsType(source, R.id.rcy_product_list, "field 'rcyProductList'", RecyclerView.class);
    target.ivGotop = Utils.findRequiredViewAsType(source, R.id.iv_gotop, "field 'ivGotop'", ImageView.class);
    target.svMain = Utils.findRequiredViewAsType(source, R.id.svMain, "field 'svMain'", NestedScrollView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.iv_coupons = Utils.findRequiredViewAsType(source, R.id.iv_coupons, "field 'iv_coupons'", ImageView.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomesNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyProductList = null;
    target.ivGotop = null;
    target.svMain = null;
    target.tvMore = null;
    target.iv_coupons = null;
    target.ll_search = null;
  }
}
