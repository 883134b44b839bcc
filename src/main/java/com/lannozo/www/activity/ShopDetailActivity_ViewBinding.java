/*
 * Wires the views of a shop detail layout into fields of ShopDetailActivity and routes clicks on
 * eleven of them to the activity's single onClick method. The constructor looks up each view by id
 * under a source view, checks and casts it to the field's type, and stores it on the activity. It
 * also keeps its own reference to each clickable view so that unbind can later detach the
 * listeners. unbind clears every field it set and may run only once. Construction must happen
 * after the activity's layout is in place, or the required lookups fail.
 */
package com.lannozo.www.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannozo.www.R;
import com.lannozo.www.widget.GridViewForScrollView;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableScrollView;

/**
 * Holds the activity between binding and unbinding; a null target marks the bindings as already
 * cleared.
 */
public class ShopDetailActivity_ViewBinding implements Unbinder {
  private ShopDetailActivity target;

  /**
   * These fields each hold one view that got a click listener, so unbind can reach and detach it
   * without looking it up again. Views bound without a listener are not kept here.
   */
  private View view2131230801;

  private View view2131230830;

  private View view2131231156;

  private View view2131231902;

  private View view2131231801;

  private View view2131231131;

  private View view2131231803;

  private View view2131231134;

  private View view2131231843;

  private View view2131231149;

  private View view2131231452;

