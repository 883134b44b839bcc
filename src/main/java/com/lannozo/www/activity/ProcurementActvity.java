/*
 * Collects a company name, a mobile number and a picked gallery image, and uploads them as one
 * multipart POST. Tapping the image icon goes through checkReadPermission to the gallery picker,
 * and onActivityResult stores the chosen file path in photoPath and previews it. The submit button
 * validates the two text fields and then calls submit. submit only sends when photoPath is set.
 * Every submit opens a progress dialog, and each of its outcomes closes it again. A server reply
 * shows the server's message and closes the screen.
 */
package com.lannozo.www.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.utils.getPhotoFromPhotoAlbum;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class ProcurementActvity extends Activity {
    @BindView(R.id.ed_gongsi)
    EditText edGongsi;
    @BindView(R.id.ed_lianxinum)
    EditText edLianxinum;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tv_yingye)
    TextView tvYingye;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_gongsi)
    TextView tvGongsi;
    @BindView(R.id.tv_lianxinum)
    TextView tvLianxinum;
    private String TAG = "ProcurementActvity";
    /**
     * Filesystem path of the picked image. It stays null until a pick returns RESULT_OK, and
     * submit checks it before sending anything.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_submit, R.id.iv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The checks run in order and return at the first failure, so at most one toast
                // shows per tap.
                if (TextUtils.isEmpty(edGongsi.getText().toString())) {
                    ToastUtils.showShortToast(this, "公司名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(edLianxinum.getText().toString())) {
                    ToastUtils.showShortToast(this, "联系号码不能为空");
                    return;
                }
                // The number is known to be non-empty here, so only the pattern decides whether it
                // is accepted.
                if (!isMobileNO(edLianxinum.getText().toString())) {
                    ToastUtils.showShortToast(this, "手机号码不正确");
                    return;
                }
                submit(edGongsi.getText().toString(), edLianxinum.getText().toString());
                break;
            case R.id.iv_add:
                checkReadPermission();
                break;
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobileNums) {
        // 判断字符串是否符合手机号码格式
        if (TextUtils.isEmpty(mobileNums))
            return false;
        // Matches exactly 11 characters: a three-character prefix followed by eight digits. For
        // example, 13812345678 passes through 13[0-9]. 15412345678 fails because 15 may not be
        // followed by 4. 1381234567 fails because it is one digit short.
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(16[0-9])|(19[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        return mobileNums.matches(telRegex);
    }

    //检测获取权限
    private void checkReadPermission() {
        // If the permission is already held, the gallery opens at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // The answer arrives later in onRequestPermissionsResult, under this same request code
            // 1002.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
        } else gotoGallery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, from a cancelled request, shows the denial toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1002:
                    Log.e(TAG, "onRequestPermissionsResult: ");
                    break;
            }

        } else {
            ToastUtils.showShortToast(this, "添加营业执照需要相关权限，请允许，谢谢");
        }
    }

    private void gotoGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the one matched in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 2:
                // A cancelled pick keeps the previous photoPath.
                if (resultCode == RESULT_OK){
                    // Turns the picker's content URI into a file path. Glide uses that path for
                    // the preview, and submit uses it for the upload.
                    photoPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());
                    Glide.with(this).load(photoPath).into(ivAdd);
                }
                break;
        }
        // These logs run for every result, whatever its request code, and report whatever
        // photoPath currently holds.
        Log.e(TAG, "onActivityResult: " + photoPath);
        if (photoPath != null) {
            File file = new File(photoPath);
            Log.e(TAG, "onActivityResult: " + file.getName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submit(String companyName, String phone) {
        // The dialog opens before the photo check, so the else branch has to close it as well.
        ProgressDialogUtil.openProgressDialog(this,"","");
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            // Every field is sent as a multipart form part. userId is read from UserInfoUtils at
            // the moment of sending.
            OkGo.post("https://shop.example/v5.0/addUserPurchaserApply.do")
                    .isMultipart(true)
                    .params("file", file)
                    .params("companyName", companyName)
                    .params("phone", phone)
                    .params("userId", UserInfoUtils.GetUid())
                    .execute(new JsonCallback<BaseModel<String>>() {

                        @Override
                        public void onSuccess(BaseModel<String> model, Call call, Response response) {
                            // Any reply that parses into BaseModel lands here. Its error_msg is
                            // shown as the outcome text and the screen then finishes.
                            ToastUtils.showShortToast(ProcurementActvity.this, model.error_msg);
                            ProgressDialogUtil.closeProgressDialog();
                            finish();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            ProgressDialogUtil.closeProgressDialog();
                            ToastUtils.showShortToast(ProcurementActvity.this, "网络错误");
                            Log.e(ProcurementActvity.this.TAG, "onError: " + e);
                            // The dialog is already closed before control passes on to
                            // JsonCallback's own onError handling.
                            super.onError(call, response, e);
                        }
                    });
        }else {
            // With no picked image nothing is sent: the dialog just opened is closed and a failure
            // toast is shown.
            ProgressDialogUtil.closeProgressDialog();
            ToastUtils.showShortToast(this,"失败");
        }
    }
}
