/*
 * Shows a personal-center screen that switches between a logged-out layout, with llUnlogin
 * visible, and a logged-in layout filled from an InfoCenterBean. onCreateView inflates the layout,
 * binds the view fields through ButterKnife, registers this fragment as the click listener and
 * creates a PersonalCenterPresenter. That presenter is handed this fragment as its
 * PersonalCenterView, the interface through which viewInfo, toastMessage and the progress-dialog
 * methods are reached. Each onResume asks the presenter to load data for the stored uid, but only
 * while logged in. onClick maps view ids to activities, and for most rows it opens DengLuActivity
 * instead when no user is logged in.
 */
package com.lannozo.www.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.activity.AddressListActivity;
import com.lannozo.www.activity.DengLuActivity;
import com.lannozo.www.activity.EditUserInfoActivity;
import com.lannozo.www.activity.HelpTypeListActivity;
import com.lannozo.www.activity.MyCollectActivity;
import com.lannozo.www.activity.MyRefundActivity;
import com.lannozo.www.activity.MyZuJiActivity;
import com.lannozo.www.activity.OrderListActivity;
import com.lannozo.www.activity.SettingActivity;
import com.lannozo.www.activity.UserCouponListActivity;
import com.lannozo.www.activity.ZhuCe1Activity;
import com.lannozo.www.base.GlideCircleTransform;
import com.lannozo.www.bean.InfoCenterBean;
import com.lannozo.www.mvpview.PersonalCenterView;
import com.lannozo.www.presenter.PersonalCenterPresenter;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PercentRelativeLayout;

