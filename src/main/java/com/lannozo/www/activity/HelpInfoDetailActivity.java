/*
 * Fetches one help entry by its id with an OkGo GET and fills the header title and the body text
 * from the parsed result. The request is tagged with this activity, so OkGo can find it by that
 * tag. Both text views keep their layout text when the response has no result.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.HelpCenterModel;
import com.lannozo.www.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One help entry, by the "id" extra.
 */
public class HelpInfoDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_info_detail_activity);
        final TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        final TextView tv_content = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The id extra defaults to 0 when absent and is sent as a string query parameter.
        OkGo.<BaseModel<HelpCenterModel>>get("https://service.example/v5.0/helpInfo.do")
                .tag(this)
                .params("id", getIntent().getIntExtra("id", 0) + "")
                .execute(new JsonCallback<BaseModel<HelpCenterModel>>() {
                    @Override
                    public void onSuccess(BaseModel<HelpCenterModel> base, Call call, Response response) {
                        // Only a success with a non-null result changes the views; no failure
                        // handler is overridden here.
                        if (base.result != null) {
                            tv_head_title.setText(base.result.title);
                            tv_content.setText(base.result.content);
                        }
                    }
                });
    }
}
