/*
 * Drives a RecyclerView whose position 0 is one full-width header and whose later positions are
 * product cards taken from productlist, shifted by one. The header hosts a banner and several
 * sections, and each section gets a child adapter over one of the lists passed to the constructor.
 * Some child adapters are kept in fields and reused when the header is bound again, while others
 * are rebuilt on every bind. Tapping a label fetches that label's products over the network, and
 * tapping a type swaps the sub-type grid. Each card is sized to half the screen width once Glide
 * reports the picture's dimensions.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lannozo.www.R;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.LabelBucketListModel;
import com.lannozo.www.bean.ProductAreaTypeModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.bean.TzmProductTypeModel;
import com.lannozo.www.bean.UserFootByProductModel;
import com.lannozo.www.fragment.Homes2_0Fragment;
import com.lannozo.www.holderview.NetworkImageHolderView;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/***
 *  2.0 首页的Adapter
 */
public class HomesFragment2_0Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for position 0, the header.
     */
    public static final int TYPE_ITEM_HEARD = 0;
    /**
     * View type for every card after the header.
     */
    public static final int TYPE_ITEM_CONTENT = 1;
    /**
     * Child adapters for the header sections. Those built behind a null check are made once and
     * reused on later header binds. The origin, hot and viewed adapters are rebuilt on every bind,
     * and the sub-type adapter is rebuilt on every type change.
     */
    ProductAreaTypeAdapter adapterPAT;
    LabelBucketListAdapter adapterLBL;
    NewUserProductAdapter adapterNUP;
    ProductTypeListAdapter adapterPT;
    OriginProductAdapter adapterOP;
    OriginProductAdapter adapterHBP;
    OriginProductAdapter adapterHDP;
    OriginProductAdapter adapterHMP;
    FootProductAdapter adapterFP;
    LabelBucketListAdapter adapterPLBL;
    ProductSunTypeAdapter adapterPST;
    LabelProductAdapter adapterLP;
    private String TAG = "Homes2.0FragmentAdapter";
    List<Integer> mHeight;
    private Context mc;
    private LayoutInflater layoutInflater;
    private List<HomeBannerBean> mbannerBeanList = new ArrayList<>();
    private List<ProductAreaTypeModel> productAreaTypeList = new ArrayList<>();
    private List<ProductModel> productlist = new ArrayList<>();
    private List<LabelBucketListModel> labelList = new ArrayList<>();
    /**
     * Refilled in place by updateLabelProduct, so adapterLP, which holds this same list object,
     * sees the new products.
     */
    private List<ProductModel> labelProductList = new ArrayList<>();
    private List<ProductModel> newUserProductList = new ArrayList<>();
    private List<TzmProductTypeModel> productTypeList = new ArrayList<>();
    private List<ProductModel> originProductList = new ArrayList<>();
    private List<ProductModel> hotBuyProductList = new ArrayList<>();
    private List<ProductModel> hotDiscountProductList = new ArrayList<>();
    private List<ProductModel> hotMarketProductList = new ArrayList<>();
    private List<UserFootByProductModel> viewedProductList = new ArrayList<>();
    private List<LabelBucketListModel> productLabelList = new ArrayList<>();
    /**
     * Declared without a type argument.
     */
    private ArrayList imageurl;

    /**
     * Keeps each list by reference, so the caller can refill the lists and then notify this
     * adapter. productlist may be null, because getItemCount treats null as empty. labelList,
     * productTypeList and productLabelList must not be null, because the header bind calls size()
     * on them.
     */
    public HomesFragment2_0Adapter(Context mc, List<HomeBannerBean> mbannerBeanList,
                                   List<ProductAreaTypeModel> productAreaTypeList, List<LabelBucketListModel> labelList,
                                   List<ProductModel> labelProductList, List<ProductModel> newUserProductList,
                                   List<TzmProductTypeModel> productTypeList, List<ProductModel> originProductList,
                                   List<ProductModel> hotBuyProductList, List<ProductModel> hotDiscountProductList,
                                   List<ProductModel> hotMarketProductList, List<UserFootByProductModel> viewedProductList,
                                   List<LabelBucketListModel> productLabelList, List<ProductModel> productlist) {
        this.mc = mc;
        this.mbannerBeanList = mbannerBeanList;
        this.productAreaTypeList = productAreaTypeList;
        this.labelList = labelList;
        this.labelProductList = labelProductList;
        this.newUserProductList = newUserProductList;
        this.productTypeList = productTypeList;
        this.originProductList = originProductList;
        this.hotBuyProductList = hotBuyProductList;
        this.hotDiscountProductList = hotDiscountProductList;
        this.hotMarketProductList = hotMarketProductList;
        this.viewedProductList = viewedProductList;
        this.productLabelList = productLabelList;
        this.productlist = productlist;
        this.layoutInflater = LayoutInflater.from(mc);
        mHeight = new ArrayList<>();
    }

    /**
     * Position 0 is the header and every other position is a card.
     */
    @Override
    public int getItemViewType(int position) {
        if (isOneHeard(position)) {
            return TYPE_ITEM_HEARD;
        }
        return TYPE_ITEM_CONTENT;

    }

    /**
     * Inflating against the parent without attaching gives the item the layout params of the
     * RecyclerView's layout manager, which onBindViewHolder casts. A null return would follow only
     * from a type that getItemViewType never produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_HEARD) {
            return new HeardViewHolder(layoutInflater.inflate(R.layout.top_new_homefragment, parent, false));
        } else if (viewType == TYPE_ITEM_CONTENT) {
            return new ContentViewHolder(layoutInflater.inflate(R.layout.home_product_detail_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof HeardViewHolder) {
            // The cast only succeeds when the RecyclerView uses a StaggeredGridLayoutManager. Full
            // span makes the header cover every column instead of sitting in one.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder1.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            final HeardViewHolder holder = (HeardViewHolder) holder1;
            // The banner is reached through the static field, so the instance configured is the
            // one found by the most recently constructed header holder. Pages and indicators are
            // set again on every header bind.
            HeardViewHolder.convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, mbannerBeanList)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setPageIndicator(new int[]{R.mipmap.dian2, R.mipmap.dianshi});
            // The banner advances to the next page every 5000 ms.
            HeardViewHolder.convenientBanner.startTurning(5000);

            if (adapterPAT == null) {
                adapterPAT = new ProductAreaTypeAdapter(mc, productAreaTypeList);
            }
            holder.gv_product_area.setAdapter(adapterPAT);

            // The label strip is set up only when labels exist. On the first setup the first label
            // is marked selected and its products are requested before the strip's adapter exists.
            if (labelList.size() > 0) {
                if (adapterLBL == null) {
                    if (labelList.size() > 0) {
                        labelList.get(0).isClick = true;
                        updateLabelProduct(holder, labelList.get(0).id);
                    }

                    adapterLBL = new LabelBucketListAdapter(mc, labelList);
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mc);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.rv_labelItem.setLayoutManager(linearLayoutManager);
                holder.rv_labelItem.setAdapter(adapterLBL);

                // Re-registered on every header bind. For example, tapping position 2 clears every
                // label's flag, sets the flag on label 2, requests products with
                // labelList.get(2).id, and redraws the strip so only label 2 shows as selected.
                adapterLBL.setOnItemClickListener(new LabelBucketListAdapter.onItemRVClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clearLabelSelected();
                        labelList.get(position).isClick = true;
                        updateLabelProduct(holder, labelList.get(position).id);
                        adapterLBL.notifyDataSetChanged();
                    }
                });

            }

            if (adapterNUP == null) {
                adapterNUP = new NewUserProductAdapter(mc, newUserProductList);
            }
            holder.gv_new_product.setAdapter(adapterNUP);

            // The first time through, the first type is marked selected and its sub-types fill
            // gv_product_type2. A later bind keeps whatever type was chosen last.
            if (adapterPT == null) {
                if (productTypeList.size() > 0) {
                    productTypeList.get(0).isClick = true;
                    updateSunType(holder, productTypeList.get(0).type);
                }
                adapterPT = new ProductTypeListAdapter(mc, productTypeList);
            }
            // A new horizontal layout manager is created on every bind and set on the type strip.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mc);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_typeItem.setLayoutManager(linearLayoutManager);
            holder.rv_typeItem.setAdapter(adapterPT);

            // A click clears all type flags, marks the tapped type, rebuilds the sub-type grid
            // from that type's list, and redraws the strip.
            adapterPT.setOnItemClickListener(new ProductTypeListAdapter.onItemRVClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    clearTypeLabelSelected();
                    productTypeList.get(position).isClick = true;
                    updateSunType(holder, productTypeList.get(position).type);
                    adapterPT.notifyDataSetChanged();
                }
            });

            // Rebuilt on every header bind over the current contents of originProductList. The
            // hot-buy, hot-discount, hot-market and viewed grids below follow the same pattern.
            adapterOP = new OriginProductAdapter(mc, originProductList);
            holder.gv_origin.setAdapter(adapterOP);

            adapterHBP = new OriginProductAdapter(mc, hotBuyProductList);
            holder.gv_hot_buy.setAdapter(adapterHBP);

            adapterHDP = new OriginProductAdapter(mc, hotDiscountProductList);
            holder.gv_hot_discount.setAdapter(adapterHDP);

            adapterHMP = new OriginProductAdapter(mc, hotMarketProductList);
            holder.gv_hot_market.setAdapter(adapterHMP);

            adapterFP = new FootProductAdapter(mc, viewedProductList);
            holder.gv_viewed.setAdapter(adapterFP);

            // Only the first product label is marked selected. The click listener below does
            // nothing, so that mark stays on the first label.
            if (adapterPLBL == null) {
                if (productLabelList.size() > 0) {
                    productLabelList.get(0).isClick = true;
                }
                adapterPLBL = new LabelBucketListAdapter(mc, productLabelList);
            }
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mc);
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_plabelItem.setLayoutManager(linearLayoutManager1);
            holder.rv_plabelItem.setAdapter(adapterPLBL);

            adapterPLBL.setOnItemClickListener(new LabelBucketListAdapter.onItemRVClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });

        } else if (holder1 instanceof ContentViewHolder) {
            // The header occupies position 0, so position 1 maps to productlist[0] and position n
            // maps to productlist[n - 1].
            final ProductModel info = productlist.get(position - 1);
            // This params object is changed inside the image callback and then set back on the
            // view.
            final ViewGroup.LayoutParams lp = ((ContentViewHolder) holder1).iv_picture.getLayoutParams();
            // A final array lets the anonymous callback store the bitmap's width and height.
            final int size[] = new int[2];
            // Name, price and badge are set at bind, so a recycled card never keeps the previous
            // product's and a picture that fails to load still leaves them. Only the image height
            // depends on the load below.
            if(StringUtils.isNotBlank(info.selfSupport) && info.selfSupport.equals("1")){
                ((ContentViewHolder) holder1).tv_selfSupport.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder1).tv_name.setText("          " + info.name);
            }else{
                ((ContentViewHolder) holder1).tv_selfSupport.setVisibility(View.GONE);
                ((ContentViewHolder) holder1).tv_name.setText(info.name);
            }

            ((ContentViewHolder) holder1).tv_price.setText("￥" + info.price);
            // The card remembers its product, so a late answer for one it showed before is dropped.
            holder1.itemView.setTag(info);
            // The first load decodes a bitmap only to learn its dimensions. The picture itself is
            // drawn by a second load inside the callback.
            Glide.with(mc).load(info.image).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (holder1.itemView.getTag() != info) {
                        return;
                    }
                    size[0] = resource.getWidth();
                    size[1] = resource.getHeight();
                    // half the screen width, height scaled to the image's aspect ratio
                    lp.width = Homes2_0Fragment.metrics.widthPixels / 2;
                    // For example, a 1080-pixel-wide screen gives a width of 540. An 800×600 image
                    // then gives a height of 540 * 600 / 800 = 405, using integer arithmetic.
                    lp.height = lp.width * size[1] / size[0];
                    ((ContentViewHolder) holder1).iv_picture.setLayoutParams(lp);
                    // Draws the picture into the resized view, with the placeholder shown if this
                    // load fails.
                    Glide.with(mc).load(info.image).error(R.mipmap.loding_defult).into(((ContentViewHolder) holder1).iv_picture);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // The placeholder is shown only if the card still belongs to this product. The
                    // layout params are left unchanged, so the view keeps whatever size it last
                    // had.
                    if (holder1.itemView.getTag() == info) {
                        ((ContentViewHolder) holder1).iv_picture.setImageResource(R.mipmap.loding_defult);
                    }
                }
            });
            // Opens the product detail screen with the product id. activityId is added only when
            // non-empty, and Integer.parseInt throws NumberFormatException if it is not a number.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mc, GoodsDetailActivity.class);
                    intent.putExtra("id", info.id);
                    if (!TextUtils.isEmpty(info.activityId)) {
                        intent.putExtra("activityId", Integer.parseInt(info.activityId));
                    }
                    mc.startActivity(intent);
                }
            });

        }
    }

    /**
     * Clears every label's flag so that the click handler can then mark a single selected label.
     */
    private void clearLabelSelected() {
        for (LabelBucketListModel model : labelList) {
            model.isClick = false;
        }
    }


    /**
     * 加载标签下的商品
     */
    public void updateLabelProduct(final HeardViewHolder holder, int id) {
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {

        }
        String uid = UserInfoUtils.GetUid();

        // Requests the products for one label, passing the label id and the current uid. The tag
        // ties the request to this adapter so OkGo can cancel it by tag.
        GetRequest request = OkGo.get("https://shop.example/v5.0/product.do").tag(this)
                .params("labelId", id)
                .params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The response is read as a BaseModel whose result is a list of products.
                LogUtil.Log("loadLabelListData onSuccess");
                try {
                    Gson gson = new Gson();
                    BaseModel<ArrayList<ProductModel>> allmodel =
                            gson.fromJson(s, new TypeToken<BaseModel<ArrayList<ProductModel>>>() {
                            }.getType());
                    // A null, unparsable or empty result leaves the previously shown label
                    // products in place.
                    if (allmodel != null && allmodel.result != null && allmodel.result.size() > 0) {
                        // Clearing and refilling keeps the same list object that adapterLP already
                        // displays.
                        labelProductList.clear();
                        labelProductList.addAll(allmodel.result);
                        // The first non-empty response creates the adapter and sets up the
                        // horizontal list. Later responses refill the list that adapter shows and
                        // call notifyDataSetChanged on it.
                        if (adapterLP == null) {
                            adapterLP = new LabelProductAdapter(mc, labelProductList);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mc);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            holder.rv_labelProductItem.setLayoutManager(linearLayoutManager);
                            holder.rv_labelProductItem.setAdapter(adapterLP);

                            adapterLP.setOnItemClickListener(new LabelProductAdapter.onItemRVClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                }
                            });
                        } else {
                            adapterLP.notifyDataSetChanged();
                        }

                    }

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only printed, and the list stays as it was.
                    e.printStackTrace();
                }
            }


            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
            }
        });

    }

    /**
     * Clears every type's flag so that the click handler can then mark a single selected type.
     */
    private void clearTypeLabelSelected() {
        for (TzmProductTypeModel model : productTypeList) {
            model.isClick = false;
        }
    }

    /**
     * Builds a fresh sub-type adapter over the chosen type's list and puts it on the sub-type
     * grid, replacing the previous one.
     */
    public void updateSunType(HeardViewHolder holder, ArrayList<TzmProductTypeModel.Type> list) {
        adapterPST = new ProductSunTypeAdapter(mc, list);
        holder.gv_product_type2.setAdapter(adapterPST);
    }

    /**
     * The count is one header plus one per product. For example, 10 products give 11 items, and a
     * null productlist still gives 1 so the header always shows.
     */
    @Override
    public int getItemCount() {
        return productlist != null ? 1 + productlist.size() : 1;
    }


    /**
     * 判断是否是头布局
     */
    public boolean isOneHeard(int position) {
        // Only position 0 counts as the header.
        return position == 0;
    }


    /**
     * Finds the card's picture, name, price and badge views once, when the holder is created.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_picture;
        TextView tv_name, tv_price, tv_selfSupport;

        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_selfSupport = (TextView) itemView.findViewById(R.id.tv_selfSupport);
        }
    }

    /**
     * Holds the header's section views. Each new instance overwrites the shared static banner
     * field with the banner from its own layout.
     */
    public static class HeardViewHolder extends RecyclerView.ViewHolder {
        public static ConvenientBanner<HomeBannerBean> convenientBanner;
        GridViewForScrollView gv_product_area, gv_new_product, gv_product_type2, gv_origin,
                gv_hot_buy, gv_hot_discount, gv_hot_market, gv_viewed;
        RecyclerView rv_plabelItem, rv_labelItem,rv_labelProductItem,rv_typeItem;

        public HeardViewHolder(View itemView) {
            super(itemView);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.banner_homesfragment);
            gv_product_area = (GridViewForScrollView) itemView.findViewById(R.id.gv_product_area);
            rv_labelItem = (RecyclerView) itemView.findViewById(R.id.rv_labelItem);
            rv_labelProductItem = (RecyclerView) itemView.findViewById(R.id.rv_labelProductItem);
            gv_new_product = (GridViewForScrollView) itemView.findViewById(R.id.gv_new_product);
            rv_typeItem = (RecyclerView) itemView.findViewById(R.id.rv_typeItem);
            gv_product_type2 = (GridViewForScrollView) itemView.findViewById(R.id.gv_product_type2);
            gv_origin = (GridViewForScrollView) itemView.findViewById(R.id.gv_origin);
            gv_hot_buy = (GridViewForScrollView) itemView.findViewById(R.id.gv_hot_buy);
            gv_hot_discount = (GridViewForScrollView) itemView.findViewById(R.id.gv_hot_discount);
            gv_hot_market = (GridViewForScrollView) itemView.findViewById(R.id.gv_hot_market);
            gv_viewed = (GridViewForScrollView) itemView.findViewById(R.id.gv_viewed);
            rv_plabelItem = (RecyclerView) itemView.findViewById(R.id.rv_plabelItem);

        }
    }

    private OnItemClicked mOnItemClicked;

    /**
     * Stores the listener in mOnItemClicked.
     */
    public void setOnItemClicked(OnItemClicked onItemClicked) {
        mOnItemClicked = onItemClicked;
    }

    /**
     * Listener contract that receives an item position.
     */
    public interface OnItemClicked {
        void onItemClicked(int position);
    }
}