public class MineFragment extends Fragment implements PersonalCenterView, View.OnClickListener {
  /**
   * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; calling unbind a
   * second time throws.
   */
  Unbinder unbinder;
  Button btnLogin;
  Button btnRegister;
  LinearLayout llUnlogin;
  ImageView ivSetting;
  ImageView sdvUserlogo;
  TextView tvUserName;
  ImageView ivLeiDaChengZhangXian;
  PercentRelativeLayout rlAllorder;
  ImageView ivOrder;
  /**
   * tvNumber1 to tvNumber5 are count badges that viewInfo fills from waitPay, waitDeliver,
   * waitReceipt, waitComment and waitReceive, in that order, and that setunLoginView hides.
   */
  TextView tvNumber1;
  RelativeLayout rlOrder;
  TextView tvOrder;
  RelativeLayout rlDaifu;
  TextView tvNumber2;
  RelativeLayout rlDaifahuo;
  TextView tvNumber3;
  TextView tvReceive;
  RelativeLayout rlYifahuo;
  TextView tvNumber4;
  TextView tvConfirm;
  RelativeLayout rlDaipingjia;
  TextView tvNumber5;
  TextView tvService;
  RelativeLayout rlService;
  ImageView ivCoupons;
  PercentRelativeLayout rlCoupons;
  ImageView ivShoucang;
  PercentRelativeLayout rlShoucang;
  ImageView ivZuji;
  PercentRelativeLayout rlZuji;
  ImageView ivZuiJinLiuLanDeBiJi;
  PercentRelativeLayout rlAddress;
  ImageView ivFaBiaoBiJi;
  PercentRelativeLayout rlKefu;
  /**
   * Created once per onCreateView and released in onDestroy, so onResume and onDestroy both assume
   * onCreateView has already run.
   */
  PersonalCenterPresenter personalCenterPresenter;
  /**
   * Created lazily by the first openProgressDialog and reused after that; it stays null if the
   * presenter never asks for a dialog.
   */
  private ProgressDialog progressDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The null parent means layout_ attributes on the XML root are not applied, because no parent
    // layout params exist to hold them.
    View view = inflater.inflate(R.layout.new_t_ge_ren_zhong_xin_activity, null);
    // Must run before initview, because the view fields stay null until binding assigns them, and
    // setting listeners on them would throw.
    unbinder = ButterKnife.bind(this, view);
    initview();
    personalCenterPresenter = new PersonalCenterPresenter(this, getActivity());
    return view;
  }

  /**
   * Routes taps on these fifteen views to onClick by id; bound views without a listener, such as
   * rlOrder and the icons, do nothing when tapped.
   */
  private void initview() {
    btnLogin.setOnClickListener(this);
    btnRegister.setOnClickListener(this);
    ivSetting.setOnClickListener(this);
    sdvUserlogo.setOnClickListener(this);
    rlAllorder.setOnClickListener(this);
    rlAddress.setOnClickListener(this);
    rlKefu.setOnClickListener(this);
    rlCoupons.setOnClickListener(this);
    rlDaifu.setOnClickListener(this);
    rlDaifahuo.setOnClickListener(this);
    rlYifahuo.setOnClickListener(this);
    rlDaipingjia.setOnClickListener(this);
    rlShoucang.setOnClickListener(this);
    rlZuji.setOnClickListener(this);
    rlService.setOnClickListener(this);
  }

  /**
   * Runs on every return to this screen, for example after DengLuActivity closes, so the data is
   * reloaded each time; when not logged in, the views keep whatever state they last had.
   */
  @Override public void onResume() {
    super.onResume();
    if (UserInfoUtils.isLogin() && StringUtils.isNotBlank(UserInfoUtils.GetUid())) {
      // Long.parseLong throws NumberFormatException if the stored uid is not a decimal long; the
      // isNotBlank check only rules out blank values.
      personalCenterPresenter.onResume(Long.parseLong(UserInfoUtils.GetUid()));
    }
  }

  /**
   * Leaves the badges alone; viewInfo sets each badge's visibility right after calling this.
   */
  void setLoginView() {
    llUnlogin.setVisibility(View.INVISIBLE);
    tvUserName.setVisibility(View.VISIBLE);
    sdvUserlogo.setVisibility(View.VISIBLE);
    ivSetting.setVisibility(View.VISIBLE);
  }

  void setunLoginView() {
    llUnlogin.setVisibility(View.VISIBLE);
    tvUserName.setVisibility(View.INVISIBLE);
    sdvUserlogo.setVisibility(View.INVISIBLE);
    ivSetting.setVisibility(View.INVISIBLE);
    tvNumber1.setVisibility(View.INVISIBLE);
    tvNumber2.setVisibility(View.INVISIBLE);
    tvNumber3.setVisibility(View.INVISIBLE);
    tvNumber4.setVisibility(View.INVISIBLE);
    tvNumber5.setVisibility(View.INVISIBLE);
  }

  /**
   * A null bean still switches to the logged-in layout, but the name, avatar and badges keep their
   * earlier contents.
   */
  @Override public void viewInfo(InfoCenterBean bean) {
    setLoginView();
    if (bean != null) {
      tvUserName.setText(bean.name);
      Glide.with(getActivity())
          .load(bean.image)
          .transform(new GlideCircleTransform(getActivity()))
          .into(sdvUserlogo);

      // If waitPay is "3", tvNumber1 shows "3"; if isNotEmpty rejects it, the badge gets GONE,
      // which also frees its layout space, unlike the INVISIBLE that setunLoginView uses.
      if (StringUtils.isNotEmpty(bean.waitPay)) {
        tvNumber1.setVisibility(View.VISIBLE);
        tvNumber1.setText(bean.waitPay);
      } else {
        tvNumber1.setVisibility(View.GONE);
      }
      if (StringUtils.isNotEmpty(bean.waitDeliver)) {
        tvNumber2.setVisibility(View.VISIBLE);
        tvNumber2.setText(bean.waitDeliver);
      } else {
        tvNumber2.setVisibility(View.GONE);
      }
      if (StringUtils.isNotEmpty(bean.waitReceipt)) {
        tvNumber3.setVisibility(View.VISIBLE);
        tvNumber3.setText(bean.waitReceipt);
      } else {
        tvNumber3.setVisibility(View.GONE);
      }
      if (StringUtils.isNotEmpty(bean.waitComment)) {
        tvNumber4.setVisibility(View.VISIBLE);
        tvNumber4.setText(bean.waitComment);
      } else {
        tvNumber4.setVisibility(View.GONE);
      }
      if (StringUtils.isNotEmpty(bean.waitReceive)) {
        tvNumber5.setVisibility(View.VISIBLE);
        tvNumber5.setText(bean.waitReceive);
      } else {
        tvNumber5.setVisibility(View.GONE);
      }
    }
  }

  @Override public void toastMessage(String message) {
    ToastUtils.showShortToast(getActivity(), message);
  }

  /**
   * Stops the presenter before the fragment itself is torn down.
   */
  @Override public void onDestroy() {
    personalCenterPresenter.onDestroy();
    super.onDestroy();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Pairs with request code 13, which is used when ivSetting opens SettingActivity; other codes
    // and result codes leave the view unchanged.
    if (requestCode == 13 && resultCode == 10) {
      setunLoginView();
    }
  }

  @Override public void onClick(View v) {
    // Each tapped row other than btnLogin, btnRegister, ivSetting, sdvUserlogo and rlKefu checks
    // isLogin at the moment of the tap and falls back to DengLuActivity.
    switch (v.getId()) {
      case R.id.btn_login:
        startActivity(new Intent(getActivity(), DengLuActivity.class));
        break;
      case R.id.btn_register:
        startActivity(new Intent(getActivity(), ZhuCe1Activity.class));
        break;
      case R.id.iv_setting:
        // Uses startActivityForResult so that onActivityResult receives SettingActivity's result
        // code.
        startActivityForResult(new Intent(getActivity(), SettingActivity.class), 13);
        break;
      case R.id.sdv_userlogo:
        startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
        break;
      case R.id.rl_allorder:
        if (UserInfoUtils.isLogin()) {
          startActivity(new Intent(getActivity(), OrderListActivity.class));
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }

        break;
      case R.id.rl_daifu:// 待付款
        if (UserInfoUtils.isLogin()) {
          Intent daifu = new Intent(getActivity(), OrderListActivity.class);
          // The four rlDaifu, rlDaifahuo, rlYifahuo and rlDaipingjia rows pass "status" values 1,
          // 2, 3 and 4; rlAllorder opens the same activity with no extra.
          daifu.putExtra("status", 1);
          startActivity(daifu);
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }

        break;
      case R.id.rl_daifahuo:// 待发货
        if (UserInfoUtils.isLogin()) {
          Intent daifahuo = new Intent(getActivity(), OrderListActivity.class);
          daifahuo.putExtra("status", 2);
          startActivity(daifahuo);
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_yifahuo:// 已发货
        if (UserInfoUtils.isLogin()) {
          Intent yifahuo = new Intent(getActivity(), OrderListActivity.class);
          yifahuo.putExtra("status", 3);
          startActivity(yifahuo);
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_daipingjia:// 待评价
        if (UserInfoUtils.isLogin()) {
          Intent daipingjia = new Intent(getActivity(), OrderListActivity.class);
          daipingjia.putExtra("status", 4);
          startActivity(daipingjia);
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_service:
        if (UserInfoUtils.isLogin()) {
          startActivity(new Intent(getActivity(), MyRefundActivity.class));
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_coupons:
        if (UserInfoUtils.isLogin()) {
          startActivity(new Intent(getActivity(), UserCouponListActivity.class));
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_shoucang:
        LogUtil.Log("收藏");
        if (UserInfoUtils.isLogin()) {
          startActivity(new Intent(getActivity(), MyCollectActivity.class));
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_zuji:
        if (UserInfoUtils.isLogin()) {
          startActivity(new Intent(getActivity(), MyZuJiActivity.class));
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_address:
        if (UserInfoUtils.isLogin()) {
          startActivity(new Intent(getActivity(), AddressListActivity.class));
        } else {
          startActivity(new Intent(getActivity(), DengLuActivity.class));
        }
        break;
      case R.id.rl_kefu:
        // The only row besides the header buttons that opens its activity without a login check.
        startActivity(new Intent(getActivity(), HelpTypeListActivity.class));
        break;
    }
  }

  /**
   * The dialog cannot be dismissed by the back key or by touching outside it, so it stays up until
   * closeProgressDialog runs; repeated calls only replace the message.
   */
  @Override public void openProgressDialog(String message) {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(false);
    }
    progressDialog.setMessage(message);
    progressDialog.show();
  }

  /**
   * Does nothing if the dialog was never created or is already hidden, so calling it twice is
   * harmless.
   */
  @Override public void closeProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * After unbind every bound view field is null, so view-touching methods such as viewInfo and
   * setunLoginView need a live view.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
