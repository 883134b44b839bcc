/*
 * Fills review rows for a ListView from UserCommentModel items. The reviewer's name and avatar
 * come from one InfoCenterBean shared by every row. Rows are recycled, so each call sets every
 * star and photo slot again rather than relying on what the row showed before.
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
import com.lannozo.www.bean.InfoCenterBean;
import com.lannozo.www.bean.UserCommentModel;

import java.util.List;

/**
 * The user's reviews: who wrote them (when the profile is known), the product, stars, text, time
 * and up to five photos.
 */
public class UserCommentAdapter extends BaseAdapter {

    /**
     * Photo slots are filled in order from commentImgs; a review with more than five photos shows
     * only the first five.
     */
    private static final int[] IMGS = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5};
    /**
     * A star is lit when its index is below the parsed score.
     */
    private static final int[] STARS = {R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5};
    private Context context;
    private List<UserCommentModel> list;
    private InfoCenterBean userInfo;

    public UserCommentAdapter(Context context, List<UserCommentModel> list, InfoCenterBean userInfo) {
        this.context = context;
        this.list = list;
        this.userInfo = userInfo;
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.user_comment_item, parent, false);
        }
        UserCommentModel comment = list.get(position);
        // With a null profile the name and avatar are never set, so every row keeps the layout's
        // own contents.
        if (userInfo != null) {
            ((TextView) view.findViewById(R.id.tv_user_name)).setText(userInfo.name);
            Glide.with(context).load(userInfo.image).error(R.mipmap.mine_admin).into((ImageView) view.findViewById(R.id.iv_user_logo));
        }
        ((TextView) view.findViewById(R.id.tv_product_name)).setText(comment.productName);
        // A failed product image load shows loding_defult, just as a failed avatar load shows
        // mine_admin.
        Glide.with(context).load(comment.productImage).error(R.mipmap.loding_defult).into((ImageView) view.findViewById(R.id.iv_product_img));
        ((TextView) view.findViewById(R.id.tv_comment)).setText(comment.comment);
        ((TextView) view.findViewById(R.id.tv_time)).setText(comment.time);
        int score = 0;
        // A null or non-numeric productScore makes parseInt throw NumberFormatException and counts
        // as 0, so all stars go off.
        try {
            score = Integer.parseInt(comment.productScore);
        } catch (NumberFormatException e) {
            score = 0;
        }
        // For example, score 3 lights stars 1 to 3 and dims 4 and 5. A score above 5 lights all of
        // them, and a negative one lights none.
        for (int i = 0; i < STARS.length; i++) {
            ((ImageView) view.findViewById(STARS[i])).setImageResource(i < score ? R.mipmap.bstar_on : R.mipmap.bstar_off);
        }
        for (int i = 0; i < IMGS.length; i++) {
            ImageView img = (ImageView) view.findViewById(IMGS[i]);
            // Each slot is set visible or gone on every call, so a recycled row never shows the
            // photos of the review it held before. For example, two photos show slots 1 and 2 and
            // hide 3 to 5.
            if (comment.commentImgs != null && i < comment.commentImgs.size()) {
                img.setVisibility(View.VISIBLE);
                Glide.with(context).load(comment.commentImgs.get(i)).error(R.mipmap.loding_defult).into(img);
            } else {
                img.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
