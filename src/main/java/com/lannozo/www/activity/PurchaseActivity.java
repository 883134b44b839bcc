/*
 * Two-pane category browser: a list of top-level product types on the left, and a grid of the
 * selected type's `type` children on the right. loadData fetches the type list and selects the
 * first entry. A list tap switches the grid to that entry's children. The selected index lives in
 * the static MoreClassificationAdapter.selectIndex, so this screen resets it on each successful
 * load. A swipe-down reloads, and the search icon opens the search screen with type "purchase".
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.R;
import com.lannozo.www.adapter.MoreClassificationAdapter;
import com.lannozo.www.adapter.ProductClassificationAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.TzmProductTypeApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.TzmProductTypeModel;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.PercentLinearLayout;

import java.util.ArrayList;

public class PurchaseActivity extends Activity {

    @BindView(R.id.srl_type)
    SwipeRefreshLayout srlType;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.ic_search)
    ImageView icSearch;
    @BindView(R.id.cll_01)
    PercentLinearLayout cll01;
    @BindView(R.id.classification_listview)
    ListView classificationListview;
    @BindView(R.id.classification_gradeview)
    GridView classificationGradeview;
    @BindView(R.id.ll_tp)
    PercentLinearLayout llTp;

    private TzmProductTypeApi api;
    private ApiClient apiClient;
    private ArrayList<TzmProductTypeModel> list;
    private ProductClassificationAdapter adapter1;
    private MoreClassificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // Binds the annotated views; it has to come first because initView and onListener use
        // them.
        ButterKnife.bind(this);

        initView();
        onListener();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        api = new TzmProductTypeApi();
        apiClient = new ApiClient(PurchaseActivity.this);
        list = new ArrayList<>();
        // The request runs asynchronously, so the listeners registered just after are in place
        // before any result can arrive.
        loadData();
    }

    private void loadData() {
        apiClient.api(api, new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String result) {
                try {
                    BaseModel<ArrayList<TzmProductTypeModel>> baseModel = new Gson().fromJson(result, new TypeToken<BaseModel<ArrayList<TzmProductTypeModel>>>() {
                    }.getType());
                    if (baseModel != null) {

                        if (baseModel.result != null && baseModel.result.size() > 0) {
                            // The static index is reset to 0 so that the highlighted row matches
                            // the grid, which is filled from the first type just below.
                            MoreClassificationAdapter.selectIndex = 0;
                            list = baseModel.result;
                            adapter = new MoreClassificationAdapter(PurchaseActivity.this, list);
                            classificationListview.setAdapter(adapter);

                            adapter1 = new ProductClassificationAdapter(PurchaseActivity.this, list.get(0).type);
                            classificationGradeview.setAdapter(adapter1);
                        }
                    }
                    // The refresh spinner is stopped for both empty and non-empty results;
                    // malformed JSON is handled in the catch below.
                    srlType.setRefreshing(false);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    srlType.setRefreshing(false);
                }

            }

            @Override
            public void onError(String resultDesc) {
                super.onError(resultDesc);
                ToastUtils.showToast(PurchaseActivity.this, resultDesc);
                try {
                    srlType.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    private void onListener() {
        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PurchaseActivity.this, SearchHistoyActivity.class).putExtra("type", "purchase"));
            }
        });

        classificationListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows only exist after a successful load has created adapter, so adapter is
                // non-null here. The grid gets a new adapter holding the tapped type's children.
                MoreClassificationAdapter.selectIndex = i;
                adapter.notifyDataSetChanged();

                adapter1 = new ProductClassificationAdapter(PurchaseActivity.this, list.get(i).type);
                classificationGradeview.setAdapter(adapter1);
            }
        });
        // A swipe-down refetches everything, which also moves the selection back to the first
        // type.
        srlType.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }
}
