/*
 * Binds eight view fields of a PurchaseActivity to views looked up by id, and sets them back to
 * null on unbind. The one-argument constructor searches the activity window's decor view, while
 * the two-argument one accepts any root view. Each lookup uses Butter Knife's
 * findRequiredViewAsType, which fails when the id is missing or the view has a different type.
 */
package com.lannozo.www.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannozo.www.R;
import com.lannozo.www.widget.PercentLinearLayout;

public class PurchaseActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the bindings as already cleared.
     */
    private PurchaseActivity target;

    public PurchaseActivity_ViewBinding(PurchaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PurchaseActivity_ViewBinding(PurchaseActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.classificationListview = Utils.findRequiredViewAsType(source, R.id.classification_listview, "field 'classificationListview'", ListView.class);
        target.classificationGradeview = Utils.findRequiredViewAsType(source, R.id.classification_gradeview, "field 'classificationGradeview'", GridView.class);
        target.cll01 = Utils.findRequiredViewAsType(source, R.id.cll_01, "field 'cll01'", PercentLinearLayout.class);
        target.srlType = Utils.findRequiredViewAsType(source, R.id.srl_type, "field 'srlType'", SwipeRefreshLayout.class);
        target.llTp = Utils.findRequiredViewAsType(source, R.id.ll_tp, "field 'llTp'", PercentLinearLayout.class);
        target.icSearch = Utils.findRequiredViewAsType(source, R.id.ic_search, "field 'icSearch'", ImageView.class);
    }

    @Override
    public void unbind() {
        PurchaseActivity target = this.target;
        // unbind may run only once, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivSearch = null;
        target.classificationListview = null;
        target.classificationGradeview = null;
        target.cll01 = null;
        target.srlType = null;
        target.llTp = null;
        target.icSearch = null;
    }
}
