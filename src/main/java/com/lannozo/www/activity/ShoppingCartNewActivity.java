/*
 * Shows the signed-in user's shopping cart as one flat list and keeps a live total for the checked
 * items, acting as the view side of ShoppingCartPresenter. On each resume it checks login and asks
 * the presenter for grouped cart data. loadData(list) then has dataRest flatten each group into
 * item rows (tag 1) followed by one footer row (tag 2), and selects every eligible item. Row taps,
 * quantity edits and deletions go to the presenter, which calls back loadaddOrReduce or delete;
 * each path ends in getAllPrice, which applies each group's reduction tiers at its footer.
 * Checkout gathers the checked item ids into cid, which intentSubmitOrder passes to the next
 * screen.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.ShopppingCartAdapter;
import com.lannozo.www.bean.TzmMyCartModel;
import com.lannozo.www.mvpview.ShoppingCartView;
import com.lannozo.www.presenter.ShoppingCartPresenter;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartNewActivity extends Activity implements ShoppingCartView {
    /**
     * Set only by checkLogin, so it stays null until loadData first runs from onResume;
     * submitOrder unboxes it.
     */
    private Boolean isLogin;
    /**
     * Shows at most two decimals and drops trailing zeros, e.g. 25.0 shows as "25" and 25.5 as
     * "25.5".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * 内容控件
     */
    @ViewInject(R.id.btn_head_left)
    Button btn_head_left;//头部返回按钮
    /**
     * Sits on the empty-cart background; clicking it opens MainTabActivity.
     */
    @ViewInject(R.id.btn)
    Button btn_guangguang;
    @ViewInject(R.id.btn_submit1)
    Button btn_submit1;
    @ViewInject(R.id.rv_cart_list)
    RecyclerView rv_cart_list;
    @ViewInject(R.id.tv_holeprice)
    TextView tv_holeprice;
    @ViewInject(R.id.rl_bg)
    RelativeLayout rl_bg;
    @ViewInject(R.id.cb_allcheck)
    ImageView cb_allcheck;
    @ViewInject(R.id.tv_edit)
    TextView tv_edit;
    @ViewInject(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    /**
     * Created in onCreate with this activity as both the context and the view that receives
     * callbacks.
     */
    ShoppingCartPresenter shoppingCartPresenter;
    /**
     * Comma-joined ids of the checked items, written by submitOrder and read later by
     * intentSubmitOrder.
     */
    private String cid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart_fragment);
        shoppingCartPresenter = new ShoppingCartPresenter(this, this);
        // Must run before onListener, which attaches listeners to these injected fields.
        ViewUtils.inject(this);
        onListener();
    }

    /**
     * Gives the header, browse, submit and edit buttons the shared clickListener; the select-all
     * image gets its own toggle.
     */
    private void onListener() {
        btn_guangguang.setOnClickListener(clickListener);
        btn_submit1.setOnClickListener(clickListener);
        tv_edit.setOnClickListener(clickListener);
        btn_head_left.setOnClickListener(clickListener);
        cb_allcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag records what the next click will do, not the current state: true
                // selects every eligible item and false clears all rows. onResume forces it to
                // true and fires a click so the cart opens fully selected.
                if (selectsAllOnNextClick) {
                    isCheck(true);
                    selectsAllOnNextClick = false;
                    cb_allcheck.setImageResource(R.mipmap.icon_checked);
                } else {
                    isCheck(false);
                    selectsAllOnNextClick = true;
                    cb_allcheck.setImageResource(R.mipmap.icon_checkbox);
                }
            }
        });

    }


    /**
     * Runs once, from dataRest when data first arrives; later loads only notify the existing
     * adapter.
     */
    protected void setAdapter() {
        /**
         * 自定义Adapter
         */
        adapter = new ShopppingCartAdapter(this, newlist, tag);
        /**
         * 纵向布局管理器
         */
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        /**
         * 申明RecycleView -- 设置布局管理器 -- 设置Adapter
         */
        rv_cart_list.setLayoutManager(layoutManager);
        rv_cart_list.setAdapter(adapter);


        // The callback position indexes newlist directly, and newlist mixes item rows with footer
        // rows.
        adapter.setOnItemClickListener(new ShopppingCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                switch (view.getId()) {
                    case R.id.checkboxmid:
                        // Flips the tapped row's selection.
                        if (newlist.get(position).isCheck) {
                            newlist.get(position).isCheck = false;
                        } else {
                            newlist.get(position).isCheck = true;
                        }

                        //更改全选按钮的状态
                        for (TzmMyCartModel cartModel : newlist) {

                            if (!cartModel.isCheck) {
                                selectsAllOnNextClick = true;
                                cb_allcheck.setImageResource(R.mipmap.icon_checkbox);

                                break;
                            }

                            if (cartModel.isCheck) {
                                selectsAllOnNextClick = false;
                                cb_allcheck.setImageResource(R.mipmap.icon_checked);
                            }

                        }

                        // Recomputes the total before the row is redrawn.
                        try {
                            getAllPrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.list = newlist;
                        // Only the tapped row is rebound; the select-all image was already updated
                        // above.
                        adapter.notifyItemChanged(position);//指定数据集更新
                        break;
                    case R.id.im_add:
                        // Sends +1 to the presenter, which reports back through loadaddOrReduce.
                        addOrReduce(position, 1);
                        break;
                    case R.id.im_reduce:
                        addOrReduce(position, -1);
                        break;
                    case R.id.tv_delete:
                        // The position is read from the view's tag rather than from the callback
                        // argument. The confirm dialog then hands that row's cid to the presenter.
                        showDeleteDialog((int) view.getTag(), newlist.get((int) view.getTag()).cid);
                        break;
                    case R.id.tv_product_name:
                        //跳转到商品详情
                        Intent intent = new Intent(ShoppingCartNewActivity.this, GoodsDetailActivity.class);
                        // Passes the row's product id and activity id to the detail screen.
                        intent.putExtra("id", newlist.get(position).productId);
                        intent.putExtra("activityId", newlist.get(position).activityId);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onEdNum(String num, int position) {

                // An empty quantity field is sent as 1; other text goes through Integer.parseInt.
                if (TextUtils.isEmpty(num)) {
                    shoppingCartPresenter.edNum(position, 1, newlist);
                } else {
                    shoppingCartPresenter.edNum(position, Integer.parseInt(num), newlist);
                }

            }
        });


    }


    /**
     * Refreshes isLogin each time. When logged out it shows the empty background and never asks
     * the presenter for data.
     */
    private void loadData() {
        checkLogin();

        if (!isLogin) {
            rl_bg.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
            rv_cart_list.setVisibility(View.GONE);
            return;
        }
        shoppingCartPresenter.loadData();
    }


    /**
     * 提交订单
     *
     * @throws Exception
     */
    private void submitOrder() throws Exception {


        // Number of checked items joined so far; 0 means the next item starts both strings without
        // a separator.
        int count = 0;
        String cartId = null;

        for (TzmMyCartModel cartModel : newlist) {

            // Only checked item rows count; footer rows are skipped.
            if (cartModel.tag == 1 && cartModel.isCheck) {

                // One checked off-shelf item (status 0) cancels the whole checkout with a toast
                // before anything is sent.
                if (cartModel.status == 0) {
                    ToastUtils.showShortToast(ShoppingCartNewActivity.this, "已下架的商品不能购买。");
                    return;
                } else {

                    // Builds two strings side by side: cartId holds "cid:number" pairs for the
                    // presenter and cid holds plain ids for the next screen. For example, items 7
                    // (qty 2) and 9 (qty 1) give cartId "7:2,9:1" and cid "7,9".
                    if (count == 0) {
                        cartId = cartModel.cid + ":" + cartModel.number;
                        cid = "" + cartModel.cid;
                    } else {
                        cid = cid + "," + cartModel.cid;
                        cartId = cartId + "," + cartModel.cid + ":" + cartModel.number;
                    }

                    count++;
                }
            }
        }

        // No checked item means a toast and no request.
        if (count == 0) {
            ToastUtils.showShortToast(ShoppingCartNewActivity.this, "您尚未勾选任何商品！");
            return;
        }
        if (!isLogin) {
            return;
        }


        // Success is reported back through intentSubmitOrder.
        shoppingCartPresenter.submit(cartId);


    }

    /**
     * Shared handler for the four buttons wired in onListener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_head_left:
                    onBackPressed();
                    break;
                case R.id.btn:
                    try {
                        Intent intent = new Intent(ShoppingCartNewActivity.this, MainTabActivity.class);

                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_submit1:
                    LogUtil.Log("btn_submit1");
                    try {
                        submitOrder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_edit:
                    if (adapter != null) {
                        // Switches between normal mode (tag 1, label 编辑) and edit mode (tag 2,
                        // label 完成), copies the mode into adapter.tag and redraws every row. It
                        // does nothing before the adapter exists.
                        if (tag == 1) {
                            tv_edit.setText("完成");
                            tag = 2;
                            adapter.tag = 2;


                        } else {
                            tv_edit.setText("编辑");
                            tag = 1;
                            adapter.tag = 1;

                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;


            }
        }
    };
    LinearLayoutManager layoutManager;

    ShopppingCartAdapter adapter;
    /**
     * Row display mode: 1 is normal and 2 is editing.
     */
    int tag = 1;

    /**
     * Starts true, so the first select-all click selects rather than clears.
     */
    private boolean selectsAllOnNextClick = true;


    /**
     * Flattened rows the adapter shows; it stays null until the first successful load, which
     * several methods check before using it.
     */
    private List<TzmMyCartModel> newlist;
    /**
     * Grouped models as the presenter delivered them; only dataRest reads them.
     */
    private List<TzmMyCartModel> list;


    /**
     * number is +1 or -1; the presenter answers through loadaddOrReduce with the updated list.
     */
    private void addOrReduce(int position, int number) {
        shoppingCartPresenter.addOrreduce(position, number, newlist);
    }


    /**
     * Only the positive button asks the presenter to delete; the presenter then calls
     * delete(position).
     */
    private void showDeleteDialog(final int position, final int cid) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartNewActivity.this);
        builder.setTitle("操作").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                shoppingCartPresenter.delete(position, cid);

                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    //封装数据
    private void dataRest() {
        // Rebuilt from scratch on each load, so earlier check states are dropped.
        newlist = new ArrayList<>();
        double holePrice = 0;
        int cartTypeCount = 0;
        // Each group adds its item rows and then one footer row; cartTypeCount gives the group
        // index shared by both kinds.
        for (int i = 0; i < list.size(); i++) {
            // Reset per group, so each footer's holeprice is that group's own subtotal.
            holePrice = 0;
            int dataCount = 0;
            for (TzmMyCartModel.Cart s : list.get(i).carts) {


                TzmMyCartModel tzmMyCartModel = null;
                // Only on-shelf items (status not 0) with isActive 1 add to the footer's count and
                // subtotal; every other item still gets a row.
                if (s.status != 0) {
                    if (s.isActive == 1) {
                        dataCount = dataCount + s.number;

                        // Prices with a dot are parsed as Float and others as Integer, e.g. "12.5"
                        // × 2 adds 25.0 and "30" × 1 adds 30. df rounds any Float error when the
                        // subtotal is shown.
                        if (s.price.contains(".")) {
                            holePrice = holePrice + Float.parseFloat(s.price) * s.number;
                        } else {
                            holePrice = holePrice + Integer.parseInt(s.price) * s.number;
                        }
                    }

                }

                tzmMyCartModel = new TzmMyCartModel();
                tzmMyCartModel.sellingPrice = s.sellingPrice;//售价
                tzmMyCartModel.discount = s.discount;//折扣
                tzmMyCartModel.isActive = s.isActive;//活动标志
                tzmMyCartModel.skuLinkId = s.skuLinkId;
                tzmMyCartModel.activityId = s.activityId;
                tzmMyCartModel.type = s.type;
                tzmMyCartModel.skuValue = s.skuValue;
                tzmMyCartModel.cid = s.cid;
                tzmMyCartModel.price = s.price;
                tzmMyCartModel.status = s.status;
                tzmMyCartModel.name = s.name;
                tzmMyCartModel.image = s.image;
                tzmMyCartModel.number = s.number;
                tzmMyCartModel.productId = s.productId;
                // Every item starts as an item row and checked; loadData then calls isCheck(true),
                // which unchecks the ineligible ones.
                tzmMyCartModel.tag = 1;
                tzmMyCartModel.isCheck = true;
                tzmMyCartModel.cartType = cartTypeCount;
                tzmMyCartModel.receivingType = s.receivingType;//收货类型
                newlist.add(tzmMyCartModel);
            }

            TzmMyCartModel tzmMyCartModel1 = null;
            tzmMyCartModel1 = new TzmMyCartModel();
            // The footer carries the group's count, its formatted subtotal and the discount rules
            // that getAllPrice applies when it reaches this row.
            tzmMyCartModel1.tag = 2;
            tzmMyCartModel1.count = dataCount;
            tzmMyCartModel1.holeprice = df.format(holePrice);
            tzmMyCartModel1.isCheck = true;
            tzmMyCartModel1.cartType = cartTypeCount;
            tzmMyCartModel1.discountType = list.get(i).discountType;
            tzmMyCartModel1.discountTextStr = list.get(i).discountTextStr;
            tzmMyCartModel1.discountText = list.get(i).discountText;
            newlist.add(tzmMyCartModel1);


            cartTypeCount = cartTypeCount + 1;


        }

        // Closes the loading dialog once the rows are built.
        ProgressDialogUtil.closeProgressDialog();
        // On reloads the existing adapter is only notified; loadData follows with isCheck(true),
        // which sets adapter.list to the new newlist.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        } else {
            setAdapter();
        }
    }


    /**
     * 计算总价格
     */
    private void getAllPrice() throws Exception {
        LogUtil.Log(newlist.toString());
        if (newlist == null) {
            return;
        }


        double all = 0, price = 0;

        //活动减免
        double subsidyPrice = 0;
        //活动减免总额
        double allSubsidy = 0;


        // With no rows it returns early and leaves the last total text unchanged.
        if (newlist.size() <= 0) {
            return;
        }

        int count = 0;
        // One pass: checked item prices and quantities build up in price and count until the
        // group's footer. There the group's reduction is taken off and the net is added to all.
        for (TzmMyCartModel cartModel : newlist) {
            if (cartModel.tag == 1 && cartModel.isCheck) {

                if (cartModel.price.contains(".")) {
                    price = price + Float.parseFloat(cartModel.price) * cartModel.number;
                } else {
                    price = price + Integer.parseInt(cartModel.price) * cartModel.number;
                }

                count = count + cartModel.number;
            }

            if (cartModel.tag == 2) {
                // A group with nothing checked gets no reduction and adds nothing.
                if (price > 0) {
                    //如果没选中不展示

                    //判断是优惠类型 1满减 2折扣
                    if (cartModel.discountType == 1) {

                        // Full reduction (type 1): a fixed amount from the tier that the group's
                        // price reaches.
                        subsidyPrice = Subsidy(price, cartModel.discountText);

                        price = price - subsidyPrice;

                        allSubsidy = allSubsidy + subsidyPrice;
                    } else if (cartModel.discountType == 2) {

                        // Discount (type 2): the tier is chosen by how many items are checked.
                        subsidyPrice = Discount(price, count, cartModel.discountText);//折扣订单折扣金额,满足几层折扣
                        price = price - subsidyPrice;
                        allSubsidy = allSubsidy + subsidyPrice;
                    }

                    //计算总数减去之后的价格。
                    all = all + price;


                    LogUtil.Log("all" + 1 + all);


                    //重置
                    price = 0;
                    count = 0;
                }


            }
        }

        // For example, groups netting 80 and 45.5 show as "¥ 125.5".
        String str2 = df.format(all);


        tv_holeprice.setText("¥ " + str2);
    }


    /**
     * Picks the last tier, in list order, whose threshold om is met by count, and returns the
     * amount taken off, reading m as tenths of the full price still to be paid. Example: tiers om
     * "2" m "9" and om "3" m "8", count 3, price 100 give who 2 and 100 × (10 − 8) × 0.1 = 20. If
     * no tier is met it returns 0.
     */
    private Double Discount(Double price, int count, List<TzmMyCartModel.DiscountText> discountText) {


        // Index + 1 of the chosen tier; 0 means none.
        int who = 0;
        for (int i = 0; i < discountText.size(); i++) {
            if (count >= Integer.parseInt(discountText.get(i).om)) {

                who = i + 1;
            }
        }

        if (who > 0) {

            return price * ((10 - Double.parseDouble(discountText.get(who - 1).m)) * 0.1);
        }


        return 0.0;
    }

    /**
     * Picks the last tier, in list order, whose threshold om is at most price, and returns its m
     * as a fixed amount off. Example: tiers om "100" m "10" and om "200" m "30": price 250 gives
     * 30, price 150 gives 10 and price 80 gives 0.
     */
    private Double Subsidy(Double price, List<TzmMyCartModel.DiscountText> discountText) {


        double subsidy = 0;
        // Index + 1 of the chosen tier; 0 means none.
        int who = 0;
        for (int i = 0; i < discountText.size(); i++) {
            if (price >= Double.parseDouble(discountText.get(i).om)) {

                who = i + 1;
            }
        }

        if (who > 0) {

            subsidy = Double.parseDouble(discountText.get(who - 1).m);
        }


        return subsidy;
    }


    /**
     * 点击全部选中按钮
     */
    private void isCheck(boolean b) {
        // Does nothing before data arrives or when the list is empty; otherwise it redraws all
        // rows and recomputes the total.
        if (newlist != null && newlist.size() > 0) {
            if (b) {

                //遍历选中
                for (TzmMyCartModel cartModel : newlist) {

                    //已下架或活动标志不为1的商品不勾选
                    if (cartModel.tag == 1 && (cartModel.status == 0 || cartModel.isActive == 2 || cartModel.isActive == 0)) {
                        cartModel.isCheck = false;
                    } else {
                        cartModel.isCheck = true;
                    }
                }

            } else {
                for (TzmMyCartModel cartModel : newlist) {


                    cartModel.isCheck = false;
                }
            }
            adapter.list = newlist;
            adapter.notifyDataSetChanged();
            try {
                getAllPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 判断是否登录
     */
    private void checkLogin() {
        // Reads the stored login state on each load, so signing in elsewhere takes effect on
        // resume.
        isLogin = UserInfoUtils.isLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData runs first. The flag is then forced to true and a click is simulated, so the
        // select-all handler runs isCheck(true) and shows the checked image.
        loadData();
        selectsAllOnNextClick = true;
        cb_allcheck.performClick();
        // Umeng session tracking, paired with the onPause call.
        MobclickAgent.onResume(this);//友盟统计
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void closeProgressDialog() {
        ProgressDialogUtil.closeProgressDialog();
    }

    @Override
    public void openProgressDialog(String msg) {
        ProgressDialogUtil.openProgressDialog(this, "", "");
    }

    @Override
    public void toastMessage(String msg) {
        ToastUtils.showShortToast(this, msg);
    }


    @Override
    public void loadaddOrReduce(int position, List<TzmMyCartModel> tzmMyCartModels) {

        if (newlist == null) {
            return;
        }
        newlist = tzmMyCartModels;

        try {
            LogUtil.Log("isAllCheck:" + adapter.isAllCheck);

            getAllPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.list = newlist;
        adapter.notifyItemChanged(position);//指定数据集更新
    }

    @Override
    public void delete(int position) {
        //点击确定刷新数据
        newlist.remove(position);
        adapter.notifyDataSetChanged();

        // The cart is empty once no item row (tag 1) is left; the groups' footers stay behind.
        boolean empty = true;
        for (TzmMyCartModel row : newlist) {
            empty = empty && row.tag != 1;
        }
        // Shows the empty background and hides the edit button; otherwise the list and the bottom
        // bar stay visible.
        if (newlist != null && empty) {

            rl_bg.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
            rv_cart_list.setVisibility(View.GONE);
            tv_edit.setVisibility(View.GONE);
        } else {
            rl_bg.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            rv_cart_list.setVisibility(View.VISIBLE);
        }

        try {
            getAllPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void loadData(List<TzmMyCartModel> tzmMyCartModels) {


        // A null list shows the empty-cart background instead.
        if (tzmMyCartModels != null) {

            // Kept for dataRest. The order below matters: dataRest builds newlist, then
            // isCheck(true) applies eligibility, points the adapter at the rows and computes the
            // total.
            list = tzmMyCartModels;

            rl_bg.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            rv_cart_list.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.VISIBLE);

            //封装数据
            dataRest();
            //默认全选
            isCheck(true);


        } else {
            rl_bg.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
            rv_cart_list.setVisibility(View.GONE);
            tv_edit.setVisibility(View.GONE);

        }

    }

    @Override
    public void intentSubmitOrder() {
        // Opens order submission with the cid built by submitOrder, buymethod 1 and this class's
        // simple name as the origin. It then finishes, so back does not return to the cart.
        Intent intent = new Intent(ShoppingCartNewActivity.this, OrderSubmissionActivity.class);
        intent.putExtra("cids", cid);
        intent.putExtra("buymethod", 1);
        intent.putExtra("where", this.getClass().getSimpleName());

        startActivity(intent);
        finish();
    }

    @Override
    public void showMiaoShaDialog() {

        // Called by the presenter; shows a fixed notice that flash-sale items are limited to 3 per
        // purchase.
        showActivityDialog();
    }

    private void showActivityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("活动秒杀限购3件，不能贪哦");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Ends the Umeng session that onResume started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
