// Stands in for the mylhyl zxing ScannerView: there is no camera; scan(text) hands it the text a camera would have read.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public class ScannerView extends FrameLayout {

    private OnScannerCompletionListener listener;
    private boolean scanning;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** A QR code with this text is read; the listener gets it only while the scanner runs (between onResume and onPause). */
    public void scan(String text) {
        if (scanning && listener != null) {
            Result result = new Result(text, null, null, BarcodeFormat.QR_CODE);
            listener.OnScannerCompletion(result, ResultParser.parseResult(result), null);
        }
    }
}
