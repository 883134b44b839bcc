/*
 * Binds the mine page of NewMineFragmen. The constructor looks up 43 views under the source layout
 * by id, casts each one to its field type and stores it on the target. It gives 26 of those views
 * a debouncing click listener that forwards the tapped view to target.onClick. Each of those 26
 * views is also kept in a viewXxx field of this binder, so that unbind() can take its listener off
 * after the target's fields are cleared. unbind() may run only once per binder, because a second
 * call throws IllegalStateException.
 */
package com.lannozo.www.fragment;

import android.view.View;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.support.v4.widget.NestedScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannozo.www.R;

/**
 * Looks up each view of the mine page into NewMineFragmen's fields and sends the clicks of its
 * entries to onClick. unbind() clears them again.
 */
public class NewMineFragmen_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. unbind() sets it to null, and that null is how a
     * second unbind() is detected.
     */
    private NewMineFragmen target;

    /**
     * These clickable views are kept by the binder rather than read back from the target, because
     * unbind() nulls the target's fields before it removes the listeners from these views.
     */
    private View viewCsVip;
    private View viewTvDamin;
    private View viewIvAdmin;
    private View viewIvPay;
    private View viewTvPay;
    private View viewIvShip;
    private View viewTvShip;
    private View viewIvReceip;
    private View viewTvReceip;
    private View viewIvComplete;
    private View viewTvComplete;
    private View viewIvAftersale;
    private View viewTvAftersale;
    private View viewCsComment;
    private View viewCsShoppin;
    private View viewCslSite;
    private View viewCsMonthly;
    private View viewCsList;
    private View viewCsConpon;
    private View viewCsAddres;
    private View viewCsCollect;
    private View viewCsFoodprint;
    private View viewCsHelp;
    private View viewIvSetttingO;
    private View viewIvSetttingA;
    private View viewCslSaoyisao2;

    /**
     * source is the root that every id is searched under. Utils.findRequiredView throws
     * IllegalStateException when an id is absent, and castView throws when the view has the wrong
     * class, with the quoted description naming the field. So a view missing from the layout fails
     * binding at once instead of leaving a null field.
     */
    public NewMineFragmen_ViewBinding(final NewMineFragmen target, View source) {
        this.target = target;

        // view is reused for each clickable entry. The entry is found, cast into the target's
        // field, remembered in a viewXxx field and then given its listener.
        View view;
        // ivSaoyisao is only stored as a field and takes no listener; the scan entry that takes
        // clicks is csSaoyisao2, further down.
        target.ivSaoyisao = Utils.findRequiredViewAsType(source, R.id.iv_saoyisao, "field 'ivSaoyisao'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_admin, "field 'ivAdmin' and method 'onClick'");
        target.ivAdmin = Utils.castView(view, R.id.iv_admin, "field 'ivAdmin'", ImageView.class);
        viewIvAdmin = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has
        // re-enabled clicks after the previous one, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onClick receives the tapped view itself, so the fragment can only tell the
                // entries apart by that view's id.
                target.onClick(p0);
            }
        });
        // tv_damin and iv_admin each forward to onClick, which sees them as two different ids even
        // if both should lead to the same place.
        view = Utils.findRequiredView(source, R.id.tv_damin, "field 'tvDamin' and method 'onClick'");
        target.tvDamin = Utils.castView(view, R.id.tv_damin, "field 'tvDamin'", TextView.class);
        viewTvDamin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here to tv_aftersale the views come in iv_/tv_ pairs (pay, ship, receip, complete,
        // aftersale). Each half is bound and made clickable on its own, which gives ten listeners
        // in all.
        view = Utils.findRequiredView(source, R.id.iv_pay, "field 'ivPay' and method 'onClick'");
        target.ivPay = Utils.castView(view, R.id.iv_pay, "field 'ivPay'", ImageView.class);
        viewIvPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
        target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
        viewTvPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ship, "field 'ivShip' and method 'onClick'");
        target.ivShip = Utils.castView(view, R.id.iv_ship, "field 'ivShip'", ImageView.class);
        viewIvShip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ship, "field 'tvShip' and method 'onClick'");
        target.tvShip = Utils.castView(view, R.id.tv_ship, "field 'tvShip'", TextView.class);
        viewTvShip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_receip, "field 'ivReceip' and method 'onClick'");
        target.ivReceip = Utils.castView(view, R.id.iv_receip, "field 'ivReceip'", ImageView.class);
        viewIvReceip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_receip, "field 'tvReceip' and method 'onClick'");
        target.tvReceip = Utils.castView(view, R.id.tv_receip, "field 'tvReceip'", TextView.class);
        viewTvReceip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Removing either view of a pair from the layout fails the whole binding, even when the
        // other view of the pair remains.
        view = Utils.findRequiredView(source, R.id.iv_complete, "field 'ivComplete' and method 'onClick'");
        target.ivComplete = Utils.castView(view, R.id.iv_complete, "field 'ivComplete'", ImageView.class);
        viewIvComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onClick'");
        target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        viewTvComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_aftersale, "field 'ivAftersale' and method 'onClick'");
        target.ivAftersale = Utils.castView(view, R.id.iv_aftersale, "field 'ivAftersale'", ImageView.class);
        viewIvAftersale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_aftersale, "field 'tvAftersale' and method 'onClick'");
        target.tvAftersale = Utils.castView(view, R.id.tv_aftersale, "field 'tvAftersale'", TextView.class);
        viewTvAftersale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ivShoppin and tvShoppin are only stored; the click for this entry is bound on the
        // ConstraintLayout cs_shoppin below.
        target.ivShoppin = Utils.findRequiredViewAsType(source, R.id.iv_shoppin, "field 'ivShoppin'", ImageView.class);
        target.tvShoppin = Utils.findRequiredViewAsType(source, R.id.tv_shoppin, "field 'tvShoppin'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cs_shoppin, "field 'csShoppin' and method 'onClick'");
        target.csShoppin = Utils.castView(view, R.id.cs_shoppin, "field 'csShoppin'", ConstraintLayout.class);
        viewCsShoppin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The id is csl_site but the field and the description say cslsite. The description only
        // shapes the error message; the id alone decides which view is found.
        view = Utils.findRequiredView(source, R.id.csl_site, "field 'cslsite' and method 'onClick'");
        target.cslsite = Utils.castView(view, R.id.csl_site, "field 'cslsite'", ConstraintLayout.class);
        viewCslSite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cs_monthly, "field 'csMonthly' and method 'onClick'");
        target.csMonthly = Utils.castView(view, R.id.cs_monthly, "field 'csMonthly'", ConstraintLayout.class);
        viewCsMonthly = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // For list, conpon, addres, collect, foodprint and help, the icon is a plain field and
        // only the cs_ ConstraintLayout is clickable.
        target.ivList = Utils.findRequiredViewAsType(source, R.id.iv_list, "field 'ivList'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cs_list, "field 'csList' and method 'onClick'");
        target.csList = Utils.castView(view, R.id.cs_list, "field 'csList'", ConstraintLayout.class);
        viewCsList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivConpon = Utils.findRequiredViewAsType(source, R.id.iv_conpon, "field 'ivConpon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cs_conpon, "field 'csConpon' and method 'onClick'");
        target.csConpon = Utils.castView(view, R.id.cs_conpon, "field 'csConpon'", ConstraintLayout.class);
        viewCsConpon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivAddres = Utils.findRequiredViewAsType(source, R.id.iv_addres, "field 'ivAddres'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cs_addres, "field 'csAddres' and method 'onClick'");
        target.csAddres = Utils.castView(view, R.id.cs_addres, "field 'csAddres'", ConstraintLayout.class);
        viewCsAddres = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cs_collect, "field 'csCollect' and method 'onClick'");
        target.csCollect = Utils.castView(view, R.id.cs_collect, "field 'csCollect'", ConstraintLayout.class);
        viewCsCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivFoodprint = Utils.findRequiredViewAsType(source, R.id.iv_foodprint, "field 'ivFoodprint'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cs_foodprint, "field 'csFoodprint' and method 'onClick'");
        target.csFoodprint = Utils.castView(view, R.id.cs_foodprint, "field 'csFoodprint'", ConstraintLayout.class);
        viewCsFoodprint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivHelp = Utils.findRequiredViewAsType(source, R.id.iv_help, "field 'ivHelp'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cs_help, "field 'csHelp' and method 'onClick'");
        target.csHelp = Utils.castView(view, R.id.cs_help, "field 'csHelp'", ConstraintLayout.class);
        viewCsHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two settings icons, ivSetttingO and ivSetttingA, are bound separately, each with its
        // own listener, and both lead to onClick.
        view = Utils.findRequiredView(source, R.id.iv_settting_o, "field 'ivSetttingO' and method 'onClick'");
        target.ivSetttingO = Utils.castView(view, R.id.iv_settting_o, "field 'ivSetttingO'", ImageView.class);
        viewIvSetttingO = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_settting_a, "field 'ivSetttingA' and method 'onClick'");
        target.ivSetttingA = Utils.castView(view, R.id.iv_settting_a, "field 'ivSetttingA'", ImageView.class);
        viewIvSetttingA = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // nestd takes no listener. Binding order matters only for which missing id is reported
        // first, since each lookup throws on its own.
        target.nestd = Utils.findRequiredViewAsType(source, R.id.nestd, "field 'nestd'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.cs_comment, "field 'csComment' and method 'onClick'");
        target.csComment = Utils.castView(view, R.id.cs_comment, "field 'csComment'", ConstraintLayout.class);
        viewCsComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ivVip is stored without a listener; this entry takes its clicks through cs_vip.
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cs_vip, "field 'csVip' and method 'onClick'");
        target.csVip = Utils.castView(view, R.id.cs_vip, "field 'csVip'", ConstraintLayout.class);
        viewCsVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The five labels tv_number1 to tv_number5 are only stored, and nothing in this binder
        // writes to them.
        target.tvNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_number1, "field 'tvNumber1'", TextView.class);
        target.tvNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_number2, "field 'tvNumber2'", TextView.class);
        target.tvNumber3 = Utils.findRequiredViewAsType(source, R.id.tv_number3, "field 'tvNumber3'", TextView.class);
        target.tvNumber4 = Utils.findRequiredViewAsType(source, R.id.tv_number4, "field 'tvNumber4'", TextView.class);
        target.tvNumber5 = Utils.findRequiredViewAsType(source, R.id.tv_number5, "field 'tvNumber5'", TextView.class);
        // The id is csl_saoyisao2 while the field is csSaoyisao2; as with csl_site, the id alone
        // decides the lookup.
        view = Utils.findRequiredView(source, R.id.csl_saoyisao2, "field 'csSaoyisao2' and method 'onClick'");
        target.csSaoyisao2 = Utils.castView(view, R.id.csl_saoyisao2, "field 'csSaoyisao2'", ConstraintLayout.class);
        viewCslSaoyisao2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // If any lookup throws, the listeners set before it stay on their views, because no binder
        // is returned for unbind() to run on.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is read into a local and the field is cleared before anything else, so a second
        // call sees null and throws instead of clearing the fields twice.
        NewMineFragmen target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field that the constructor set on the target is nulled here, so the fragment no
        // longer holds its views after unbinding.
        target.ivSaoyisao = null;
        target.ivAdmin = null;
        target.tvDamin = null;
        target.ivPay = null;
        target.tvPay = null;
        target.ivShip = null;
        target.tvShip = null;
        target.ivReceip = null;
        target.tvReceip = null;
        target.ivComplete = null;
        target.tvComplete = null;
        target.ivAftersale = null;
        target.tvAftersale = null;
        target.ivShoppin = null;
        target.tvShoppin = null;
        target.csShoppin = null;
        target.cslsite = null;
        target.csMonthly = null;
        target.ivList = null;
        target.csList = null;
        target.ivConpon = null;
        target.csConpon = null;
        target.ivAddres = null;
        target.csAddres = null;
        target.ivCollect = null;
        target.csCollect = null;
        target.ivFoodprint = null;
        target.csFoodprint = null;
        target.ivHelp = null;
        target.csHelp = null;
        target.ivSetttingO = null;
        target.ivSetttingA = null;
        target.nestd = null;
        target.csComment = null;
        target.ivVip = null;
        target.csVip = null;
        target.tvNumber1 = null;
        target.tvNumber2 = null;
        target.tvNumber3 = null;
        target.tvNumber4 = null;
        target.tvNumber5 = null;
        target.csSaoyisao2 = null;
        target.tvTitle = null;

        // Listeners are removed through the binder's own view fields, because the target's copies
        // are already null. Afterwards the views no longer hold the anonymous listeners, each of
        // which holds the target.
        viewCsVip.setOnClickListener(null);
        viewCsVip = null;
        viewTvDamin.setOnClickListener(null);
        viewTvDamin = null;
        viewIvAdmin.setOnClickListener(null);
        viewIvAdmin = null;
        viewIvPay.setOnClickListener(null);
        viewIvPay = null;
        viewTvPay.setOnClickListener(null);
        viewTvPay = null;
        viewIvShip.setOnClickListener(null);
        viewIvShip = null;
        viewTvShip.setOnClickListener(null);
        viewTvShip = null;
        viewIvReceip.setOnClickListener(null);
        viewIvReceip = null;
        viewTvReceip.setOnClickListener(null);
        viewTvReceip = null;
        viewIvComplete.setOnClickListener(null);
        viewIvComplete = null;
        viewTvComplete.setOnClickListener(null);
        viewTvComplete = null;
        viewIvAftersale.setOnClickListener(null);
        viewIvAftersale = null;
        viewTvAftersale.setOnClickListener(null);
        viewTvAftersale = null;
        viewCsComment.setOnClickListener(null);
        viewCsComment = null;
        viewCsShoppin.setOnClickListener(null);
        viewCsShoppin = null;
        viewCslSite.setOnClickListener(null);
        viewCslSite = null;
        viewCsMonthly.setOnClickListener(null);
        viewCsMonthly = null;
        viewCsList.setOnClickListener(null);
        viewCsList = null;
        viewCsConpon.setOnClickListener(null);
        viewCsConpon = null;
        viewCsAddres.setOnClickListener(null);
        viewCsAddres = null;
        viewCsCollect.setOnClickListener(null);
        viewCsCollect = null;
        viewCsFoodprint.setOnClickListener(null);
        viewCsFoodprint = null;
        viewCsHelp.setOnClickListener(null);
        viewCsHelp = null;
        viewIvSetttingO.setOnClickListener(null);
        viewIvSetttingO = null;
        viewIvSetttingA.setOnClickListener(null);
        viewIvSetttingA = null;
        viewCslSaoyisao2.setOnClickListener(null);
        viewCslSaoyisao2 = null;
    }
}
