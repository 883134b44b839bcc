/*
 * Lists customer-service phone lines fetched from the server and opens the dialer for the one the
 * user picks. loadData requests the lines with OkGo. When the result is non-empty, it installs a
 * CustomerListAdapter whose click callback, like the list's own item listener, stores the chosen
 * number in phone and calls checkReadPermission. That method opens the dialer at once when
 * CALL_PHONE is held, and otherwise requests it. The grant then reaches
 * onRequestPermissionsResult, which dials the number stored earlier, so phone is the state shared
 * between the pick and that callback.
 */
package com.lannozo.www.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.adapter.CustomerListAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.CustomerModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerServerListActivity extends Activity{
    private ApiClient apiClient;
    private TextView txt_head_title;
    private ImageView btn_head_left;
    /**
     * Filled by ViewUtils.inject, while the header views are looked up by findViewById.
     */
    @ViewInject(R.id.lv_help)
    ListViewForScrollView lv_help;
    private List<CustomerModel> list;
    private String TAG = "HelpTypeListActivity";
    /**
     * Overwritten on each pick and read again when a permission result arrives, so the dialer
     * always gets the most recently chosen number.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_server_list_activity);
        ViewUtils.inject(this);

        txt_head_title = (TextView) findViewById(R.id.tv_head_title);
        txt_head_title.setText("客服与帮助");

        btn_head_left = (ImageView) findViewById(R.id.iv_head_left);
        btn_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        apiClient = new ApiClient(this);
        list = new ArrayList<CustomerModel>();
        lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list holds the service lines (not help entries), so a row chosen with the keys
                // dials its number as a tapped row does.
                CustomerModel customerModel = (CustomerModel) parent.getAdapter().getItem(position);
                phone = customerModel.phone;
                checkReadPermission();//检测权限
            }
        });
        loadData();
    }

    private void loadData() {
        // A null or empty result installs no adapter, so the list stays blank, and a failed
        // request is only logged under TAG.
        OkGo.<BaseModel<List<CustomerModel>>>get("https://service.example/v5.0/getCustomerServiceTelephone.do")
                .tag(this)
                .execute(new JsonCallback<BaseModel<List<CustomerModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<CustomerModel>> base, Call call, Response response) {
                        if (base.result != null && base.result.size() > 0) {
                            list = base.result;
                            CustomerListAdapter adapter = new CustomerListAdapter(CustomerServerListActivity.this, list);
                            adapter.setOnItemClicked(new CustomerListAdapter.OnItemClicked() {
                                @Override
                                public void onItemClicked(CustomerModel model, int position) {
                                    // position indexes the list field, which is the same list
                                    // handed to this adapter.
                                    CustomerModel customerModel = list.get(position);
                                    phone = customerModel.phone;
                                    checkReadPermission();//检测权限
                                }
                            });
                            lv_help.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Log.e(TAG, "onError: " + e);
                    }
                });
    }
    private void checkReadPermission() {
        // If CALL_PHONE is denied, the activity asks for it with request code 1002, the code
        // onRequestPermissionsResult checks for; otherwise it goes straight to the dialer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1002
            );

        }else {
            //没有权限才去请求权限，并不是每次都要去请求
            Intent intent0 = new Intent();
            intent0.setAction(Intent.ACTION_DIAL);
            intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The dialer opens with the stored number already filled in, for example
            // "tel:4001234567" for phone "4001234567".
            intent0.setData(Uri.parse("tel:" + phone));
            startActivity(intent0);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty grant array from a cancelled request, shows the failure toast
        // whatever the request code. A grant opens the dialer only for code 1002.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if (requestCode == 1002) {
                Intent intent0 = new Intent();
                intent0.setAction(Intent.ACTION_DIAL);
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent0.setData(Uri.parse("tel:" + phone));
                startActivity(intent0);
            }
        }else{
            ToastUtils.showShortToast(this,"拨打电话失败");
        }
    }
}
