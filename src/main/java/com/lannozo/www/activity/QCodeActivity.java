/*
 * Shows a camera barcode scanner and returns the first non-empty decoded text to the calling
 * activity. The text goes in the extra "qcode_result" with RESULT_OK, and then the screen closes.
 * The scanner is resumed in onResume and paused in onPause, paired with Umeng session calls. The
 * completion listener is set again on every resume.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;

public class QCodeActivity extends Activity {

    private ScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcode_activity);
        //获取二维码控件
        scannerView=(ScannerView)findViewById(R.id.scannerView);
    }

    @Override
    protected void onResume() {
        scannerView.onResume();
        onListener();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void onListener() {
        scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                LogUtil.Log("qcode",rawResult.getText());
                // An empty decoded text keeps the scanner open and shows a parse-failure toast
                // instead.
                if (rawResult!=null && !"".equals(rawResult.getText())){
                    Intent intent=new Intent();
                    intent.putExtra("qcode_result",rawResult.getText());
                    // The caller reads "qcode_result" from this intent in its result callback once
                    // finish() runs.
                    QCodeActivity.this.setResult(RESULT_OK,intent);
                    finish();
                }else {
                    ToastUtils.showShortToast(QCodeActivity.this,"二维码解析失败!");
                }
            }
        });

    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
