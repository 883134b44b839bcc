/*
 * Shows one of two bundled HTML documents from the app's assets in a WebView, with a matching
 * title, chosen by the integer "type" extra. A back icon acts like the system back key.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannozo.www.R;

public class PolicyActivity extends Activity implements View.OnClickListener {
    ImageView iv_head_left;
    TextView tv_head_title;
    WebView webView;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        // A missing extra defaults to 0, which shows the first document. Values other than 0 and 1
        // leave the title unset and load nothing.
        type = getIntent().getIntExtra("type", 0);
        iv_head_left = findViewById(R.id.iv_head_left);
        iv_head_left.setOnClickListener(this);
        tv_head_title = findViewById(R.id.tv_head_title);
        webView = findViewById(R.id.wv_content);
        // JavaScript is enabled and UTF-8 is set as the default encoding before either page is
        // loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        switch (type) {
            case 0:
                tv_head_title.setText("用户协议");
                webView.loadUrl("file:///android_asset/yhxy.htm");
                break;
            case 1:
                tv_head_title.setText("隐私政策");
                webView.loadUrl("file:///android_asset/yszc.htm");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_head_left:
                onBackPressed();
                break;
        }
    }
}
