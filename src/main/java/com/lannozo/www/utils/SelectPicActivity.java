/*
 * onCreate picks a fresh cache file for this instance. onClick launches the camera or the image
 * picker under request codes 1 and 2. onActivityResult writes what comes back into that file and
 * finishes only once the file has content.
 */
package com.lannozo.www.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.lannozo.www.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the album, keeps it as a file and returns its path
 * as the "photo_path" extra with RESULT_OK.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pic_activity);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The name carries the current time in milliseconds, so each instance has its own file.
        // The file itself is only created when a result is written into it.
        photoFile = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // No output URI is passed, so the camera app returns only a small bitmap in the
                // "data" extra, which is what onActivityResult stores.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
                break;
            case R.id.btn_pick_photo:
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;
            default:
                // Any other click, the cancel button included, finishes without setting a result,
                // so the caller sees RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns here, and the activity stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PHOTO && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // The bitmap is recompressed as JPEG at quality 90. A write failure is only logged,
            // and the length check below then decides what happens.
            try (OutputStream out = new FileOutputStream(photoFile)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                LogUtil.ErrorLog(e);
            }
        }
        if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photoFile)) {
                // The picked content is copied byte for byte, whatever its format. A read failure
                // shows a toast and returns, leaving the activity open.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                LogUtil.ErrorLog(e);
                ToastUtils.showShortToast(this, "图片读取失败");
                return;
            }
        }
        // Only a non-empty file counts as a result. A camera result that failed to write leaves a
        // zero-length file, and the activity stays open with no result.
        if (photoFile.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("photo_path", photoFile.getAbsolutePath()));
            finish();
        }
    }
}
