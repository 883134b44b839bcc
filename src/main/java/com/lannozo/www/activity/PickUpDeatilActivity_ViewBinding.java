/*
 * Binds the pick-up detail screen's views into PickUpDeatilActivity fields and sends clicks on the
 * back icon and the confirm button to its onClicked method. unbind later undoes the binding. Every
 * lookup is required and throws if its id is absent from the source view, so the layout must
 * already be in place when the constructor runs. The two clickable views are also kept in fields
 * of their own, so unbind can detach their listeners. unbind nulls target first, so a second call
 * throws instead of clearing twice.
 */
package com.lannozo.www.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannozo.www.R;

public class PickUpDeatilActivity_ViewBinding implements Unbinder {
  private PickUpDeatilActivity target;

  private View view2131231108;

  private View view2131230821;

  /**
   * Uses the window's decor view as the lookup root, so setContentView must already have run on
   * the activity.
   */
  public PickUpDeatilActivity_ViewBinding(PickUpDeatilActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PickUpDeatilActivity_ViewBinding(final PickUpDeatilActivity target, View source) {
    this.target = target;

    View view;
    target.cslTitle = Utils.findRequiredViewAsType(source, R.id.csl_title, "field 'cslTitle'", ConstraintLayout.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvPuckUpMan = Utils.findRequiredViewAsType(source, R.id.tv_puck_up_man, "field 'tvPuckUpMan'", TextView.class);
    target.tvPuckUpNum = Utils.findRequiredViewAsType(source, R.id.tv_puck_up_num, "field 'tvPuckUpNum'", TextView.class);
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    target.rcyDetails = Utils.findRequiredViewAsType(source, R.id.rcy_details, "field 'rcyDetails'", RecyclerView.class);
    // The view is first found untyped so that the same instance can be cast into the field and can
    // also receive the click listener.
    view = Utils.findRequiredView(source, R.id.iv_head_left, "field 'ivHeadLeft' and method 'onClicked'");
    target.ivHeadLeft = Utils.castView(view, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    view2131231108 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so rapid taps reach onClicked once. Both views pass themselves to the same
    // onClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view2131230821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PickUpDeatilActivity target = this.target;
    // Clearing target before the fields makes the binding one-shot: a second unbind reaches this
    // check and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cslTitle = null;
    target.tvOrderNum = null;
    target.tvOrderStatus = null;
    target.tvPuckUpMan = null;
    target.tvPuckUpNum = null;
    target.tvGoodsNum = null;
    target.rcyDetails = null;
    target.ivHeadLeft = null;
    target.btnSure = null;

    // The anonymous listeners capture target, so detaching them stops the views from holding the
    // activity after unbind.
    view2131231108.setOnClickListener(null);
    view2131231108 = null;
    view2131230821.setOnClickListener(null);
    view2131230821 = null;
  }
}
