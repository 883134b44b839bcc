/*
 * Callbacks a shop home screen implements: progress dialog and toast control, setup of a passed
 * root view, and hand-offs for the top-four list, banners and product grid, plus signals that a
 * refresh or a further page has finished.
 */
package com.lannozo.www.mvpview;

import android.view.View;

import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.HomePageTop4ListModel;
import com.lannozo.www.bean.ProductModel;

import java.util.List;

public interface ShangChengView {
    void openProgressDialog(String message);
    void closeProgressDialog();
    void initView(View view);
    void toastMessage(String message);
    void setHomePageTop4List(List<HomePageTop4ListModel> topList);
    void setGridListItem(List<ProductModel> list);
    void setBannar(List<HomeBannerBean> bannerList);
    void refreshComplete();
    void loadMoreComplete();
    void loadmoreList(List<ProductModel> list);
}
