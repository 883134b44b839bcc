/*
 * Runs the "mine" (personal center) screen. It shows the profile and order-count badges that
 * PersonalCenterPresenter pushes into viewInfo, and sends each tap to the matching activity, with
 * most taps going through a login check first. It also queries the server for the current
 * purchaser or membership application, submits membership applications, and runs a camera QR scan
 * whose JSON result opens a pickup detail screen. viewInfo writes isPurchaser, userInfo and
 * userName, and onClick and the scroll listener read them. The order matters: onCreateView must
 * bind the views and create the presenter before initView, onResume and onDestroyView use them.
 */
package com.lannozo.www.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lannozo.www.R;
import com.lannozo.www.activity.AddressListActivity;
import com.lannozo.www.activity.CheckStatusActivity;
import com.lannozo.www.activity.CustomerServerListActivity;
import com.lannozo.www.activity.DengLuActivity;
import com.lannozo.www.activity.EditUserInfoActivity;
import com.lannozo.www.activity.MentionSiteActivity;
import com.lannozo.www.activity.MonthlyOrderSettlementActivity;
import com.lannozo.www.activity.MyCollectActivity;
import com.lannozo.www.activity.MyRefundActivity;
import com.lannozo.www.activity.MyZuJiActivity;
import com.lannozo.www.activity.OrderListActivity;
import com.lannozo.www.activity.PickUpDeatilActivity;
import com.lannozo.www.activity.ProcurementActvity;
import com.lannozo.www.activity.PurchaseActivity;
import com.lannozo.www.activity.QCodeActivity;
import com.lannozo.www.activity.SettingActivity;
import com.lannozo.www.activity.UserCommentActivity;
import com.lannozo.www.activity.UserCouponListActivity;
import com.lannozo.www.base.GlideCircleTransform;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.InfoCenterBean;
import com.lannozo.www.bean.ProcurementBean;
import com.lannozo.www.bean.VipBean;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.mvpview.PersonalCenterView;
import com.lannozo.www.presenter.PersonalCenterPresenter;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.ApplyVipDialogFragment;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PersonalCenterView lets the presenter call viewInfo, toastMessage and the progress methods on
 * this fragment. confirmVip lets ApplyVipDialogFragment call back into setConfirm when its confirm
 * button is pressed.
 */
