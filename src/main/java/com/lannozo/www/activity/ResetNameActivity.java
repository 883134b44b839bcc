/*
 * Edits the nickname passed in and hands the trimmed new one back to the caller as the activity
 * result; nothing is saved here. The save text and the back arrow share one click handler.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;

/**
 * 修改昵称: takes "userName" and returns the new one under the same key.
 */
public class ResetNameActivity extends Activity implements View.OnClickListener {
    EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_name_activity);
        ((TextView) findViewById(R.id.tv_head_title)).setText("修改昵称");
        TextView tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setText("保存");
        tv_head_right.setOnClickListener(this);
        findViewById(R.id.iv_head_left).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        // A missing extra leaves the field empty.
        et_name.setText(getIntent().getStringExtra("userName"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_head_right) {
            String name = et_name.getText().toString().trim();
            // A blank name keeps the screen open with a toast and sets no result.
            if (StringUtils.isBlank(name)) {
                ToastUtils.showShortToast(this, "请输入昵称");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("userName", name));
        }
        // The back arrow also ends here without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }
}
