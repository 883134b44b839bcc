/*
 * Binds product comments to the rows of a product-detail comment list: commenter name, text, round
 * avatar, a rating bar, up to four photos and an optional shop reply. getView inflates a row only
 * when the ListView offers no recycled one, keeping its child views in a ViewHolder stored as the
 * tag. It then rebinds the row from the Comment at that position. Each photo slot and the reply
 * block is either filled or hidden on every bind. The adapter sets no click listeners.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.CommentModel;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.widget.FlexibleRatingBar;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GoodsDetailCommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list itself, read on every getCount and getView call.
     */
    private ArrayList<CommentModel.Comment> list;

    public GoodsDetailCommentAdapter(Context context, ArrayList<CommentModel.Comment> list) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_goods_detail_comment, null);
            holder = new ViewHolder();
            // The fields map to ids in item_goods_detail_comment; the rating bar is found under
            // rb_productScore.
            holder.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            holder.iv_userLogo = (ImageView) view.findViewById(R.id.iv_userLogo);
            holder.flexibleRatingBar = (FlexibleRatingBar) view.findViewById(R.id.rb_productScore);
            holder.iv_commentImg1 = (ImageView) view.findViewById(R.id.iv_commentImg1);
            holder.iv_commentImg2 = (ImageView) view.findViewById(R.id.iv_commentImg2);
            holder.iv_commentImg3 = (ImageView) view.findViewById(R.id.iv_commentImg3);
            holder.iv_commentImg4 = (ImageView) view.findViewById(R.id.iv_commentImg4);
            holder.al_reply = (AutoLinearLayout) view.findViewById(R.id.al_reply);
            holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CommentModel.Comment comment = list.get(position);
        holder.tv_userName.setText(comment.getUserName());
        holder.tv_comment.setText(comment.getComment());
        // The avatar is cropped to a circle, with mine_admin shown while loading and on failure;
        // dontAnimate skips the cross-fade from the placeholder.
        Glide.with(context)
                .load(comment.getUserLogo())
                .dontAnimate()
                .placeholder(R.mipmap.mine_admin)
                .error(R.mipmap.mine_admin)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(holder.iv_userLogo);

        // The score arrives as text and is parsed to a float, so "4" sets a rating of 4.0 and
        // "3.5" passes 3.5. Text that does not parse is logged through printStackTrace, and the
        // bar is not set for this bind.
        try {
            holder.flexibleRatingBar.setRating(Float.valueOf(comment.getProductScore()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Slot i (counting from 1) shows photo i-1 when the list has more than i-1 entries and is
        // otherwise set INVISIBLE, which keeps its space. With two photos, slots 1 and 2 load them
        // and slots 3 and 4 stay empty gaps. Entries after the fourth are not shown, and
        // loding_defult stands in while loading and on failure.
        if (comment.getCommentImgs().size()>0){
            holder.iv_commentImg1.setVisibility(View.VISIBLE);
            Glide.with(context).load(comment.getCommentImgs().get(0))
                    .placeholder(R.mipmap.loding_defult)
                    .error(R.mipmap.loding_defult)
                    .into(holder.iv_commentImg1);
        }else {
            holder.iv_commentImg1.setVisibility(View.INVISIBLE);
        }
        if (comment.getCommentImgs().size()>1){
            holder.iv_commentImg2.setVisibility(View.VISIBLE);
            Glide.with(context).load(comment.getCommentImgs().get(1))
                    .placeholder(R.mipmap.loding_defult)
                    .error(R.mipmap.loding_defult)
                    .into(holder.iv_commentImg2);
        }else {
            holder.iv_commentImg2.setVisibility(View.INVISIBLE);
        }
        if (comment.getCommentImgs().size()>2){
            holder.iv_commentImg3.setVisibility(View.VISIBLE);
            Glide.with(context).load(comment.getCommentImgs().get(2))
                    .placeholder(R.mipmap.loding_defult)
                    .error(R.mipmap.loding_defult)
                    .into(holder.iv_commentImg3);
        }else {
            holder.iv_commentImg3.setVisibility(View.INVISIBLE);
        }
        if (comment.getCommentImgs().size()>3){
            holder.iv_commentImg4.setVisibility(View.VISIBLE);
            Glide.with(context).load(comment.getCommentImgs().get(3))
                    .placeholder(R.mipmap.loding_defult)
                    .error(R.mipmap.loding_defult)
                    .into(holder.iv_commentImg4);
        }else {
            holder.iv_commentImg4.setVisibility(View.INVISIBLE);
        }

        // The reply block is made visible and filled, with a fixed prefix, only when
        // StringUtils.isBlank says the reply has content; otherwise it is hidden, so a recycled
        // row does not keep an earlier comment's reply.
        if (!StringUtils.isBlank(comment.getReplyContent())) {
            holder.al_reply.setVisibility(View.VISIBLE);
            holder.tv_reply.setText("掌柜回复：" + comment.getReplyContent());
        }else {
            holder.al_reply.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Caches the child views found when a row is inflated, so rebinding a recycled row needs no
     * findViewById calls.
     */
    private class ViewHolder {
        TextView tv_userName;
        TextView tv_comment;
        ImageView iv_userLogo;
        FlexibleRatingBar flexibleRatingBar;
        ImageView iv_commentImg1;
        ImageView iv_commentImg2;
        ImageView iv_commentImg3;
        ImageView iv_commentImg4;
        AutoLinearLayout al_reply;
        TextView tv_reply;
    }


}
