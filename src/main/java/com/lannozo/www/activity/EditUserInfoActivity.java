/*
 * Shows and edits the logged-in user's profile: avatar, nickname and sex. onCreate injects the
 * views and wires one shared click listener to them. It then reads the login user and fetches the
 * profile, whose response fills the avatar and fills name and sex only where the layout
 * placeholders still show. A new nickname and avatar come back through onActivityResult from child
 * activities, keyed by view ids. Sex is picked in a dialog and shown through the handler. Saving
 * posts a form to the edit-profile URL, multipart with the image when one was picked, and toasts
 * the server's error_msg.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.EditProfileApi;
import com.lannozo.www.api.GetProfileApi;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.GetProfileBean;
import com.lannozo.www.bean.UserModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.SelectPicActivity;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.GlideCircleTransform;
import com.lannozo.www.widget.UserInfoSexDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 修改个人信息
 */

public class EditUserInfoActivity extends Activity {
    String TAG = "EditUserInfoActivity";
    private ApiClient apiClient;
    private GetProfileApi getProfileApi;
    private EditProfileApi editProfileApi;
    private UserModel userInfo;
    /**
     * Local path of a newly picked avatar. Empty means none was picked, which makes submitData
     * send only the text fields.
     */
    private String imagePath = "";
    /**
     * Labels indexed by sex code: 0 unselected, 1 male, 2 female. loadData indexes this with the
     * server's sex directly, so a code outside 0..2 throws and is swallowed by its catch.
     */
    private String[] sex_str = {"请选择", "男", "女"};
    /**
     * Sex code to submit. 0 means no choice yet, and the save then omits the sex field.
     */
    private int sex = 0;
    private String user_name = "";
    /**
     * Built while the activity is constructed on the main thread, so handleMessage updates the
     * label on the UI thread. msg.what is the chosen sex code; codes other than 1 and 2 are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_user_sex.setText(sex_str[1]);
                    break;

                case 2:
                    tv_user_sex.setText(sex_str[2]);
                    break;
            }
        }
    };
    /**
     * Last profile returned by the server. It is filled only when the response reports success.
     */
    private GetProfileBean getProfileBean;

    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;

    @ViewInject(R.id.tv_head_title)
    TextView tv_head_title;

    @ViewInject(R.id.tv_head_right)
    TextView tv_head_right;

    @ViewInject(R.id.img_user_photo)
    private ImageView img_user_photo; // 头像

    @ViewInject(R.id.rl_user_sex)
    private RelativeLayout rl_user_sex;  // 设置性别
    @ViewInject(R.id.tv_user_sex)
    private TextView tv_user_sex;       // 显示性别
    @ViewInject(R.id.rl_img)
    private RelativeLayout rl_img;

    @ViewInject(R.id.rl_name)
    private RelativeLayout rl_name;  // 修改昵称
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;


