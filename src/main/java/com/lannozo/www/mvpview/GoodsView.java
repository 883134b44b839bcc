package com.lannozo.www.mvpview;

import com.lannozo.www.bean.CommentModel;
import com.lannozo.www.bean.TzmProductDetailModel;

import java.util.ArrayList;

/**
 * Screen side of GoodsPresenter; searchFavoriteResult receives 0 after a successful add and 1 after
 * a successful removal.
 */
public interface GoodsView {
    void setWebView(String body);
    void dismissSkuPop();
    void skuSetAdapter();
    void loadNumResult(int num);
    void searchFavoriteResult(int result);
    void initView();
    void toastMessage(String message);
    void setDetail(TzmProductDetailModel productDetailModel,ArrayList<TzmProductDetailModel> list);
    void setComment(CommentModel result);

    void setPoster(String poster);
}
