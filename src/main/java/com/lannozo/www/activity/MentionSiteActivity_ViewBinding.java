/*
 * Connects MentionSiteActivity's ten view fields to views found by id under a root view, and sends
 * clicks on iv_head_left, tv_all, tv_daiti and tv_yifahuo to target.onClicked. Each click goes
 * through DebouncingOnClickListener, which drops a click that follows another too closely, so a
 * fast double tap does not start two loads. The four clickable views are kept in fields so unbind
 * can remove their listeners after the target's fields are cleared. unbind works once; a second
 * call throws IllegalStateException.
 */
package com.lannozo.www.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannozo.www.R;

public class MentionSiteActivity_ViewBinding implements Unbinder {
  private MentionSiteActivity target;

  /**
   * The four fields hold the clickable views so their listeners can be removed in unbind.
   */
  private View view2131231108;

  private View view2131231654;

  private View view2131231700;

  private View view2131231896;

  @UiThread
  public MentionSiteActivity_ViewBinding(MentionSiteActivity target) {
    // Uses the activity's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MentionSiteActivity_ViewBinding(final MentionSiteActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if the id is missing from the layout;
    // castView throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_head_left, "field 'ivHeadLeft' and method 'onClicked'");
    target.ivHeadLeft = Utils.castView(view, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    view2131231108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // Bound for access only; no listener is attached.
    target.cslTitle = Utils.findRequiredViewAsType(source, R.id.csl_title, "field 'cslTitle'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onClicked'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    view2131231654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_daiti, "field 'tvDaiti' and method 'onClicked'");
    target.tvDaiti = Utils.castView(view, R.id.tv_daiti, "field 'tvDaiti'", TextView.class);
    view2131231700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.rlDaiti = Utils.findRequiredViewAsType(source, R.id.rl_daiti, "field 'rlDaiti'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_yifahuo, "field 'tvYifahuo' and method 'onClicked'");
    target.tvYifahuo = Utils.castView(view, R.id.tv_yifahuo, "field 'tvYifahuo'", TextView.class);
    view2131231896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.rlYifahuo = Utils.findRequiredViewAsType(source, R.id.rl_yifahuo, "field 'rlYifahuo'", RelativeLayout.class);
    target.cslTab = Utils.findRequiredViewAsType(source, R.id.csl_tab, "field 'cslTab'", ConstraintLayout.class);
    target.rcyZitidian = Utils.findRequiredViewAsType(source, R.id.rcy_zitidian, "field 'rcyZitidian'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MentionSiteActivity target = this.target;
    // The target is cleared first so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadLeft = null;
    target.cslTitle = null;
    target.tvAll = null;
    target.rlAll = null;
    target.tvDaiti = null;
    target.rlDaiti = null;
    target.tvYifahuo = null;
    target.rlYifahuo = null;
    target.cslTab = null;
    target.rcyZitidian = null;

    // The saved view references are used because the target's fields are already null at this
    // point.
    view2131231108.setOnClickListener(null);
    view2131231108 = null;
    view2131231654.setOnClickListener(null);
    view2131231654 = null;
    view2131231700.setOnClickListener(null);
    view2131231700 = null;
    view2131231896.setOnClickListener(null);
    view2131231896 = null;
  }
}