    /**
     * Order matters: views must be injected before initView touches them, and userInfo and both
     * APIs must exist before loadData reads userInfo.uid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_t_da_ren_grzl_activity);
        ViewUtils.inject(this);
        LogUtil.Log(TAG, "onCreate");
        initView();
        userInfo = BaseApplication.getInstance().getLoginUser();
        getProfileApi = new GetProfileApi();
        editProfileApi = new EditProfileApi();
        apiClient = new ApiClient(this);
        loadData();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void initView() {
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_title.setText("个人资料编辑");
        tv_head_right.setText("保存");
        tv_head_right.setTextColor(ContextCompat.getColor(this, R.color.base));
        iv_head_left.setOnClickListener(clickListener);
        tv_head_right.setOnClickListener(clickListener);
        img_user_photo.setOnClickListener(clickListener);
        rl_user_sex.setOnClickListener(clickListener);
        rl_img.setOnClickListener(clickListener);
        rl_name.setOnClickListener(clickListener);
    }

    /**
     * Requests the profile for the logged-in uid through ApiClient. On error the message is logged
     * and toasted; exceptions are only logged.
     */
    private void loadData() {
        getProfileApi.setUid(userInfo.uid);
        apiClient.api(getProfileApi, new ApiListener() {
            @Override
            public void onError(String msg) {
                LogUtil.Log(msg);
                ToastUtils.showShortToast(EditUserInfoActivity.this, msg);
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onComplete(String response) {

                // A blank response is ignored. Any parse failure, or an exception while filling
                // views, is caught and printed, and the placeholders then stay on screen.
                if (StringUtils.isNotBlank(response)) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseModel<GetProfileBean>>() {
                        }.getType();
                        BaseModel<GetProfileBean> model = gson.fromJson(response, type);
                        if (model.success) {
                            getProfileBean = model.result;
                            Glide.with(EditUserInfoActivity.this).load(getProfileBean.image).transform(new GlideCircleTransform(EditUserInfoActivity.this)).into(img_user_photo);
                            // Name and sex are replaced only while the layout placeholder is still
                            // shown. A nickname returned from ResetNameActivity, or a sex picked
                            // before the response arrives, is therefore not overwritten.
                            if (tv_user_name.getText().equals("自定义昵称")) {
                                tv_user_name.setText(getProfileBean.name);
                            }
                            if (tv_user_sex.getText().equals("性别")) {
                                tv_user_sex.setText(sex_str[getProfileBean.sex]);
                                // The field is synced too, so saving without touching sex resends
                                // the server's value instead of omitting it.
                                sex = getProfileBean.sex;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart() {
            }
        }, true);
    }

    /**
     * One listener for every clickable view, dispatching by view id. Tapping the photo itself does
     * nothing; the avatar is picked through the rl_img row.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head_left:
                    onBackPressed();
                    break;
                case R.id.img_user_photo:
                    break;
                case R.id.tv_head_right:
                    submitData();
                    break;
                case R.id.rl_user_sex:  //设置性别
                    setDialog();
                    break;
                case R.id.rl_img:
                    // The photo view's id doubles as the request code that onActivityResult
                    // matches.
                    selectPic(R.id.img_user_photo);
                    break;
                case R.id.rl_name:
                    user_name = tv_user_name.getText().toString();
                    Intent intent = new Intent(EditUserInfoActivity.this, ResetNameActivity.class);
                    intent.putExtra("userName", user_name);
                    // The name label's id is used as the request code, and the returned name is
                    // written back into that label.
                    startActivityForResult(intent, R.id.tv_user_name);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The branch depends only on whether an avatar path was picked since the screen opened.
     */
    private void submitData() {

        if (StringUtils.isNotBlank(imagePath)) {
            submitDataFile();
        } else {
            submitDataString();
        }

    }


    private void submitDataString() {
        user_name = tv_user_name.getText().toString();
        Map<String, String> params = new HashMap<>();
        // The uid is always sent. The name is sent only when non-blank and not the layout's
        // placeholder (the profile has not loaded), and sex only when chosen.
        params.put("uid", "" + userInfo.uid);
        if (StringUtils.isNotBlank(user_name) && !user_name.equals("自定义昵称")) {
            params.put("name", "" + user_name);
        }
        if (sex != 0) {
            params.put("sex", "" + sex);
        }
        // Posted directly through OkHttpUtils rather than ApiClient; only the URL comes from
        // editProfileApi.
        PostFormBuilder builder = OkHttpUtils.post().url(editProfileApi.getUrl());
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is expected to be JSON with an error_msg field, which is toasted
                // whether or not the save succeeded. If the field is missing or the response is
                // not JSON, nothing is shown.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtils.showShortToast(EditUserInfoActivity.this, jsonObject.getString("error_msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.Log(response);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                LogUtil.Log(progress + "/" + total);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                ProgressDialogUtil.openProgressDialog(EditUserInfoActivity.this, "", "正在提交...");

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                ProgressDialogUtil.closeProgressDialog();
            }
        });

    }

    /**
     * Sends the same fields as submitDataString, plus the picked image as a multipart part named
     * "file" under its own file name.
     */
    private void submitDataFile() {

        user_name = tv_user_name.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + userInfo.uid);
        if (StringUtils.isNotBlank(user_name) && !user_name.equals("自定义昵称")) {
            params.put("name", "" + user_name);
        }
        if (sex != 0) {
            params.put("sex", "" + sex);
        }

        // imagePath only holds a non-blank path set by onActivityResult. The file itself is not
        // checked for existence before upload.
        File file = new File(imagePath);

        PostFormBuilder builder = OkHttpUtils.post().addFile("file", file.getName(), file).url(editProfileApi.getUrl());
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtils.showShortToast(EditUserInfoActivity.this, jsonObject.getString("error_msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.Log(response);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                LogUtil.Log(progress + "/" + total);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                ProgressDialogUtil.openProgressDialog(EditUserInfoActivity.this, "", "正在提交...");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                ProgressDialogUtil.closeProgressDialog();
            }
        });


    }

    /**
     * Each sex button sets the field first and then posts a message, so the label is updated
     * through the handler. Cancel only dismisses, leaving any earlier choice as it was.
     */
    protected void setDialog() {
        final UserInfoSexDialog.Builder builder = new UserInfoSexDialog.Builder(this);
        builder.setMale("男");
        builder.setFamale("女");
        builder.setSex1ClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: choosing the first option sets sex to 1 and sends what=1, so the label
                // shows sex_str[1].
                Message message = handler.obtainMessage();
                sex = 1;
                message.what = 1;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        builder.setSex2ClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message message = handler.obtainMessage();
                sex = 2;
                message.what = 2;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        builder.setCancelClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Opens the picture picker with the target view id and the mode string "keep". The same id is
     * used as the request code.
     */
    private void selectPic(int imgId) {
        Intent intent = new Intent(this, SelectPicActivity.class);
        intent.putExtra("imgId", imgId);
        intent.putExtra("function", "keep");
        startActivityForResult(intent, imgId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored, so a cancelled pick or rename leaves imagePath and the name
        // label as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == R.id.img_user_photo) {
                // Looks the photo view up again; this local variable shadows the injected field of
                // the same name.
                ImageView img_user_photo = (ImageView) findViewById(R.id.img_user_photo);
                String photo_path = data.getStringExtra("photo_path");
                LogUtil.Log(photo_path);
                // A null or blank path is ignored. Otherwise the circular preview is shown and the
                // path is stored, so the next save uploads the file.
                if (photo_path != null) {
                    if (!StringUtils.isBlank(photo_path)) {
                        LogUtil.Log(requestCode + "最终选择的图片=" + photo_path);
                        Glide.with(this).load(photo_path).transform(new GlideCircleTransform(this)).into(img_user_photo);
                        imagePath = photo_path;
                    }
                }
            } else if (requestCode == R.id.tv_user_name) {
                // The name from ResetNameActivity replaces the label text, which submit then reads
                // as the nickname to send.
                user_name = data.getStringExtra("userName");
                tv_user_name.setText(user_name);
            }
        }
        // Calls the superclass for every result, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
