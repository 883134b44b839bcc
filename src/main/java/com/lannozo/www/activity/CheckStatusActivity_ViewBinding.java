/*
 * Connects CheckStatusActivity to its layout. The constructor looks up each required view by id in
 * the source view, stores it in the activity's fields and routes both buttons' clicks to
 * onClicked. unbind reverses all of this once.
 */
package com.lannozo.www.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannozo.www.R;

public class CheckStatusActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private CheckStatusActivity target;

  /**
   * Buttons are kept here so unbind can detach their listeners.
   */
  private View viewSubmit;
    private View viewReSubmit;

    public CheckStatusActivity_ViewBinding(CheckStatusActivity target) {
    // Uses the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CheckStatusActivity_ViewBinding(final CheckStatusActivity target, View source) {
    this.target = target;

    // Fails with the given description if the id is missing or the view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivPass = Utils.findRequiredViewAsType(source, R.id.iv_pass, "field 'ivPass'", ImageView.class);
    target.tvCheck = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'tvCheck'", TextView.class);

      // One lookup serves both the field and the click listener.
      View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClicked'");
      target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    viewSubmit = view;
    // Debouncing drops rapid repeat clicks before they reach onClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });

      view = Utils.findRequiredView(source, R.id.btn_re_submit, "field 'btnReSubmit' and method 'onClicked'");
      target.btnReSubmit = Utils.castView(view, R.id.btn_re_submit, "field 'btnReSubmit'", Button.class);
      viewReSubmit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClicked(p0);
          }
      });

    target.tvCheckRea = Utils.findRequiredViewAsType(source, R.id.tv_check_rea, "field 'tvCheckRea'", TextView.class);

  }

  @Override
  public void unbind() {
    CheckStatusActivity target = this.target;
    if (target == null) {
      // A second call to unbind is rejected here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitle = null;
    target.ivPass = null;
    target.tvCheck = null;
    target.btnSubmit = null;
      target.btnReSubmit = null;
      target.tvCheckRea = null;

    // Removing the listeners drops their references to the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
      viewReSubmit.setOnClickListener(null);
      viewReSubmit = null;

  }
}
