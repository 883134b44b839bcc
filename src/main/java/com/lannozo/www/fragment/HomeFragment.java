/*
 * Home screen that shows a rotating banner, four top tiles and a product grid, all filled by a
 * ShangChengPresenter that calls back through the ShangChengView methods. onCreateView wires the
 * views, then asks the presenter for the banner, the tiles and the first product page. A pull-down
 * repeats those three requests, and a pull-up asks for the next page. onResume and onClick read
 * the presenter's lists tzmFocusModels and homePageTop4ListModels directly, so they depend on what
 * the presenter has already filled in. Banner turning starts on resume and stops on pause.
 */
package com.lannozo.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.activity.NewProductListActivity;
import com.lannozo.www.activity.SearchHistoyActivity;
import com.lannozo.www.adapter.HomeProductAdapter;
import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.HomePageTop4ListModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.holderview.NetworkImageHolderView;
import com.lannozo.www.mvpview.ShangChengView;
import com.lannozo.www.presenter.ShangChengPresenter;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.GridViewForScrollView;
import com.lannozo.www.widget.PullToRefreshLayout;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, ShangChengView {

    ConvenientBanner<HomeBannerBean> convenientBanner;
    ImageView img_search;
    ShangChengPresenter shangChengPresenter;
    PullToRefreshLayout ptrf_rl;
    GridViewForScrollView gv_pllist;
    /**
     * Stays null until setGridListItem first runs, and loadmoreList checks for that.
     */
    HomeProductAdapter homeProductAdapter;
    ImageView im_1, im_2, im_3, im_4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, null);
        // Views are looked up before any request goes out, because the presenter's callbacks write
        // into them.
        initView(view);
        shangChengPresenter = new ShangChengPresenter(this, getActivity());
        shangChengPresenter.loadBannar();
        shangChengPresenter.homePageTop4List();
        // false asks for a fresh first page, the same call the pull-down handler makes; true is
        // used for load-more.
        shangChengPresenter.homePost(false);
        return view;
    }

    @Override
    public void onResume() {
        // Turning starts only if banner data is already held; setBannar does not start turning
        // itself, so data that arrives after this resume turns from the next resume on.
        if (shangChengPresenter.tzmFocusModels != null && shangChengPresenter.tzmFocusModels.size() > 0) {
            //开始自动翻页
            convenientBanner.startTurning(8 * 3000);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        //停止翻页
        convenientBanner.stopTurning();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter's answers still pending no longer reach this fragment.
        shangChengPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void openProgressDialog(String msg) {

    }

    @Override
    public void closeProgressDialog() {

    }

    @Override
    public void toastMessage(String msg) {
        ToastUtils.showShortToast(getActivity(), msg);
    }

    @Override
    public void initView(View view) {

        img_search = view.findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        ptrf_rl = view.findViewById(R.id.ptrf_rl);
        ptrf_rl.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                shangChengPresenter.loadBannar();
                shangChengPresenter.homePageTop4List();
                shangChengPresenter.homePost(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The next page comes back through loadmoreList, and the pull-up state ends
                // through loadMoreComplete.
                shangChengPresenter.homePost(true);
            }
        });
        gv_pllist = view.findViewById(R.id.gv_pllist);
        gv_pllist.setFocusable(false); // 是否得到焦点
        gv_pllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, so position indexes the list that adapter
                // was built with.
                ProductModel productModel = (ProductModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("id", productModel.id); // 列表主键id
                if (!TextUtils.isEmpty(productModel.activityId)) {  // 记录是否是活动
                    // Sent as an int only when present; "12" becomes 12, and a non-numeric value
                    // makes Integer.parseInt throw NumberFormatException.
                    intent.putExtra("activityId", Integer.parseInt(productModel.activityId));
                }
                startActivity(intent);
            }
        });
        im_1 = view.findViewById(R.id.im_1);
        im_2 = view.findViewById(R.id.im_2);
        im_3 = view.findViewById(R.id.im_3);
        im_4 = view.findViewById(R.id.im_4);
    }

    @Override
    public void onClick(View view) {

        // Tile listeners are attached in setHomePageTop4List: im_1 only for type "1", and im_2 to
        // im_4 only for type "2".
        switch (view.getId()) {

            case R.id.img_search:
                startActivity(new Intent(getActivity(), SearchHistoyActivity.class));
                break;
            case R.id.im_1:
                // im_1 opens the new-product list without reading its model.
                startActivity(new Intent(getActivity(), NewProductListActivity.class));
                break;
            case R.id.im_2:
                //type : 1:活动列表 2:商品 去这个页面
                if(StringUtils.isNotBlank(shangChengPresenter.homePageTop4ListModels.get(1).typeId)){
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("id",Integer.parseInt(shangChengPresenter.homePageTop4ListModels.get(1).typeId));
                    startActivity(intent);
                }
                break;
            case R.id.im_3:
                //type : 1:活动列表 2:商品 去这个页面
                if(StringUtils.isNotBlank(shangChengPresenter.homePageTop4ListModels.get(2).typeId)){
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("id",Integer.parseInt(shangChengPresenter.homePageTop4ListModels.get(2).typeId));
                    startActivity(intent);
                }
                break;
            case R.id.im_4:
                //type : 1:活动列表 2:商品 去这个页面
                if(StringUtils.isNotBlank(shangChengPresenter.homePageTop4ListModels.get(3).typeId)){
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("id",Integer.parseInt(shangChengPresenter.homePageTop4ListModels.get(3).typeId));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadMoreComplete() {
        // Ends the pull-up state that the layout entered for onLoadMore.
        ptrf_rl.loadmoreFinish(0);
    }

    @Override
    public void refreshComplete() {
        // Ends the pull-down state that the layout entered for onRefresh.
        ptrf_rl.refreshFinish(0);
    }

    @Override
    public void loadmoreList(List<ProductModel> dataList) {
        // dataList itself is ignored and the existing adapter is only told to redraw, so new items
        // show only if they sit in the list that adapter was given. With no adapter yet, nothing
        // happens.
        if (homeProductAdapter != null) {
            homeProductAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setGridListItem(List<ProductModel> productModels) {
        // Each call replaces the adapter, so a refresh resets the grid to the given list.
        homeProductAdapter = new HomeProductAdapter(getActivity(), productModels);
        gv_pllist.setAdapter(homeProductAdapter);
    }

    @Override
    public void setHomePageTop4List(List<HomePageTop4ListModel> dataList) {

        // A tile is filled only if the list reaches its index; a list of 2 items fills im_1 and
        // im_2 and leaves im_3 and im_4 as they were.
        if(dataList.size()>0){
            Glide.with(getActivity()).load(dataList.get(0).image).into(im_1);
            // isNotBlank is checked before equals, so a blank type attaches no listener. A
            // listener set by an earlier call is not removed when a later call brings a different
            // type.
            if(StringUtils.isNotBlank(dataList.get(0).type) && dataList.get(0).type.equals("1")){
                im_1.setOnClickListener(this);
            }
        }
        if(dataList.size()>1){
            Glide.with(getActivity()).load(dataList.get(1).image).into(im_2);
            if(StringUtils.isNotBlank(dataList.get(1).type) && dataList.get(1).type.equals("2")){
                im_2.setOnClickListener(this);
            }
        }
        if(dataList.size()>2){
            Glide.with(getActivity()).load(dataList.get(2).image).into(im_3);
            if(StringUtils.isNotBlank(dataList.get(2).type) && dataList.get(2).type.equals("2")){
                im_3.setOnClickListener(this);
            }
        }
        if(dataList.size()>3){
            Glide.with(getActivity()).load(dataList.get(3).image).into(im_4);
            if(StringUtils.isNotBlank(dataList.get(3).type) && dataList.get(3).type.equals("2")){
                im_4.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setBannar(List<HomeBannerBean> dataList) {

        // Each banner page gets a fresh NetworkImageHolderView, and dataList supplies one page per
        // entry.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, dataList)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageIndicator(new int[]{R.mipmap.dian2, R.mipmap.dianshi});
    }
}
