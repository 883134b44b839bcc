/*
 * Binds product comments to ListView rows, each showing the commenter's name, two dates, the
 * comment text, a circular avatar, a five-star score and up to five photos. getView inflates a row
 * only when no recycled one is offered and keeps its child views in a ViewHolder stored as the
 * row's tag. It then refills the row from the Comment at that position. getView and setStar reset
 * the photo and star slots before filling them. Tapping a photo hands its index and the comment's
 * whole photo list to the listener given to setOnItemClickListener.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.CommentModel;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * @ClassName: CommentListAdapter
 */
public class CommentListAdapter extends BaseAdapter {

    private String TAG = CommentListAdapter.class.getSimpleName();
    /**
     * Holds the caller's list itself, so getCount and getView read its current contents; the
     * ListView picks up changes after notifyDataSetChanged.
     */
    private ArrayList<CommentModel.Comment> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Stays null until setOnItemClickListener is called; each photo listener reads it at tap time,
     * so a listener set after rows are bound still receives taps.
     */
    private OnItemClickListener itemClickListener;
    private CommentModel commentModel;

    public CommentListAdapter(Context context, ArrayList<CommentModel.Comment> list, CommentModel commentModel) {
        this.list = list;
        this.context = context;
        this.commentModel = commentModel;
        // Built once from the context and reused for every row that has to be inflated.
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
        // The row position doubles as the id, so ids follow positions rather than particular
        // comments.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means the ListView has no recycled row to offer; otherwise the view was
        // built here earlier and its tag already holds the ViewHolder, which saves the
        // findViewById lookups.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.comment_list_item, null);
            holder = new ViewHolder();

            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.iv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
            holder.iv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
            holder.iv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
            holder.iv_star4 = (ImageView) view.findViewById(R.id.iv_star4);
            holder.iv_star5 = (ImageView) view.findViewById(R.id.iv_star5);
            holder.tv_comment_img1 = (ImageView) view.findViewById(R.id.tv_comment_img1);
            holder.tv_comment_img2 = (ImageView) view.findViewById(R.id.tv_comment_img2);
            holder.tv_comment_img3 = (ImageView) view.findViewById(R.id.tv_comment_img3);
            holder.tv_comment_img4 = (ImageView) view.findViewById(R.id.tv_comment_img4);
            holder.tv_comment_img5 = (ImageView) view.findViewById(R.id.tv_comment_img5);
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tv_comment_date = (TextView) view.findViewById(R.id.tv_comment_date);
            holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            holder.tv_buy_date = (TextView) view.findViewById(R.id.tv_buy_date);
            holder.ll_pic1 = (LinearLayout) view.findViewById(R.id.ll_pic1);
            holder.ll_pic2 = (LinearLayout) view.findViewById(R.id.ll_pic2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so the photo click listeners below can capture this row's comment.
        final CommentModel.Comment info = list.get(position);
        // The text fields are set on every bind, so a recycled row shows the new comment's text.
        holder.tv_user_name.setText(info.getUserName());

        holder.tv_comment_date.setText(info.getTime());
        holder.tv_comment.setText(info.getComment());
        holder.tv_buy_date.setText(info.getBuyTime());
        // The avatar is cropped to a circle, with mine_admin shown while loading and when the URL
        // fails; dontAnimate skips the cross-fade from the placeholder.
        Glide.with(context)
                .load(info.getUserLogo())
                .dontAnimate()
                .placeholder(R.mipmap.mine_admin)
                .error(R.mipmap.mine_admin)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(holder.iv_head);

        // No reset is needed here, since setStar clears all five stars itself.
        setStar(holder, info.getProductScore());
        // Photos are shown only for a non-null, non-empty list; otherwise both photo rows are set
        // GONE so they take no space.
        if (info.getCommentImgs()!=null&&info.getCommentImgs().size()>0){
            // A recycled row may still have the rows and slots an earlier comment hid.
            holder.ll_pic1.setVisibility(View.VISIBLE);
            holder.ll_pic2.setVisibility(View.VISIBLE);
            // The five photo slots in display order, so one loop can reset them.
            for (ImageView img : new ImageView[]{holder.tv_comment_img1, holder.tv_comment_img2, holder.tv_comment_img3, holder.tv_comment_img4, holder.tv_comment_img5}) {
                img.setVisibility(View.VISIBLE);
            }
            // Called after every slot is made visible, because setCommentImg only hides slots and
            // never shows them.
            setCommentImg(holder, info.getCommentImgs());
        }else {
            holder.ll_pic1.setVisibility(View.GONE);
            holder.ll_pic2.setVisibility(View.GONE);
        }

        // Slot i gets a listener only when the list has more than i photos, so with three photos
        // slots 1 to 3 report indexes 0, 1 and 2. The listener receives the tapped view, that
        // index and the full photo list.
        if (info.getCommentImgs()!=null&&info.getCommentImgs().size()>0) {
            holder.tv_comment_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, 0, info.getCommentImgs());
                    }
                }
            });
        }

        if (info.getCommentImgs()!=null&&info.getCommentImgs().size()>1) {
            holder.tv_comment_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, 1, info.getCommentImgs());
                    }
                }
            });
        }
        if (info.getCommentImgs()!=null&&info.getCommentImgs().size()>2) {
            holder.tv_comment_img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, 2, info.getCommentImgs());
                    }
                }
            });
        }
        if (info.getCommentImgs()!=null&&info.getCommentImgs().size()>3) {
            holder.tv_comment_img4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, 3, info.getCommentImgs());
                    }
                }
            });
        }
        if (info.getCommentImgs()!=null&&info.getCommentImgs().size()>4) {
            holder.tv_comment_img5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, 4, info.getCommentImgs());
                    }
                }
            });
        }

        return view;
    }


    /**
     * The score arrives as a string, and only "1" to "5" have an effect. All five stars are first
     * loaded with bstar_off, as a recycled row may still show an earlier score; then the first N
     * are loaded with star_on, so for "3" stars 1 to 3 are on and stars 4 and 5 off. Any other
     * value, including null, leaves all five off.
     */
    public void setStar(ViewHolder holder, String star) {
        Glide.with(context).load(R.mipmap.bstar_off).into(holder.iv_star1);
        Glide.with(context).load(R.mipmap.bstar_off).into(holder.iv_star2);
        Glide.with(context).load(R.mipmap.bstar_off).into(holder.iv_star3);
        Glide.with(context).load(R.mipmap.bstar_off).into(holder.iv_star4);
        Glide.with(context).load(R.mipmap.bstar_off).into(holder.iv_star5);
        if ("1".equals(star)) {
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star1);
        } else if ("2".equals(star)) {
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star1);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star2);
        } else if ("3".equals(star)) {
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star1);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star2);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star3);
        } else if ("4".equals(star)) {
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star1);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star2);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star3);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star4);
        } else if ("5".equals(star)) {
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star1);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star2);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star3);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star4);
            Glide.with(context).load(R.mipmap.star_on).into(holder.iv_star5);
        }
    }

    /**
     * Loads the first N URLs into slots 1 to N and hides what the count leaves empty: slots 2 and
     * 3 are set INVISIBLE, keeping their space, and ll_pic2 is set GONE for one to three photos,
     * while for four only slot 5 is made INVISIBLE. For example, two photos fill slots 1 and 2,
     * leave slot 3 as an empty gap and drop ll_pic2. Only lists of one to five entries match a
     * branch; getView calls this only with a non-empty list.
     */
    public void setCommentImg(ViewHolder holder, List<String> commentImgs) {
        if (commentImgs.size() == 1) {
            Glide.with(context).load(commentImgs.get(0).toString()).into(holder.tv_comment_img1);
            holder.tv_comment_img2.setVisibility(View.INVISIBLE);
            holder.tv_comment_img3.setVisibility(View.INVISIBLE);
            holder.ll_pic2.setVisibility(View.GONE);
        } else if (commentImgs.size() == 2) {
            Glide.with(context).load(commentImgs.get(0).toString()).into(holder.tv_comment_img1);
            Glide.with(context).load(commentImgs.get(1).toString()).into(holder.tv_comment_img2);
            holder.tv_comment_img3.setVisibility(View.INVISIBLE);
            holder.ll_pic2.setVisibility(View.GONE);
        } else if (commentImgs.size() == 3) {
            Glide.with(context).load(commentImgs.get(0).toString()).into(holder.tv_comment_img1);
            Glide.with(context).load(commentImgs.get(1).toString()).into(holder.tv_comment_img2);
            Glide.with(context).load(commentImgs.get(2).toString()).into(holder.tv_comment_img3);
            holder.ll_pic2.setVisibility(View.GONE);
        } else if (commentImgs.size() == 4) {
            Glide.with(context).load(commentImgs.get(0).toString()).into(holder.tv_comment_img1);
            Glide.with(context).load(commentImgs.get(1).toString()).into(holder.tv_comment_img2);
            Glide.with(context).load(commentImgs.get(2).toString()).into(holder.tv_comment_img3);
            Glide.with(context).load(commentImgs.get(3).toString()).into(holder.tv_comment_img4);
            holder.tv_comment_img5.setVisibility(View.INVISIBLE);
        } else if (commentImgs.size() == 5) {
            Glide.with(context).load(commentImgs.get(0).toString()).into(holder.tv_comment_img1);
            Glide.with(context).load(commentImgs.get(1).toString()).into(holder.tv_comment_img2);
            Glide.with(context).load(commentImgs.get(2).toString()).into(holder.tv_comment_img3);
            Glide.with(context).load(commentImgs.get(3).toString()).into(holder.tv_comment_img4);
            Glide.with(context).load(commentImgs.get(4).toString()).into(holder.tv_comment_img5);
        }
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row, not on every bind.
     */
    private class ViewHolder {
        ImageView iv_head;
        ImageView iv_star1;
        ImageView iv_star2;
        ImageView iv_star3;
        ImageView iv_star4;
        ImageView iv_star5;
        ImageView tv_comment_img1;
        ImageView tv_comment_img2;
        ImageView tv_comment_img3;
        ImageView tv_comment_img4;
        ImageView tv_comment_img5;
        TextView tv_user_name;
        TextView tv_comment_date;
        TextView tv_comment;
        TextView tv_buy_date;
        LinearLayout ll_pic1;
        LinearLayout ll_pic2;
    }

    /**
     * position is the 0-based index of the tapped photo within list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<String> list);
    }

    /**
     * Replaces any earlier listener; passing null stops photo taps from being reported.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
