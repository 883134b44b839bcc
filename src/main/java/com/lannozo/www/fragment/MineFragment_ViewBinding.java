/*
 * Links a MineFragment to its inflated layout by looking up each view field by resource id,
 * checking the view's type and storing it on the fragment. MineFragment keeps the returned
 * Unbinder, and calling unbind clears every field set here, exactly once. Fields not listed here,
 * such as the presenter and progress dialog, are never touched.
 */
package com.lannozo.www.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannozo.www.R;
import com.lannozo.www.widget.PercentRelativeLayout;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind uses it both as its target and
   * as its already-cleared flag.
   */
  private MineFragment target;

  /**
   * Every field is filled in this constructor before MineFragment.initview runs, and the string
   * argument names the field in the exception thrown when a lookup fails.
   */
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view there is not of
    // the requested class, so the layout and these ids must stay in step.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.llUnlogin = Utils.findRequiredViewAsType(source, R.id.ll_unlogin, "field 'llUnlogin'", LinearLayout.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.sdvUserlogo = Utils.findRequiredViewAsType(source, R.id.sdv_userlogo, "field 'sdvUserlogo'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivLeiDaChengZhangXian = Utils.findRequiredViewAsType(source, R.id.iv_lei_da_cheng_zhang_xian, "field 'ivLeiDaChengZhangXian'", ImageView.class);
    // The class requested here must match or be a superclass of the view declared in the layout;
    // the rl rows use either PercentRelativeLayout or RelativeLayout, and the field types follow
    // the same split.
    target.rlAllorder = Utils.findRequiredViewAsType(source, R.id.rl_allorder, "field 'rlAllorder'", PercentRelativeLayout.class);
    target.ivOrder = Utils.findRequiredViewAsType(source, R.id.iv_order, "field 'ivOrder'", ImageView.class);
    target.tvNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_number1, "field 'tvNumber1'", TextView.class);
    target.rlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rlOrder'", RelativeLayout.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
    // rlDaifu, rlDaifahuo, rlYifahuo, rlDaipingjia and rlService are RelativeLayout fields, so
    // changing one of them to a different layout class means changing both the field and this
    // lookup.
    target.rlDaifu = Utils.findRequiredViewAsType(source, R.id.rl_daifu, "field 'rlDaifu'", RelativeLayout.class);
    target.tvNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_number2, "field 'tvNumber2'", TextView.class);
    target.rlDaifahuo = Utils.findRequiredViewAsType(source, R.id.rl_daifahuo, "field 'rlDaifahuo'", RelativeLayout.class);
    target.tvNumber3 = Utils.findRequiredViewAsType(source, R.id.tv_number3, "field 'tvNumber3'", TextView.class);
    target.tvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'tvReceive'", TextView.class);
    target.rlYifahuo = Utils.findRequiredViewAsType(source, R.id.rl_yifahuo, "field 'rlYifahuo'", RelativeLayout.class);
    target.tvNumber4 = Utils.findRequiredViewAsType(source, R.id.tv_number4, "field 'tvNumber4'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.rlDaipingjia = Utils.findRequiredViewAsType(source, R.id.rl_daipingjia, "field 'rlDaipingjia'", RelativeLayout.class);
    target.tvNumber5 = Utils.findRequiredViewAsType(source, R.id.tv_number5, "field 'tvNumber5'", TextView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.rlService = Utils.findRequiredViewAsType(source, R.id.rl_service, "field 'rlService'", RelativeLayout.class);
    target.ivCoupons = Utils.findRequiredViewAsType(source, R.id.iv_coupons, "field 'ivCoupons'", ImageView.class);
    target.rlCoupons = Utils.findRequiredViewAsType(source, R.id.rl_coupons, "field 'rlCoupons'", PercentRelativeLayout.class);
    target.ivShoucang = Utils.findRequiredViewAsType(source, R.id.iv_shoucang, "field 'ivShoucang'", ImageView.class);
    target.rlShoucang = Utils.findRequiredViewAsType(source, R.id.rl_shoucang, "field 'rlShoucang'", PercentRelativeLayout.class);
    target.ivZuji = Utils.findRequiredViewAsType(source, R.id.iv_zuji, "field 'ivZuji'", ImageView.class);
    target.rlZuji = Utils.findRequiredViewAsType(source, R.id.rl_zuji, "field 'rlZuji'", PercentRelativeLayout.class);
    target.ivZuiJinLiuLanDeBiJi = Utils.findRequiredViewAsType(source, R.id.iv_zui_jin_liu_lan_de_bi_ji, "field 'ivZuiJinLiuLanDeBiJi'", ImageView.class);
    target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rlAddress'", PercentRelativeLayout.class);
    target.ivFaBiaoBiJi = Utils.findRequiredViewAsType(source, R.id.iv_fa_biao_bi_ji, "field 'ivFaBiaoBiJi'", ImageView.class);
    // Any view field added to MineFragment needs both a lookup here and a matching null assignment
    // in unbind.
    target.rlKefu = Utils.findRequiredViewAsType(source, R.id.rl_kefu, "field 'rlKefu'", PercentRelativeLayout.class);
  }

  /**
   * Called from MineFragment.onDestroyView once the fragment's view is gone.
   */
  @Override public void unbind() {
    MineFragment target = this.target;
    // Calling unbind a second time reaches this check with target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the guard above trips on any later call.
    this.target = null;

    // Nulling each view reference lets the destroyed view tree be collected while the fragment
    // instance itself lives on.
    target.btnLogin = null;
    target.btnRegister = null;
    target.llUnlogin = null;
    target.ivSetting = null;
    target.sdvUserlogo = null;
    target.tvUserName = null;
    target.ivLeiDaChengZhangXian = null;
    target.rlAllorder = null;
    target.ivOrder = null;
    target.tvNumber1 = null;
    target.rlOrder = null;
    target.tvOrder = null;
    target.rlDaifu = null;
    target.tvNumber2 = null;
    target.rlDaifahuo = null;
    target.tvNumber3 = null;
    target.tvReceive = null;
    target.rlYifahuo = null;
    target.tvNumber4 = null;
    target.tvConfirm = null;
    target.rlDaipingjia = null;
    target.tvNumber5 = null;
    target.tvService = null;
    target.rlService = null;
    target.ivCoupons = null;
    target.rlCoupons = null;
    target.ivShoucang = null;
    target.rlShoucang = null;
    target.ivZuji = null;
    target.rlZuji = null;
    target.ivZuiJinLiuLanDeBiJi = null;
    target.rlAddress = null;
    target.ivFaBiaoBiJi = null;
    target.rlKefu = null;
  }
}
