/*
 * Lets the user rate a product from one to five stars, write a text review, attach up to five
 * pictures and post it all in one request. The product id and image URL come from the launching
 * intent. Star taps go through setProductScore, which redraws the stars and stores productScore.
 * Each picture slot opens a picker under its own request code; onActivityResult stores the
 * returned path in the matching commentImageN field and shows the next slot. Submitting needs
 * non-blank text, then upLoad sends the text, id, score and every picture path that is set, and on
 * success returns RESULT_OK and finishes.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lannozo.www.R;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.SelectPicActivity;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class CommentAddActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;
    @ViewInject(R.id.tv_head_title)
    TextView txt_head_title;
    @ViewInject(R.id.tv_head_right)
    TextView tv_head_right;
    @ViewInject(R.id.iv_product_img)
    ImageView iv_product_img;
    @ViewInject(R.id.iv_star1)
    ImageView iv_star1;
    @ViewInject(R.id.iv_star2)
    ImageView iv_star2;
    @ViewInject(R.id.iv_star3)
    ImageView iv_star3;
    @ViewInject(R.id.iv_star4)
    ImageView iv_star4;
    @ViewInject(R.id.iv_star5)
    ImageView iv_star5;
    @ViewInject(R.id.et_comment)
    EditText et_comment;
    @ViewInject(R.id.iv_commentImg1)
    ImageView iv_commentImg1;
    @ViewInject(R.id.iv_commentImg2)
    ImageView iv_commentImg2;
    @ViewInject(R.id.iv_commentImg3)
    ImageView iv_commentImg3;
    @ViewInject(R.id.iv_commentImg4)
    ImageView iv_commentImg4;
    @ViewInject(R.id.iv_commentImg5)
    ImageView iv_commentImg5;
    /**
     * Read from the "id" intent extra and sent unchanged as the "id" request parameter.
     */
    String id;
    String productImg;
    /**
     * Filled from the text box only when submit is tapped, just before the blank check and upload.
     */
    String comment;
    /**
     * Local file paths returned by the picker, one per slot; each stays null until a picture is
     * chosen for that slot, and unset ones are left out of the upload.
     */
    String commentImage1;
    String commentImage2;
    String commentImage3;
    String commentImage4;
    String commentImage5;
    /**
     * Starts at 1, so a submit without any star tap sends a score of 1.
     */
    int  productScore=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_add_activity);
        // Must run after setContentView, because injection looks the annotated views up in the
        // inflated layout; before it every @ViewInject field is null.
        ViewUtils.inject(this);
        id = getIntent().getStringExtra("id");
        productImg = getIntent().getStringExtra("productImg");
        // Depends on the injected header and image views, so it has to come after the inject call.
        initView();
        iv_star1.setOnClickListener(this);
        iv_star2.setOnClickListener(this);
        iv_star3.setOnClickListener(this);
        iv_star4.setOnClickListener(this);
        iv_star5.setOnClickListener(this);
        tv_head_right.setOnClickListener(this);
        iv_commentImg1.setOnClickListener(this);
        iv_commentImg2.setOnClickListener(this);
        iv_commentImg3.setOnClickListener(this);
        iv_commentImg4.setOnClickListener(this);
        iv_commentImg5.setOnClickListener(this);
        iv_head_left.setOnClickListener(this);
    }

    private void initView() {
        txt_head_title.setText("评价晒单");
        // The header's right-hand text view is the submit button; onClick matches it by its id.
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setText("提交");
        tv_head_right.setTextColor(ContextCompat.getColor(this, R.color.base));
        // The placeholder is shown while the product image loads, and the same image is kept if
        // loading fails.
        Glide.with(this).load(productImg).placeholder(R.mipmap.loding_defult).error(R.mipmap.loding_defult).into(iv_product_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_star1:
                setProductScore(1);
                break;
            case R.id.iv_star2:
                setProductScore(2);
                break;
            case R.id.iv_star3:
                setProductScore(3);
                break;
            case R.id.iv_star4:
                setProductScore(4);
                break;
            case R.id.iv_star5:
                setProductScore(5);
                break;
            case R.id.tv_head_right:
                // The text is read at submit time, not on every edit.
                comment = et_comment.getText().toString();
                // An empty review stops here with a toast and no request; stars and pictures are
                // optional.
                if (StringUtils.isBlank(comment)) {
                    ToastUtils.showShortToast(this, "评价内容不能为空");
                    return;
                }
                upLoad();
                break;
            case R.id.iv_head_left:
                onBackPressed();
                break;
            case R.id.iv_commentImg1:
                // Request codes 6, 66, 666, 6666 and 66666 tell onActivityResult which of the five
                // slots a returned picture belongs to.
                Intent intent1 = new Intent(this, SelectPicActivity.class);
                intent1.putExtra("imgId", com.lannozo.www.R.id.iv_commentImg1);
                intent1.putExtra("function", "keep");
                startActivityForResult(intent1, 6);
                break;
            case R.id.iv_commentImg2:
                Intent intent2 = new Intent(this, SelectPicActivity.class);
                intent2.putExtra("imgId", com.lannozo.www.R.id.iv_commentImg2);
                intent2.putExtra("function", "keep");
                startActivityForResult(intent2, 66);
                break;
            case R.id.iv_commentImg3:
                Intent intent3 = new Intent(this, SelectPicActivity.class);
                intent3.putExtra("imgId", com.lannozo.www.R.id.iv_commentImg1);
                intent3.putExtra("function", "keep");
                startActivityForResult(intent3, 666);
                break;
            case R.id.iv_commentImg4:
                Intent intent4 = new Intent(this, SelectPicActivity.class);
                intent4.putExtra("imgId", com.lannozo.www.R.id.iv_commentImg1);
                intent4.putExtra("function", "keep");
                startActivityForResult(intent4, 6666);
                break;
            case R.id.iv_commentImg5:
                Intent intent5 = new Intent(this, SelectPicActivity.class);
                intent5.putExtra("imgId", com.lannozo.www.R.id.iv_commentImg1);
                intent5.putExtra("function", "keep");
                startActivityForResult(intent5, 66666);
                break;
        }
    }

    /**
     * Lights stars 1 to score and turns the rest off, then stores the score; for example, score 3
     * shows stars 1–3 on and 4–5 off and sets productScore to 3.
     */
    private void setProductScore(int score) {
        switch (score) {
            case 1:
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star1);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star2);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star3);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star4);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star5);
                break;
            case 2:
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star1);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star2);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star3);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star4);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star5);
                break;
            case 3:
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star1);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star2);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star3);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star4);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star5);
                break;
            case 4:
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star1);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star2);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star3);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star4);
                Glide.with(this).load(R.mipmap.bstar_off).into(iv_star5);
                break;
            case 5:
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star1);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star2);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star3);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star4);
                Glide.with(this).load(R.mipmap.bstar_on).into(iv_star5);
                break;
        }
        // Runs after the switch for any value; only 1 to 5 are ever passed here.
        this.productScore=score;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, so that slot keeps its previous picture and path.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The picker returns the chosen file's path under the "photo_path" extra.
            String path = data.getStringExtra("photo_path");
            if (requestCode == 6) {
                Glide.with(this).load(path).placeholder(R.mipmap.loding_defult).into(iv_commentImg1);
                // Slots appear one at a time: picking for slot 1 (code 6) shows it in slot 1,
                // makes slot 2 visible and sets commentImage1.
                iv_commentImg2.setVisibility(View.VISIBLE);
                commentImage1 = path;
            }
            if (requestCode == 66) {
                Glide.with(this).load(path).placeholder(R.mipmap.loding_defult).into(iv_commentImg2);
                iv_commentImg3.setVisibility(View.VISIBLE);
                commentImage2 = path;
            }
            if (requestCode == 666) {
                Glide.with(this).load(path).placeholder(R.mipmap.loding_defult).into(iv_commentImg3);
                iv_commentImg4.setVisibility(View.VISIBLE);
                commentImage3 = path;
            }
            if (requestCode == 6666) {
                Glide.with(this).load(path).placeholder(R.mipmap.loding_defult).into(iv_commentImg4);
                iv_commentImg5.setVisibility(View.VISIBLE);
                commentImage4 = path;
            }
            // The fifth slot is the last one, so no further slot is revealed.
            if (requestCode == 66666) {
                Glide.with(this).load(path).placeholder(R.mipmap.loding_defult).into(iv_commentImg5);
                commentImage5 = path;
            }

        }
    }
    private   void upLoad(){
        HttpParams httpParams=new HttpParams();

        // Each set path becomes a File under its own key; with only slots 1 and 3 filled, the
        // request carries commentImage1 and commentImage3 and nothing else.
        if (StringUtils.isNotBlank(commentImage1)) {
            httpParams.put("commentImage1", new File(commentImage1));
        }
        if (StringUtils.isNotBlank(commentImage2)) {
            httpParams.put("commentImage2", new File(commentImage2));
        }
        if (StringUtils.isNotBlank(commentImage3)) {
            httpParams.put("commentImage3", new File(commentImage3));
        }
        if (StringUtils.isNotBlank(commentImage4)) {
            httpParams.put("commentImage4", new File(commentImage4));
        }
        if (StringUtils.isNotBlank(commentImage5)) {
            httpParams.put("commentImage5", new File(commentImage5));
        }
        // The text, id and score go as plain parameters beside the file parameters; tag(this) ties
        // the request to this activity within OkGo.
        OkGo.post("https://api.shop.example/v5.0/commentAdd.do").tag(this).params("comment", comment).params("id", id).params("productScore",productScore).params(httpParams) .execute(new JsonCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> stringBaseModel, Call call, Response response) {
                // Hides the dialog that onBefore showed when the request started.
                ProgressDialogUtil.hideProgressDialog();
                // Whatever the server put in error_msg is shown as the toast, even on success.
                ToastUtils.showShortToast(CommentAddActivity.this,stringBaseModel.error_msg);
                // RESULT_OK tells the launching list screen, under its request code 33, that the
                // review was posted, and that screen then closes too.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ProgressDialogUtil.hideProgressDialog();
                // On failure the screen stays open, so the user can tap submit again with the same
                // inputs.
                ToastUtils.showShortToast(CommentAddActivity.this,e.getMessage());
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // Upload progress is only logged; the dialog shows no percentage.
                LogUtil.Log("progress:"+progress);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // onBefore runs before the request is sent, so the dialog covers the whole upload
                // until onSuccess or onError hides it.
                ProgressDialogUtil.showProgressDialog(CommentAddActivity.this,"上传中");
            }
        });
    }
}
