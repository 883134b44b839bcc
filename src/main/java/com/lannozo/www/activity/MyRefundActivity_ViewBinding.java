/*
 * Binds six views of MyRefundActivity's layout to fields of that activity and clears them again
 * through ButterKnife's Unbinder contract. The one-argument constructor searches the window's
 * decor view, so it only finds the views once the activity's content view has been set. The binder
 * keeps the activity in target until unbind runs, and unbind works only once.
 */
package com.lannozo.www.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannozo.www.R;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

public class MyRefundActivity_ViewBinding implements Unbinder {
    private MyRefundActivity target;

    public MyRefundActivity_ViewBinding(MyRefundActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyRefundActivity_ViewBinding(MyRefundActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception that uses the quoted field description when the id
        // is absent or the view has a different type, so a layout missing any of these ids stops
        // binding at that line.
        target.lvRefundList = Utils.findRequiredViewAsType(source, R.id.lv_refund_list, "field 'lvRefundList'", PullableListView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", PullToRefreshLayout.class);
        target.txt_head_title = Utils.findRequiredViewAsType(source, R.id.txt_head_title, "field 'txt_head_title'", TextView.class);
        target.btn_head_left = Utils.findRequiredViewAsType(source, R.id.btn_head_left, "field 'btn_head_left'", Button.class);
        target.btn_gotoAllOrders = Utils.findRequiredViewAsType(source, R.id.btn_gotoAllOrders, "field 'btn_gotoAllOrders'", Button.class);
        target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MyRefundActivity target = this.target;
        // Clearing target before the fields turns a second unbind call into an
        // IllegalStateException instead of a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the layout's views after
        // teardown.
        target.lvRefundList = null;
        target.refreshView = null;
        target.txt_head_title = null;
        target.btn_head_left = null;
        target.btn_gotoAllOrders = null;
        target.rl_empty = null;
    }
}
