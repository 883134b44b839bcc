/*
 * Requests the list of help entries, keeps the models in the list field and shows their titles in
 * a simple one-line list. Tapping row n opens the detail screen with the id of list element n, so
 * the adapter rows and the list field must stay in the same order. Until the response arrives the
 * list view has no adapter and shows nothing.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.HelpCenterModel;
import com.lannozo.www.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 帮助中心: the help entries; each opens its text.
 */
public class HelpTypeListActivity extends Activity {
    private ListView lv_help;
    /**
     * Holds the models behind the rows; the click handler indexes into it by row position.
     */
    private List<HelpCenterModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_type_list_activity);
        ((TextView) findViewById(R.id.tv_head_title)).setText("帮助中心");
        findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_help = (ListView) findViewById(R.id.lv_help);
        // Row positions match list indexes because the titles are built from list in the same
        // order.
        lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpTypeListActivity.this, HelpInfoDetailActivity.class);
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);
            }
        });
        OkGo.<BaseModel<List<HelpCenterModel>>>get("https://service.example/v5.0/helpList.do")
                .tag(this)
                .execute(new JsonCallback<BaseModel<List<HelpCenterModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<HelpCenterModel>> base, Call call, Response response) {
                        if (base.result != null) {
                            // The field is replaced before the titles are taken from it, keeping
                            // positions and ids in step.
                            list = base.result;
                            List<String> titles = new ArrayList<>();
                            for (HelpCenterModel model : list) {
                                titles.add(model.title);
                            }
                            // A new ArrayAdapter is set on each response; with a null result no
                            // adapter is set and the list stays blank.
                            lv_help.setAdapter(new ArrayAdapter<>(HelpTypeListActivity.this, android.R.layout.simple_list_item_1, titles));
                        }
                    }
                });
    }
}
