/*
 * Feeds a RecyclerView with one header row followed by one row per product. The header, at
 * position 0, holds an auto-turning banner built from the banner list and a horizontal strip of
 * product types backed by a lazily made RVProductTypeAdapter. It also holds up to three promo
 * images from the top list, whose taps open a product list, goods detail or shop detail screen.
 * Every later position maps to the product list shifted by one. Product rows size their picture to
 * half the screen width at the bitmap's aspect ratio and open goods detail on tap. The lists are
 * kept by reference, not copied.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lannozo.www.R;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.activity.ProductListActivity;
import com.lannozo.www.activity.ShopDetailActivity;
import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.HomePageTop4ListModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.bean.TzmProductTypeModel;
import com.lannozo.www.fragment.HomesFragment;
import com.lannozo.www.holderview.NetworkImageHolderView;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.widget.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomesFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "HomesFragmentAdapter";
    private LayoutInflater layoutInflater;
    private Context mc;
    private ArrayList imageurl;
    List<HomeBannerBean> mbannerBeanList;
    List<HomePageTop4ListModel> mhomePageTop4List;
    List<Integer> mHeight;
    ArrayList<TzmProductTypeModel> productTypeList;

    List<ProductModel> mproductlist; //  底部商品list


    /**
     * Stores the given lists as they are. mhomePageTop4List and productTypeList are read at header
     * bind with no null check. mproductlist may be null, in which case getItemCount reports only
     * the header, so no product row is ever bound.
     */
    public HomesFragmentAdapter(Context mc, List<HomeBannerBean> bannerBeanList, List<HomePageTop4ListModel> top4List, List<ProductModel> productlist, ArrayList<TzmProductTypeModel> productTypeList) {
        this.mc = mc;
        this.mbannerBeanList = bannerBeanList;
        mproductlist = productlist;
        mhomePageTop4List = top4List;
        layoutInflater = LayoutInflater.from(mc);
        mHeight = new ArrayList<>();
        this.productTypeList = productTypeList;

    }

    /**
     * 0 marks the header row and 1 a product row. getItemViewType returns only these two values,
     * and only position 0 gets the header type.
     */
    public static final int TYPE_ITEM_HEARD = 0;  //header
    public static final int TYPE_ITEM_CONTENT = 1;  //content

    @Override
    public int getItemViewType(int position) {
        if (isOneHeard(position)) {
            return TYPE_ITEM_HEARD;
        }
        return TYPE_ITEM_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header rows inflate banner_homefragment and product rows inflate
        // home_product_detail_item, each given the parent's layout params without being attached
        // yet.
        if (viewType == TYPE_ITEM_HEARD) {
            return new HeardViewHolder(layoutInflater.inflate(R.layout.banner_homefragment, parent, false));
        } else if (viewType == TYPE_ITEM_CONTENT) {
            return new ContentViewHolder(layoutInflater.inflate(R.layout.home_product_detail_item, parent, false));
        }

        // Not reached for this adapter's own items, since getItemViewType yields only
        // TYPE_ITEM_HEARD or TYPE_ITEM_CONTENT.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Header bind casts the item's layout params to StaggeredGridLayoutManager's, so the
        // RecyclerView must use that layout manager or the cast throws. Full span makes the header
        // cover every column.
        if (holder instanceof HeardViewHolder) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);

            HeardViewHolder vh = (HeardViewHolder) holder;
            // Rebuilds the banner pages on every header bind, with one NetworkImageHolderView per
            // banner bean and the two indicator drawables as page dots aligned right.
            vh.convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, mbannerBeanList).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setPageIndicator(new int[]{R.mipmap.dian2, R.mipmap.dianshi});//设置显示圆点
            // Auto-flips pages every 5000 ms, and this is called again each time the header is
            // rebound.
            vh.convenientBanner.startTurning(5000);

            //        滚动商品列表
            if (adapter == null) {
                // Built only on the first header bind; later binds reuse the same instance, which
                // was given the productTypeList reference.
                adapter = new RVProductTypeAdapter(mc, productTypeList);
            }
            // A fresh horizontal LinearLayoutManager is set on each bind so the type strip scrolls
            // sideways.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mc);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vh.rv.setLayoutManager(linearLayoutManager);

            vh.rv.setAdapter(adapter);

            // The listener is replaced on every bind. A tap looks up the tapped type, parses its
            // pid with Integer.parseInt (a non-numeric pid throws NumberFormatException at tap
            // time) and opens ProductListActivity with subTypeId and the type name as title.
            adapter.setOnItemClickListener(new RVProductTypeAdapter.onItemRVClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    TzmProductTypeModel model = productTypeList.get(position);
                    Intent intent = new Intent(mc, ProductListActivity.class);
                    intent.putExtra("subTypeId", Integer.parseInt(model.pid));
                    intent.putExtra("title", model.name);
                    mc.startActivity(intent);
                }
            });
            // Only the first three entries of mhomePageTop4List are read, each driving one image.
            // The three size checks run in order and each later one widens visibility. For
            // example, with two entries the first block shows im1 and hides im2 and im3, then the
            // second block shows im2, so im3 stays hidden. With an empty list these images'
            // visibility and listeners are not touched here.
            if (mhomePageTop4List.size() > 0) {
                vh.im1.setVisibility(View.VISIBLE);
                vh.im2.setVisibility(View.GONE);
                vh.im3.setVisibility(View.GONE);
                // Loads the image with rounded corners of radius 15 and zero margin.
                Glide.with(mc).load(mhomePageTop4List.get(0).image).bitmapTransform(new RoundedCornersTransformation(mc, 15, 0)).into(vh.im1);
                // The entry's type picks the destination. "1" opens ProductListActivity, adding
                // subTypeId only when typeId is non-empty. "2" opens it with an int typeId and the
                // title. "3" opens GoodsDetailActivity with an int id. "4" opens
                // ShopDetailActivity with typeId passed as a String plus the title. A blank or
                // other type sets no listener here. Every listener reads the list entry when
                // tapped, not when bound.
                if (StringUtils.isNotBlank(mhomePageTop4List.get(0).type) && mhomePageTop4List.get(0).type.equals("1")) {
                    vh.im1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ProductListActivity.class);
                            if (!TextUtils.isEmpty(mhomePageTop4List.get(0).typeId))
                                intent.putExtra("subTypeId", Integer.parseInt(mhomePageTop4List.get(0).typeId));
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(0).type) && mhomePageTop4List.get(0).type.equals("2")) {
                    vh.im1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ProductListActivity.class);
                            // typeId is parsed only on tap, so a non-numeric value throws
                            // NumberFormatException at that point.
                            intent.putExtra("typeId", Integer.parseInt(mhomePageTop4List.get(0).typeId));
                            intent.putExtra("title", mhomePageTop4List.get(0).title);
                            mc.startActivity(intent);
                        }
                    });

                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(0).type) && mhomePageTop4List.get(0).type.equals("3")) {
                    vh.im1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, GoodsDetailActivity.class);
                            intent.putExtra("id", Integer.parseInt(mhomePageTop4List.get(0).typeId));
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(0).type) && mhomePageTop4List.get(0).type.equals("4")) {
                    vh.im1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ShopDetailActivity.class);
                            intent.putExtra("id", mhomePageTop4List.get(0).typeId);
                            intent.putExtra("title", mhomePageTop4List.get(0).title);
                            mc.startActivity(intent);
                        }
                    });
                }
            }
            // Same mapping for the second entry and im2, except that type "1" also passes the
            // title and type "2" logs typeId and title before opening.
            if (mhomePageTop4List.size() > 1) {
                vh.im1.setVisibility(View.VISIBLE);
                vh.im2.setVisibility(View.VISIBLE);
                vh.im3.setVisibility(View.GONE);
                Glide.with(mc).load(mhomePageTop4List.get(1).image).bitmapTransform(new RoundedCornersTransformation(mc, 15, 0)).into(vh.im2);
                if (StringUtils.isNotBlank(mhomePageTop4List.get(1).type) && mhomePageTop4List.get(1).type.equals("2")) {
                    vh.im2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ProductListActivity.class);
                            Log.e(TAG, "onClick: " + mhomePageTop4List.get(1).typeId + "   --" + mhomePageTop4List.get(1).title);
                            intent.putExtra("typeId", Integer.parseInt(mhomePageTop4List.get(1).typeId));
                            intent.putExtra("title", mhomePageTop4List.get(1).title);
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(1).type) && mhomePageTop4List.get(1).type.equals("1")) {
                    vh.im2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ProductListActivity.class);
                            if (!TextUtils.isEmpty(mhomePageTop4List.get(1).typeId))
                                intent.putExtra("subTypeId", Integer.parseInt(mhomePageTop4List.get(1).typeId));
                            intent.putExtra("title", mhomePageTop4List.get(1).title);
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(1).type) && mhomePageTop4List.get(1).type.equals("3")) {
                    vh.im2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, GoodsDetailActivity.class);
                            intent.putExtra("id", Integer.parseInt(mhomePageTop4List.get(1).typeId));
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(1).type) && mhomePageTop4List.get(1).type.equals("4")) {
                    vh.im2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ShopDetailActivity.class);
                            intent.putExtra("id", mhomePageTop4List.get(1).typeId);
                            intent.putExtra("title", mhomePageTop4List.get(1).title);
                            mc.startActivity(intent);
                        }
                    });
                }

            }
            // The third entry drives im3 with the same mapping as the second.
            if (mhomePageTop4List.size() > 2) {
                vh.im1.setVisibility(View.VISIBLE);
                vh.im2.setVisibility(View.VISIBLE);
                vh.im3.setVisibility(View.VISIBLE);
                Glide.with(mc).load(mhomePageTop4List.get(2).image).bitmapTransform(new RoundedCornersTransformation(mc, 15, 0)).into(vh.im3);
                if (StringUtils.isNotBlank(mhomePageTop4List.get(2).type) && mhomePageTop4List.get(2).type.equals("1")) {
                    vh.im3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ProductListActivity.class);
                            if (!TextUtils.isEmpty(mhomePageTop4List.get(2).typeId))
                                intent.putExtra("subTypeId", Integer.parseInt(mhomePageTop4List.get(2).typeId));
                            intent.putExtra("title", mhomePageTop4List.get(2).title);
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(2).type) && mhomePageTop4List.get(2).type.equals("2")) {
                    vh.im3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ProductListActivity.class);
                            intent.putExtra("typeId", Integer.parseInt(mhomePageTop4List.get(2).typeId));
                            intent.putExtra("title", mhomePageTop4List.get(2).title);
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(2).type) && mhomePageTop4List.get(2).type.equals("3")) {
                    vh.im3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, GoodsDetailActivity.class);
                            intent.putExtra("id", Integer.parseInt(mhomePageTop4List.get(2).typeId));
                            mc.startActivity(intent);
                        }
                    });
                } else if (StringUtils.isNotBlank(mhomePageTop4List.get(2).type) && mhomePageTop4List.get(2).type.equals("4")) {
                    vh.im3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mc, ShopDetailActivity.class);
                            intent.putExtra("id", mhomePageTop4List.get(2).typeId);
                            intent.putExtra("title", mhomePageTop4List.get(2).title);
                            mc.startActivity(intent);
                        }
                    });
                }
            }

        } else if (holder instanceof ContentViewHolder) {
            // Position 0 is the header, so product rows are offset by one; for example, position 3
            // binds mproductlist.get(2).
            final ProductModel info = mproductlist.get(position - 1);

            // lp and size are captured by the Glide callback below, which fills them once the
            // bitmap arrives.
            final ViewGroup.LayoutParams lp = ((ContentViewHolder) holder).iv_picture.getLayoutParams();
            final int size[] = new int[2];

            // Name, price and the self-support tag are set at bind, so a recycled row never keeps
            // the previous product's and a picture that fails to load still leaves them. Both
            // branches set visibility and text because holders are recycled. Only the "1" case
            // pads the name with leading spaces.
            if (StringUtils.isNotBlank(info.selfSupport) && info.selfSupport.equals("1")) {
                ((ContentViewHolder) holder).tv_selfSupport.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder).tv_name.setText("          " + info.name);
            } else {
                ((ContentViewHolder) holder).tv_selfSupport.setVisibility(View.GONE);
                ((ContentViewHolder) holder).tv_name.setText(info.name);
            }
            ((ContentViewHolder) holder).tv_price.setText("￥" + info.price);
            // The row remembers its product, so a late answer for one it showed before is dropped.
            holder.itemView.setTag(info);

            // The first load fetches a raw bitmap only to learn its dimensions. The ImageView
            // itself is filled by a second load once the target height is known.
            Glide.with(mc).load(info.image).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (holder.itemView.getTag() != info) {
                        return;
                    }
                    size[0] = resource.getWidth();
                    size[1] = resource.getHeight();
                    // Reads the static HomesFragment.metrics, which must already hold display
                    // metrics. Height keeps the bitmap's aspect ratio using integer division: a
                    // 1080 px screen gives width 540, and a 400×600 bitmap then gives height
                    // 540*600/400 = 810.
                    lp.width = HomesFragment.metrics.widthPixels / 2; // 按照需求定义控件的高度和宽度
                    lp.height = lp.width * size[1] / size[0];
                    ((ContentViewHolder) holder).iv_picture.setLayoutParams(lp);

                    // The layout params are applied before this load so the view already has its
                    // final size. If the load fails, loding_defult is shown.
                    Glide.with(mc).load(info.image).error(R.mipmap.loding_defult).into(((ContentViewHolder) holder).iv_picture);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On failure, only a row still showing this product gets the default picture,
                    // and its layout params keep whatever size they last had.
                    if (holder.itemView.getTag() == info) {
                        ((ContentViewHolder) holder).iv_picture.setImageResource(R.mipmap.loding_defult);
                    }
                }
            });

            // A tap opens goods detail with the product id. activityId is added as an int only
            // when non-empty, and a non-numeric value throws NumberFormatException on tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mc, GoodsDetailActivity.class);
                    intent.putExtra("id", info.id);
                    if (!TextUtils.isEmpty(info.activityId))
                        intent.putExtra("activityId", Integer.parseInt(info.activityId));
                    mc.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per product, so 10 products give 11 items; a null product list
        // still yields the header alone.
        return mproductlist != null ? mproductlist.size() + 1 : 1;
    }

    /**
     * 判断该位置是不是第一条轮播图
     */
    public boolean isOneHeard(int position) {
        return 0 == position;
    }

    /**
     * 轮播
     */
    public static class HeardViewHolder extends RecyclerView.ViewHolder {
        PercentLinearLayout percentLinearLayout;
        PercentLinearLayout mpercentLinearLayout;
        RecyclerView rv;
        ImageView im1, im2, im3;

        /**
         * Static, so it is shared by every HeardViewHolder of every adapter. Each new header
         * holder overwrites it with its own banner view, and header bind reads it through vh.
         */
        public static ConvenientBanner<HomeBannerBean> convenientBanner;

        public HeardViewHolder(View itemView) {
            super(itemView);
            percentLinearLayout = (PercentLinearLayout) itemView.findViewById(R.id.heard_layout);
            mpercentLinearLayout = (PercentLinearLayout) itemView.findViewById(R.id.pr_c_product);
            convenientBanner = (ConvenientBanner<HomeBannerBean>) itemView.findViewById(R.id.banner_homesfragment);
            im1 = (ImageView) itemView.findViewById(R.id.im_1);
            im2 = (ImageView) itemView.findViewById(R.id.im_2);
            im3 = (ImageView) itemView.findViewById(R.id.im_3);
            rv = (RecyclerView) itemView.findViewById(R.id.rv_homeProductItem);
        }
    }

    RVProductTypeAdapter adapter;

    /**
     * 首页商品item
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_picture;
        TextView tv_name;
        TextView tv_price;
        TextView tv_selfSupport;

        /**
         * Looks up the product row's picture, name, price and self-support views once, so bind can
         * use them directly.
         */
        public ContentViewHolder(View view) {
            super(view);
            iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_selfSupport = (TextView) view.findViewById(R.id.tv_selfSupport);
        }
    }

}
