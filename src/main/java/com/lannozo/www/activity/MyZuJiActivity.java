/*
 * Shows the signed-in user's footprint list in a ListView, or a text view in its place when there
 * is nothing to show. onCreate finds the views, sets the header title and wires the back arrow to
 * onBackPressed. Every onResume runs loadData, which sends NewMyFootApi for the current uid with a
 * progress dialog open. A non-empty result replaces list and gets a fresh NewMyFootAdapter, while
 * an empty or missing result swaps visibility to the text view. MobclickAgent analytics are
 * started in onResume and stopped in onPause.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.NewMyFootAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.NewMyFootApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.NewMyFootModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;

public class MyZuJiActivity extends Activity implements View.OnClickListener {
    private NewMyFootApi myFootApi;
    private ListView listView;
    private TextView tv_content;
    /**
     * Starts as an empty list in onCreate and is only replaced by a non-empty result, so it is
     * never null when initFootList reads it.
     */
    ArrayList<NewMyFootModel> list;

    NewMyFootAdapter adapter;

    ImageView iv_head_left;
    TextView tv_head_title;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myliulan_pr);

        iv_head_left = (ImageView) findViewById(R.id.iv_head_left);
        iv_head_left.setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("我的足迹");

        tv_content = (TextView)findViewById(R.id.liulan_tv_content);
        listView = (ListView)findViewById(R.id.liulan_lv_foot_list);
        list = new ArrayList<NewMyFootModel>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                MyZuJiActivity.this.onBackPressed();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Loading here rather than in onCreate refetches the list every time the screen returns to
        // the foreground, for example after coming back from another activity.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds a new client and request object on each call, so no request state carries over
     * between resumes.
     */
    private void loadData() {
        // 加载足迹列表
        apiClient = new ApiClient(this);
        myFootApi = new NewMyFootApi();
        // Integer.parseInt throws NumberFormatException when GetUid returns null or non-numeric
        // text, and that happens before any request is sent.
        myFootApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        apiClient.api(myFootApi, new ApiListener() {

            @Override
            public void onStart() {
                // The dialog opened here is closed first thing in each of the three outcome
                // callbacks.
                ProgressDialogUtil.openProgressDialog(MyZuJiActivity.this, "", "");
            }

            @Override
            public void onError(String msg) {
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.Log(msg);
                ToastUtils.showShortToast(MyZuJiActivity.this, msg);
            }

            @Override
            public void onException(Exception e) {
                ProgressDialogUtil.closeProgressDialog();
                // An exception only closes the dialog and logs it, leaving the list and text view
                // as the last successful or empty load left them.
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onComplete(String response) {
                ProgressDialogUtil.closeProgressDialog();
                Gson gson = new Gson();
                BaseModel<ArrayList<NewMyFootModel>> baseModel = gson.fromJson(response,
                        new TypeToken<BaseModel<ArrayList<NewMyFootModel>>>() {
                        }.getType());
                if (baseModel.result != null && baseModel.result.size() > 0) {
                    list = baseModel.result;
                    listView.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    initFootList();
                } else {
                    listView.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                }
            }
        }, true);
    }

    /**
     * A new adapter is created on each successful load instead of notifying the old one, because
     * list now refers to a different ArrayList object.
     */
    protected void initFootList() {
        if (list != null) {
            adapter = new NewMyFootAdapter(this, list);
            listView.setAdapter(adapter);
        }

    }
}
