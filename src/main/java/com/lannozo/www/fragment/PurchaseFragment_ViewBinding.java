/*
 * Binds each @BindView field of PurchaseFragment in the constructor and clears them in unbind. The
 * clickable views are also kept in fields of this class, so unbind can still reach them to remove
 * their listeners after the fragment's fields are nulled. The fragment keeps the returned Unbinder
 * and calls unbind from onDestroyView.
 */
package com.lannozo.www.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannozo.www.R;
import com.lannozo.www.widget.PercentLinearLayout;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableGridView;

/**
 * Looks up each view by id into the fragment's fields and sends the four tab clicks and the
 * back-to-top click to onClick.
 */
public class PurchaseFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and uses that to reject a
   * second call.
   */
  private PurchaseFragment target;

  /**
   * Each of these holds a view that has a click listener, apart from the fragment's own field, for
   * cleanup in unbind.
   */
  private View rlNewClickView;
  private View rlPriceClickView;
  private View rlSalesClickView;
  private View rlPopularClickView;
  private View ivGotopClickView;

  /**
   * findRequiredViewAsType throws if the id is missing from source or the view has another type,
   * naming the field in the message. This keeps the fragment's view fields non-null once binding
   * is done.
   */
  @UiThread
  public PurchaseFragment_ViewBinding(final PurchaseFragment target, View source) {
    this.target = target;

    View view;
    target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tvHeadTitle'", TextView.class);
    target.tvHeadRight = Utils.findRequiredViewAsType(source, R.id.tv_head_right, "field 'tvHeadRight'", TextView.class);
    target.ivCollcet = Utils.findRequiredViewAsType(source, R.id.iv_collcet, "field 'ivCollcet'", ImageView.class);
    target.ivCancelCollcet = Utils.findRequiredViewAsType(source, R.id.iv_cancel_collcet, "field 'ivCancelCollcet'", ImageView.class);
    target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayout.class);
    target.ivHeadRight = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'ivHeadRight'", ImageView.class);
    target.llTp = Utils.findRequiredViewAsType(source, R.id.ll_tp, "field 'llTp'", PercentLinearLayout.class);
    target.tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
    // The click source and the field are the same view, so it is found once, cast for the field,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.rl_new, "field 'rlNew' and method 'onClick'");
    target.rlNew = Utils.castView(view, R.id.rl_new, "field 'rlNew'", RelativeLayout.class);
    rlNewClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes one on to doClick, which
    // hands the clicked view to the fragment's onClick switch. The other four listeners below work
    // the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.ivPrice = Utils.findRequiredViewAsType(source, R.id.iv_price, "field 'ivPrice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_price, "field 'rlPrice' and method 'onClick'");
    target.rlPrice = Utils.castView(view, R.id.rl_price, "field 'rlPrice'", RelativeLayout.class);
    rlPriceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
    target.ivSales = Utils.findRequiredViewAsType(source, R.id.iv_sales, "field 'ivSales'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_sales, "field 'rlSales' and method 'onClick'");
    target.rlSales = Utils.castView(view, R.id.rl_sales, "field 'rlSales'", RelativeLayout.class);
    rlSalesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPopular = Utils.findRequiredViewAsType(source, R.id.tv_popular, "field 'tvPopular'", TextView.class);
    target.ivPopular = Utils.findRequiredViewAsType(source, R.id.iv_popular, "field 'ivPopular'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_popular, "field 'rlPopular' and method 'onClick'");
    target.rlPopular = Utils.castView(view, R.id.rl_popular, "field 'rlPopular'", RelativeLayout.class);
    rlPopularClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.prglProductList = Utils.findRequiredViewAsType(source, R.id.prgl_product_list, "field 'prglProductList'", PullableGridView.class);
    view = Utils.findRequiredView(source, R.id.iv_gotop, "field 'ivGotop' and method 'onClick'");
    target.ivGotop = Utils.castView(view, R.id.iv_gotop, "field 'ivGotop'", ImageView.class);
    ivGotopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", PullToRefreshLayout.class);
  }

  /**
   * target is cleared before any field, so a second unbind fails fast with IllegalStateException
   * instead of running the cleanup twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    PurchaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these is what makes the fragment's pending API callbacks see refreshView as null and
    // stop early.
    target.ivHeadLeft = null;
    target.tvHeadTitle = null;
    target.tvHeadRight = null;
    target.ivCollcet = null;
    target.ivCancelCollcet = null;
    target.linear = null;
    target.ivHeadRight = null;
    target.llTp = null;
    target.tvNew = null;
    target.rlNew = null;
    target.tvPrice = null;
    target.ivPrice = null;
    target.rlPrice = null;
    target.tvSales = null;
    target.ivSales = null;
    target.rlSales = null;
    target.tvPopular = null;
    target.ivPopular = null;
    target.rlPopular = null;
    target.prglProductList = null;
    target.ivGotop = null;
    target.refreshView = null;

    // Removing the listeners means the views no longer reference the fragment through onClick.
    rlNewClickView.setOnClickListener(null);
    rlNewClickView = null;
    rlPriceClickView.setOnClickListener(null);
    rlPriceClickView = null;
    rlSalesClickView.setOnClickListener(null);
    rlSalesClickView = null;
    rlPopularClickView.setOnClickListener(null);
    rlPopularClickView = null;
    ivGotopClickView.setOnClickListener(null);
    ivGotopClickView = null;
  }
}
