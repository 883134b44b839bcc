/*
 * Binds ProcurementActvity's labels, input fields, image icon and submit button from the view
 * tree. Clicks on the icon and the button go to its onClick, which branches on the view id. Each
 * lookup throws if its view is missing, so the layout must be set before binding. unbind clears
 * the target first, nulls every bound field and detaches both listeners. A repeated unbind throws.
 */
package com.lannozo.www.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannozo.www.R;

public class ProcurementActvity_ViewBinding implements Unbinder {
  private ProcurementActvity target;

  private View view2131231066;

  private View view2131230818;

  /**
   * Looks up views under the window's decor view, so the activity's content view has to exist
   * already.
   */
  public ProcurementActvity_ViewBinding(ProcurementActvity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProcurementActvity_ViewBinding(final ProcurementActvity target, View source) {
    this.target = target;

    View view;
    target.tvGongsi = Utils.findRequiredViewAsType(source, R.id.tv_gongsi, "field 'tvGongsi'", TextView.class);
    target.edGongsi = Utils.findRequiredViewAsType(source, R.id.ed_gongsi, "field 'edGongsi'", EditText.class);
    target.tvLianxinum = Utils.findRequiredViewAsType(source, R.id.tv_lianxinum, "field 'tvLianxinum'", TextView.class);
    target.edLianxinum = Utils.findRequiredViewAsType(source, R.id.ed_lianxinum, "field 'edLianxinum'", EditText.class);
    target.tvYingye = Utils.findRequiredViewAsType(source, R.id.tv_yingye, "field 'tvYingye'", TextView.class);
    // Found as a plain View so the same instance can be cast into ivAdd and also keep the listener
    // that unbind removes.
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    view2131231066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    view2131230818 = view;
    // Debounced like the icon: a second tap that arrives before the first has been handled is
    // dropped, so one burst of taps on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProcurementActvity target = this.target;
    // target is nulled right after this check, which is what makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGongsi = null;
    target.edGongsi = null;
    target.tvLianxinum = null;
    target.edLianxinum = null;
    target.tvYingye = null;
    target.ivAdd = null;
    target.btnSubmit = null;

    // Removing the listeners drops their captured reference to the activity, and the view fields
    // are nulled after that.
    view2131231066.setOnClickListener(null);
    view2131231066 = null;
    view2131230818.setOnClickListener(null);
    view2131230818 = null;
  }
}
