/*
 * Loads the signed-in user's addresses once in onCreate through ApiClient, parses the JSON into
 * the addresses field and redraws the list from it. The adapter reads that field on every call, so
 * assigning a new list and then notifying is enough for the rows to follow. Row taps return a
 * result only when the caller passed tag 999; otherwise the screen is a read-only list.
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
import com.lannozo.www.api.TzmAddressListApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.TzmAddressModel;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses. Opened with tag 999 (from the order), a tapped address goes back
 * as the Serializable "data" with RESULT_OK.
 */
public class AddressListActivity extends Activity {

    /**
     * Starts empty so the adapter reports zero rows before the request answers; it is replaced as
     * a whole, not appended to, when the response arrives.
     */
    private List<TzmAddressModel> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_activity);
        ((TextView) findViewById(R.id.tv_head_title)).setText("收货地址");
        findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView lv_address = (ListView) findViewById(R.id.lv_address);
        // Anonymous adapter that reads the addresses field directly rather than a copy, which is
        // why reassigning the field in onComplete works.
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return addresses.size();
            }

            @Override
            public Object getItem(int position) {
                return addresses.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled row view when the list passes one and inflates only when
                // none is available.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.address_list_item, parent, false);
                }
                // An isRemote of exactly "1" prefixes the address with the remote-area mark; any
                // other value, null included, shows the address alone.
                TzmAddressModel address = addresses.get(position);
                ((TextView) view.findViewById(R.id.tv_address_name)).setText(address.name);
                ((TextView) view.findViewById(R.id.tv_address_phone)).setText(address.tel);
                ((TextView) view.findViewById(R.id.tv_address)).setText(
                        "1".equals(address.isRemote) ? "（偏远地区）" + address.address : address.address);
                return view;
            }
        };
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any other tag, including the default 0 when the extra is absent, leaves taps
                // without effect.
                if (getIntent().getIntExtra("tag", 0) == 999) {
                    Intent intent = new Intent();
                    intent.putExtra("data", addresses.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        TzmAddressListApi api = new TzmAddressListApi();
        // Integer.parseInt throws NumberFormatException unless the stored uid is a decimal integer
        // string.
        api.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        new ApiClient(this).api(api, new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String value) {
                BaseModel<List<TzmAddressModel>> baseModel = new Gson().fromJson(value,
                        new TypeToken<BaseModel<List<TzmAddressModel>>>() {
                        }.getType());
                // A null or empty result keeps the current list, which starts empty, and only
                // shows a toast.
                if (baseModel.result == null || baseModel.result.isEmpty()) {
                    ToastUtils.showShortToast(AddressListActivity.this, R.string.msg_list_null);
                    return;
                }
                addresses = baseModel.result;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorString) {
                // The error text from ApiClient is shown as it is; the list stays unchanged.
                ToastUtils.showShortToast(AddressListActivity.this, errorString);
            }
        }, true);
    }
}