  /**
   * Binds against the window's decor view, so any view in the activity's whole hierarchy can be
   * found; the content must already be set when this runs.
   */
  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException, naming the field in its message, when the
   * id is missing under source or the view has the wrong type. A layout change that drops or
   * retypes any of these views therefore fails here, not later as a NullPointerException.
   */
  public ShopDetailActivity_ViewBinding(final ShopDetailActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched as plain View first so the same reference can be cast into the
    // activity field, saved locally, and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_head_left, "field 'btnHeadLeft' and method 'onClick'");
    target.btnHeadLeft = Utils.castView(view, R.id.btn_head_left, "field 'btnHeadLeft'", ImageView.class);
    view2131230801 = view;
    // Each listener sends the clicked view to the activity's onClick, which must tell the buttons
    // apart by the view it receives. The debouncing base class suppresses repeated clicks that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that only display data are found and type-checked in one call and get no listener.
    target.textHeadTitle = Utils.findRequiredViewAsType(source, R.id.text_head_title, "field 'textHeadTitle'", TextView.class);
    // collect is bound without a listener, unlike cancelCollect just below, so taps on it do not
    // reach onClick through this binding.
    target.collect = Utils.findRequiredViewAsType(source, R.id.collect, "field 'collect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel_collect, "field 'cancelCollect' and method 'onClick'");
    target.cancelCollect = Utils.castView(view, R.id.cancel_collect, "field 'cancelCollect'", ImageView.class);
    view2131230830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    view2131231156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zonghe, "field 'tvZonghe' and method 'onClick'");
    target.tvZonghe = Utils.castView(view, R.id.tv_zonghe, "field 'tvZonghe'", TextView.class);
    view2131231902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The line views are kept as plain View with no cast, so any view type with this id is
    // accepted.
    target.firstLine = Utils.findRequiredView(source, R.id.first_line, "field 'firstLine'");
    view = Utils.findRequiredView(source, R.id.tv_popular, "field 'tvPopular' and method 'onClick'");
    target.tvPopular = Utils.castView(view, R.id.tv_popular, "field 'tvPopular'", TextView.class);
    view2131231801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_popular, "field 'ivPopular' and method 'onClick'");
    target.ivPopular = Utils.castView(view, R.id.iv_popular, "field 'ivPopular'", ImageView.class);
    view2131231131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.secondLine = Utils.findRequiredView(source, R.id.second_line, "field 'secondLine'");
    view = Utils.findRequiredView(source, R.id.tv_price, "field 'tvPrice' and method 'onClick'");
    target.tvPrice = Utils.castView(view, R.id.tv_price, "field 'tvPrice'", TextView.class);
    view2131231803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_price, "field 'ivPrice' and method 'onClick'");
    target.ivPrice = Utils.castView(view, R.id.iv_price, "field 'ivPrice'", ImageView.class);
    view2131231134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.thirdLine = Utils.findRequiredView(source, R.id.third_line, "field 'thirdLine'");
    view = Utils.findRequiredView(source, R.id.tv_sales, "field 'tvSales' and method 'onClick'");
    target.tvSales = Utils.castView(view, R.id.tv_sales, "field 'tvSales'", TextView.class);
    view2131231843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sales, "field 'ivSales' and method 'onClick'");
    target.ivSales = Utils.castView(view, R.id.iv_sales, "field 'ivSales'", ImageView.class);
    view2131231149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here to the next clickable view, all fields are display-only and are bound in
    // layout-independent order; the order of lookups has no effect on the result.
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    target.tvJ = Utils.findRequiredViewAsType(source, R.id.tv_j, "field 'tvJ'", TextView.class);
    target.tvMj = Utils.findRequiredViewAsType(source, R.id.tv_mj, "field 'tvMj'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.ivHeadview = Utils.findRequiredViewAsType(source, R.id.iv_headview, "field 'ivHeadview'", ImageView.class);
    target.imbt = Utils.findRequiredViewAsType(source, R.id.imbt, "field 'imbt'", ImageButton.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tvHeadTitle'", TextView.class);
    // The last clickable view; its listener field is the eleventh one and is detached last in
    // unbind.
    view = Utils.findRequiredView(source, R.id.rl_intruduce, "field 'rlIntruduce' and method 'onClick'");
    target.rlIntruduce = Utils.castView(view, R.id.rl_intruduce, "field 'rlIntruduce'", RelativeLayout.class);
    view2131231452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list, empty-result views and the pull-to-refresh pair use custom widget classes, so the
    // cast fails if the layout declares them with a different class.
    target.tzmShopDetailList = Utils.findRequiredViewAsType(source, R.id.tzm_shop_detail_list, "field 'tzmShopDetailList'", GridViewForScrollView.class);
    target.llMian = Utils.findRequiredViewAsType(source, R.id.ll_mian, "field 'llMian'", LinearLayout.class);
    target.tvResultnull = Utils.findRequiredViewAsType(source, R.id.tv_resultnull, "field 'tvResultnull'", TextView.class);
    target.layoutResultnull = Utils.findRequiredViewAsType(source, R.id.layout_resultnull, "field 'layoutResultnull'", RelativeLayout.class);
    target.ptrfSv = Utils.findRequiredViewAsType(source, R.id.ptrf_sv, "field 'ptrfSv'", PullableScrollView.class);
    // Once this final lookup succeeds, every field listed in unbind has been set, and every saved
    // clickable view has a listener.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", PullToRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before being nulled, so the clearing below still has the
    // activity while a second unbind call sees null and throws.
    ShopDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields releases its hold on the view tree; any activity code
    // that touches these fields after unbind gets null.
    target.btnHeadLeft = null;
    target.textHeadTitle = null;
    target.collect = null;
    target.cancelCollect = null;
    target.ivShare = null;
    target.tvZonghe = null;
    target.firstLine = null;
    target.tvPopular = null;
    target.ivPopular = null;
    target.secondLine = null;
    target.tvPrice = null;
    target.ivPrice = null;
    target.thirdLine = null;
    target.tvSales = null;
    target.ivSales = null;
    target.imageView2 = null;
    target.tvJ = null;
    target.tvMj = null;
    target.tvTime = null;
    target.imageView1 = null;
    target.ivHeadview = null;
    target.imbt = null;
    target.tvHeadTitle = null;
    target.rlIntruduce = null;
    target.tzmShopDetailList = null;
    target.llMian = null;
    target.tvResultnull = null;
    target.layoutResultnull = null;
    target.ptrfSv = null;
    target.refreshView = null;

    // Removing each listener drops the reference from the view back to the activity through the
    // anonymous listener, then the saved view reference is dropped too.
    view2131230801.setOnClickListener(null);
    view2131230801 = null;
    view2131230830.setOnClickListener(null);
    view2131230830 = null;
    view2131231156.setOnClickListener(null);
    view2131231156 = null;
    view2131231902.setOnClickListener(null);
    view2131231902 = null;
    view2131231801.setOnClickListener(null);
    view2131231801 = null;
    view2131231131.setOnClickListener(null);
    view2131231131 = null;
    view2131231803.setOnClickListener(null);
    view2131231803 = null;
    view2131231134.setOnClickListener(null);
    view2131231134 = null;
    view2131231843.setOnClickListener(null);
    view2131231843 = null;
    view2131231149.setOnClickListener(null);
    view2131231149 = null;
    view2131231452.setOnClickListener(null);
    view2131231452 = null;
  }
}
