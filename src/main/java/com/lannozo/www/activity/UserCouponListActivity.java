/*
 * Fetches the user's coupons once through ApiClient and shows each as amount, name with its
 * spending threshold, and expiry. In choose mode (tag 2) the request also carries the order price
 * and tapping a row returns that coupon; otherwise rows are display only. The adapter reads the
 * coupons field on each call, so assigning a new list and notifying refreshes the view.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.R;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.UserCouponListApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.UserCouponListModel;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's unused coupons. Opened with tag 2 and the order's price (from the order), it lists
 * those usable on that price, and a tapped one goes back as the Serializable "model" with
 * RESULT_OK.
 */
public class UserCouponListActivity extends Activity {

    /**
     * Empty until the response arrives; then replaced as a whole, not appended to.
     */
    private List<UserCouponListModel> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coupon_list_activity);
        ((TextView) findViewById(R.id.tv_head_title)).setText("我的优惠券");
        findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once and captured by the click listener and the request setup, so the mode stays
        // fixed while the screen is open.
        final boolean choose = getIntent().getIntExtra("tag", 0) == 2;
        final ListView lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return coupons.size();
            }

            @Override
            public Object getItem(int position) {
                return coupons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled row view when one is passed and inflates only otherwise.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.user_coupon_item, parent, false);
                }
                // For m 10 and om 100 the row shows "¥10" and the name followed by "（满100可用）".
                UserCouponListModel coupon = coupons.get(position);
                ((TextView) view.findViewById(R.id.tv_coupon_m)).setText("¥" + coupon.m);
                ((TextView) view.findViewById(R.id.tv_coupon_name)).setText(
                        coupon.name + "（满" + coupon.om + "可用）");
                ((TextView) view.findViewById(R.id.tv_coupon_time)).setText("有效期至" + coupon.validEtime);
                return view;
            }
        };
        lv_coupon.setAdapter(adapter);
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside choose mode taps do nothing.
                if (choose) {
                    Intent intent = new Intent();
                    intent.putExtra("model", coupons.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        UserCouponListApi api = new UserCouponListApi();
        api.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        if (choose) {
            // The float extra defaults to 0 when absent; String.valueOf turns 128.5f into "128.5"
            // and the default into "0.0".
            api.setPrice(String.valueOf(getIntent().getFloatExtra("price", 0)));
        }
        new ApiClient(this).api(api, new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String value) {
                BaseModel<List<UserCouponListModel>> baseModel = new Gson().fromJson(value,
                        new TypeToken<BaseModel<List<UserCouponListModel>>>() {
                        }.getType());
                // The empty view shows for a null or empty result and hides otherwise.
                findViewById(R.id.tv_empty).setVisibility(
                        baseModel.result == null || baseModel.result.isEmpty() ? View.VISIBLE : View.GONE);
                // An empty but non-null list still replaces the old rows; only a null result keeps
                // them.
                if (baseModel.result != null) {
                    coupons = baseModel.result;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorString) {
                // Errors only raise a toast; the list is left unchanged.
                ToastUtils.showShortToast(UserCouponListActivity.this, errorString);
            }
        }, true);
    }
}