public class NewMineFragmen extends Fragment implements PersonalCenterView, ApplyVipDialogFragment.confirmVip {
    private String TAG = "NewMineFragmen";
    @BindView(R.id.iv_saoyisao)
    ImageView ivSaoyisao;
    Unbinder unbinder;
    @BindView(R.id.iv_admin)
    ImageView ivAdmin;
    @BindView(R.id.tv_damin)
    TextView tvDamin;
    @BindView(R.id.iv_pay)
    ImageView ivPay;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.iv_ship)
    ImageView ivShip;
    @BindView(R.id.tv_ship)
    TextView tvShip;
    @BindView(R.id.iv_receip)
    ImageView ivReceip;
    @BindView(R.id.tv_receip)
    TextView tvReceip;
    @BindView(R.id.iv_complete)
    ImageView ivComplete;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.iv_aftersale)
    ImageView ivAftersale;
    @BindView(R.id.tv_aftersale)
    TextView tvAftersale;
    @BindView(R.id.iv_shoppin)
    ImageView ivShoppin;
    @BindView(R.id.tv_shoppin)
    TextView tvShoppin;
    @BindView(R.id.cs_shoppin)
    ConstraintLayout csShoppin;
    @BindView(R.id.csl_site)
    ConstraintLayout cslsite;
    @BindView(R.id.cs_monthly)
    ConstraintLayout csMonthly;
    @BindView(R.id.iv_list)
    ImageView ivList;
    @BindView(R.id.cs_list)
    ConstraintLayout csList;
    @BindView(R.id.iv_conpon)
    ImageView ivConpon;
    @BindView(R.id.cs_conpon)
    ConstraintLayout csConpon;
    @BindView(R.id.iv_addres)
    ImageView ivAddres;
    @BindView(R.id.cs_addres)
    ConstraintLayout csAddres;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.cs_collect)
    ConstraintLayout csCollect;
    @BindView(R.id.iv_foodprint)
    ImageView ivFoodprint;
    @BindView(R.id.cs_foodprint)
    ConstraintLayout csFoodprint;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.cs_help)
    ConstraintLayout csHelp;
    @BindView(R.id.iv_settting_o)
    ImageView ivSetttingO;
    @BindView(R.id.iv_settting_a)
    ImageView ivSetttingA;
    @BindView(R.id.nestd)
    NestedScrollView nestd;
    @BindView(R.id.cs_comment)
    ConstraintLayout csComment;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.cs_vip)
    ConstraintLayout csVip;
    @BindView(R.id.tv_number1)
    TextView tvNumber1;
    @BindView(R.id.tv_number2)
    TextView tvNumber2;
    @BindView(R.id.tv_number3)
    TextView tvNumber3;
    @BindView(R.id.tv_number4)
    TextView tvNumber4;
    @BindView(R.id.tv_number5)
    TextView tvNumber5;
    @BindView(R.id.csl_saoyisao2)
    ConstraintLayout csSaoyisao2;

    /**
     * Holds the last non-null profile given to viewInfo and is passed as the "userInfo" extra to
     * UserCommentActivity. It stays null until the first profile arrives.
     */
    InfoCenterBean userInfo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Created once per view in initView with this fragment as its confirm callback. loadVip shows
     * it only when the server reports no current membership application.
     */
    private ApplyVipDialogFragment vipDialogFragment;

    /**
     * The argument Bundle is empty, and nothing in this class reads it.
     */
    public static NewMineFragmen newInstance() {
        Bundle args = new Bundle();
        NewMineFragmen fragment = new NewMineFragmen();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the value 0 sends the shopping entry into the purchaser application flow; any other
     * value opens PurchaseActivity. Because it starts at 3, a tap before the first viewInfo opens
     * PurchaseActivity directly.
     */
    private int isPurchaser = 3;
    PersonalCenterPresenter personalCenterPresenter;
    /**
     * Created on first use by openProgressDialog and reused afterwards. It is separate from the
     * dialog that ProgressDialogUtil opens around the HTTP requests in this class.
     */
    private ProgressDialog progressDialog;
    private String userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params of the XML root are not resolved against the
        // container. The fragment manager attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.fragment_new_mine, null);
        unbinder = ButterKnife.bind(this, inflate);
        // A new presenter is made each time the view is created, so onResume and onDestroyView
        // always act on the one tied to the current view.
        personalCenterPresenter = new PersonalCenterPresenter(this, getActivity());
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * View.setOnScrollChangeListener needs API 23. Below that no listener is installed, and the
     * title bar keeps its layout appearance whatever the scroll position.
     */
    private void initView() {
        // 申请VIP
        vipDialogFragment = new ApplyVipDialogFragment();
        vipDialogFragment.setBtnConfirm(this);

        // 展示自定义标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestd.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The colored bar needs the previous offset above 10 and the new offset
                    // non-zero. Scrolling 40 to 60 colors the bar and shows the settings icon.
                    // Scrolling 60 to 0, or 5 to 12, resets it to the white "mine" title.
                    if (oldScrollY > 10 && scrollY != 0) {
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.base_color));
                        ivSetttingO.setVisibility(View.VISIBLE);
                        if (UserInfoUtils.isLogin()) {
                            // userName is filled only by viewInfo, so before the first profile load
                            // a logged-in user sees an empty title here.
                            tvTitle.setText(userName);
                        } else {
                            tvTitle.setText(getResources().getString(R.string.mine));
                        }
                    } else {
                        tvTitle.setText(getResources().getString(R.string.mine));
                        ivSetttingO.setVisibility(View.GONE);
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            });
        }
    }

    /**
     * A single ButterKnife handler serves every listed view. Most branches send a logged-out user
     * to DengLuActivity instead of the target screen. The help entry and both settings icons open
     * with no login check.
     */
    @OnClick({R.id.cs_vip, R.id.tv_damin, R.id.iv_admin, R.id.iv_pay, R.id.tv_pay, R.id.iv_ship,
            R.id.tv_ship, R.id.iv_receip, R.id.tv_receip, R.id.iv_complete, R.id.tv_complete, R.id.iv_aftersale,
            R.id.tv_aftersale,R.id.cs_comment, R.id.cs_shoppin, R.id.csl_site, R.id.cs_monthly, R.id.cs_list, R.id.cs_conpon,
            R.id.cs_addres, R.id.cs_collect, R.id.cs_foodprint, R.id.cs_help, R.id.iv_settting_o, R.id.iv_settting_a,R.id.csl_saoyisao2})
    public void onClick(View view) {
        switch (view.getId()) {
            // When logged in, tapping the name does nothing; only the avatar opens profile
            // editing.
            case R.id.tv_damin:
                if (!UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.iv_admin:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.iv_pay:
            case R.id.tv_pay:
                if (UserInfoUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    // The four order-state entries differ only in the status extra (1 to 4) given
                    // to OrderListActivity. The cs_list entry starts the same activity with no
                    // status extra.
                    intent.putExtra("status", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.iv_ship:
            case R.id.tv_ship:
                if (UserInfoUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("status", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.iv_receip:
            case R.id.tv_receip:
                if (UserInfoUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("status", 3);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.iv_complete:
            case R.id.tv_complete:
                if (UserInfoUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("status", 4);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.iv_aftersale:
            case R.id.tv_aftersale:
                if (UserInfoUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), MyRefundActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_shoppin:
                // Uses the isPurchaser value last copied in viewInfo, so the route follows the
                // most recent profile load.
                if (isPurchaser == 0) {
                    // 0 非采购员
                    if (UserInfoUtils.isLogin()) {
                        // The progress dialog opens before the request, and both callbacks in
                        // loadProcurement close it, so it is dismissed on success and on error
                        // alike.
                        ProgressDialogUtil.openProgressDialog(getActivity(), "", "");
                        loadProcurement(UserInfoUtils.GetUid());
                    } else {
                        startActivity(new Intent(getActivity(), DengLuActivity.class));
                    }
                } else {
                    if (UserInfoUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), PurchaseActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), DengLuActivity.class));
                    }
                }
                break;
            case R.id.csl_site:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), MentionSiteActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_monthly:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), MonthlyOrderSettlementActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_list:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_conpon:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), UserCouponListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_addres:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_collect:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_foodprint:
                if (UserInfoUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), MyZuJiActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_help:
                startActivity(new Intent(getActivity(), CustomerServerListActivity.class));
                break;
            case R.id.iv_settting_o:
            case R.id.iv_settting_a:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Request code 13 ties the settings screen back to onActivityResult, where result
                // code 10 switches this screen to the logged-out layout.
                startActivityForResult(intent, 13);
                break;
            case R.id.cs_comment:
                if (UserInfoUtils.isLogin()) {
                    Intent mintent = new Intent(getActivity(), UserCommentActivity.class);
                    // Carries whatever profile viewInfo last stored, possibly null if no profile
                    // has loaded yet.
                    mintent.putExtra("userInfo", userInfo);
                    startActivity(mintent);
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.cs_vip:
                if (UserInfoUtils.isLogin()) {
                    // loadVip closes this dialog in both of its callbacks before showing the
                    // dialog, the status screen or an error toast.
                    ProgressDialogUtil.openProgressDialog(getActivity(), "", "");
                    loadVip(UserInfoUtils.GetUid());
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
            case R.id.csl_saoyisao2:
                if (UserInfoUtils.isLogin()) {
                    // Leads to the scanner with request code 14, either at once or after the
                    // permission prompt.
                    checkReadPermission();
                } else {
                    startActivity(new Intent(getActivity(), DengLuActivity.class));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile each time the fragment resumes. A blank uid skips the refresh. Any
        // non-blank uid must be a decimal number, since Long.parseLong throws
        // NumberFormatException otherwise.
        if (UserInfoUtils.isLogin()) {
            if (StringUtils.isNotBlank(UserInfoUtils.GetUid())) {
                personalCenterPresenter.onResume(Long.parseLong(UserInfoUtils.GetUid()));
            }
        }
        // 仅类型为6的用户显示自提点入口
        if (UserInfoUtils.isLogin() && Objects.requireNonNull(UserInfoUtils.getUserInfo()).type == 6) {
            cslsite.setVisibility(View.VISIBLE);
        } else {
            cslsite.setVisibility(View.GONE);
        }
    }

    @Override
    public void viewInfo(InfoCenterBean info) {
        if (info != null) {
            userInfo = info;
            Log.e(TAG, "是否显示采购员: " + userInfo.isPurchaser);
            // Copying the server flag here is what lets onClick and the label below switch between
            // the application flow and the purchase area.
            isPurchaser = userInfo.isPurchaser;
            userName = info.name;
            tvDamin.setText(info.name);
            Glide.with(getActivity()).load(info.image).transform(new GlideCircleTransform(getActivity())).into(ivAdmin);

            if (StringUtils.isNotEmpty(info.waitPay)) {
                tvNumber1.setVisibility(View.VISIBLE);
                tvNumber1.setText(info.waitPay);
            } else {
                tvNumber1.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(info.waitDeliver)) {
                tvNumber2.setVisibility(View.VISIBLE);
                tvNumber2.setText(info.waitDeliver);
            } else {
                tvNumber2.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(info.waitReceipt)) {
                tvNumber3.setVisibility(View.VISIBLE);
                tvNumber3.setText(info.waitReceipt);
            } else {
                tvNumber3.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(info.waitComment)) {
                tvNumber4.setVisibility(View.VISIBLE);
                tvNumber4.setText(info.waitComment);
            } else {
                tvNumber4.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(info.waitReceive)) {
                tvNumber5.setVisibility(View.VISIBLE);
                tvNumber5.setText(info.waitReceive);
            } else {
                tvNumber5.setVisibility(View.GONE);
            }
            // Same rule as in onClick: 0 gets the application label, anything else the
            // purchase-area label.
            if (isPurchaser == 0) {
                tvShoppin.setText("采购员申请");
            } else {
                tvShoppin.setText("采购专区");
            }

            // The monthly flag comes from the stored user info, not from the info argument. It
            // must parse as an integer: "1" shows the monthly settlement entry and "0" hides it.
            if (Integer.parseInt(UserInfoUtils.getUserInfo().isMonthly) == 1) {
                csMonthly.setVisibility(View.VISIBLE);
            } else {
                csMonthly.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void toastMessage(String message) {
        ToastUtils.showShortToast(getActivity(), message);
    }

    @Override
    public void openProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so extra close
        // calls do no harm.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置页返回结果码10时重置为未登录界面
        if (requestCode == 13 && resultCode == 10) {
            setunLoginView();
        }

        if (requestCode == 14) {
            if (data != null) {
                String scanResult = data.getStringExtra("qcode_result");
                // An empty scan result, or no returned intent at all, gives the same "no info"
                // toast. Any other text is handed on for JSON parsing.
                if (scanResult.equals("")) {
                    ToastUtils.showShortToast(getActivity(), "暂无信息！");
                } else {
                    Log.e(TAG, "onActivityResult: " + scanResult);
                    onIntentProductDetail(scanResult);
                }
            } else {
                ToastUtils.showShortToast(getActivity(), "暂无信息！");
            }
        }
    }

    /**
     * Only the name, the shopping label, the avatar and the badges are reset. isPurchaser,
     * userInfo, userName and the site and monthly entries keep their last values until onResume or
     * viewInfo runs again. The badges become INVISIBLE here, so they keep their space, unlike the
     * GONE used in viewInfo.
     */
    private void setunLoginView() {
        tvDamin.setText("点击登录");
        tvShoppin.setText("采购员申请");
        Glide.with(getActivity()).load(R.mipmap.mine_admin).transform(new GlideCircleTransform(getActivity())).into(ivAdmin);
        tvNumber1.setVisibility(View.INVISIBLE);
        tvNumber2.setVisibility(View.INVISIBLE);
        tvNumber3.setVisibility(View.INVISIBLE);
        tvNumber4.setVisibility(View.INVISIBLE);
        tvNumber5.setVisibility(View.INVISIBLE);

    }

    /**
     * Each view teardown releases the presenter and the bindings. The next onCreateView creates
     * fresh ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        personalCenterPresenter.onDestroy();
        unbinder.unbind();
    }

    // 查询当前采购员申请
    private void loadProcurement(String userId) {
        // The request is tagged with this fragment object, unlike the membership query in loadVip,
        // which has no tag.
        GetRequest procurement = OkGo.get("https://shop.example/v5.0/userPurchaserApplyCurrent.do").params("userId", userId);
        procurement.tag(this).execute(new JsonCallback<BaseModel<ProcurementBean>>() {
            @Override
            public void onSuccess(BaseModel<ProcurementBean> procurementBeanBaseModel, Call call, Response response) {
                ProgressDialogUtil.closeProgressDialog();
                // A null result means no current purchaser application, so the user goes to the
                // application form. Otherwise CheckStatusActivity opens with what=procurement to
                // show the existing application.
                if (procurementBeanBaseModel.result == null) {
                    startActivity(new Intent(getActivity(), ProcurementActvity.class));
                } else {
                    startActivity(new Intent(getActivity(), CheckStatusActivity.class).putExtra("what", "procurement"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure it only closes the dialog and logs; no toast is shown, unlike the
                // membership query.
                super.onError(call, response, e);
                ProgressDialogUtil.closeProgressDialog();
                Log.e(TAG, "onError: " + e);
            }
        });
    }

    // 查询当前会员申请
    private void loadVip(String userId) {
        GetRequest memberApply = OkGo.get("https://shop.example/v5.0/userMemberApplyCurrent.do").params("userId", userId);
        memberApply.execute(new JsonCallback<BaseModel<VipBean>>() {
            @Override
            public void onSuccess(BaseModel<VipBean> vipBeanBaseModel, Call call, Response response) {
                ProgressDialogUtil.closeProgressDialog();
                // A null result means no membership application exists yet, so the apply dialog is
                // shown. Otherwise CheckStatusActivity opens with what=vip.
                if (vipBeanBaseModel.result == null) {
                    vipDialogFragment.show(getFragmentManager(), "");
                } else {
                    startActivity(new Intent(getActivity(), CheckStatusActivity.class).putExtra("what", "vip"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ProgressDialogUtil.closeProgressDialog();
                ToastUtils.showShortToast(getActivity(), "网络错误");
            }
        });
    }

    @Override
    public void setConfirm() {// 提交会员申请
        ProgressDialogUtil.openProgressDialog(getActivity(), "", "");
        GetRequest addUserMemberApply = OkGo.get("https://shop.example/v5.0/addUserMemberApply.do").params("userId", UserInfoUtils.GetUid());
        addUserMemberApply.tag(this).execute(new JsonCallback<BaseModel<String>>() {

            @Override
            public void onSuccess(BaseModel<String> stringBaseModel, Call call, Response response) {
                ProgressDialogUtil.closeProgressDialog();
                if (stringBaseModel.success) {
                    ToastUtils.showShortToast(getActivity(), "申请成功");
                } else {
                    ToastUtils.showShortToast(getActivity(), "申请失败");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ProgressDialogUtil.closeProgressDialog();
                ToastUtils.showShortToast(getActivity(), "网络错误");
            }
        });
    }

    //检测相机权限
    private void checkReadPermission() {  //判断是否已经赋予权限
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult, where code 1002 is matched. Once permission is held, the
        // scanner opens at once with request code 14.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //如果没有授予该权限，就去提示用户请求
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1002);
        } else {
            //权限已被授予
            Intent intent = new Intent(getActivity(), QCodeActivity.class);
            startActivityForResult(intent, 14);
        }
    }

    //获取权限请求
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, since a single permission is requested. An empty
        // result array or a denial shows the "please allow" toast whatever the request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1002) {
                Intent intent = new Intent(getActivity(), QCodeActivity.class);
                startActivityForResult(intent, 14);

            }
        } else {
            ToastUtils.showShortToast(getActivity(), "请允许，谢谢");
        }
    }

    // 扫码结果跳转
    private void onIntentProductDetail(String input) {
        // The scanned text must be a JSON object. {"orderNo":"A1"} opens PickUpDeatilActivity with
        // orderNo A1. {"x":1} still opens it, with an empty orderNo, because optString returns ""
        // for a missing key. Plain text such as abc throws JSONException and shows the "no info"
        // toast.
        try {
            JSONObject jsonObject = new JSONObject(input);
            String orderNo = jsonObject.optString("orderNo");
            Intent intent = new Intent(getActivity(), PickUpDeatilActivity.class);
            intent.putExtra("orderNo", orderNo);
            startActivity(intent);
        } catch (JSONException e) {
            ToastUtils.showShortToast(getActivity(), "暂无信息！");
            e.printStackTrace();
        }
    }
}
