/*
 * Connects MentionActivity's cslTitle to the csl_title view found under the given root, and unbind
 * clears it again.
 */
package com.lannozo.www.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannozo.www.R;

public class MentionActivity_ViewBinding implements Unbinder {
  private MentionActivity target;

  @UiThread
  public MentionActivity_ViewBinding(MentionActivity target) {
    // Uses the activity's decor view as the root for the id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MentionActivity_ViewBinding(MentionActivity target, View source) {
    this.target = target;

    target.cslTitle = Utils.findRequiredViewAsType(source, R.id.csl_title, "field 'cslTitle'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MentionActivity target = this.target;
    // A second unbind call throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cslTitle = null;
  }
}
