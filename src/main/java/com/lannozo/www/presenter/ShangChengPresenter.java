/*
 * Fetches the data for the shop home screen and hands each parsed result to a ShangChengView: a
 * banner list, a top-four recommendation list and a paged product grid. Each of these requests
 * goes through its own ApiClient built on the given activity. Gson parses each reply into a
 * BaseModel, and the view gets the result list only when it is present and non-empty; otherwise it
 * is shown error_msg. The grid keeps its rows in the shared list field and its page in pageNo, so
 * every refresh and load-more goes through homePost.
 */
package com.lannozo.www.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.BrandsRecommendApi;
import com.lannozo.www.api.HomeBannarApi;
import com.lannozo.www.api.HomePageTop4ListApi;
import com.lannozo.www.api.HotSellRankApi;
import com.lannozo.www.api.NewEveryDayApi;
import com.lannozo.www.api.ProductTypesRecommendApi;
import com.lannozo.www.api.TzmFocusApi;
import com.lannozo.www.api.TzmProductApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.HomePageTop4ListModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.bean.TzmFocusModel;
import com.lannozo.www.mvpview.ShangChengView;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShangChengPresenter {

    private ShangChengView view;
    /**
     * apiClient serves the banner request, apiClient2 the top-four list and apiClient4 the grid,
     * so each kind of request has its own client.
     */
    private ApiClient apiClient;
    private ApiClient apiClient2;
    private ApiClient apiClient3;
    private ApiClient apiClient4;
    /**
     * Bound to the main looper, so grid results posted through it reach the view on the UI thread,
     * whatever thread the reply arrives on.
     */
    private Handler handler;

    /**
     * This is the current grid page. It starts at 1, homePost resets it to 1 on refresh and raises
     * it by one before each load-more request, taking it back when that request fails.
     */
    private int pageNo = 1;
    /**
     * Read once in the constructor; homePost sends 0 when it is empty.
     */
    private String uid;
    /**
     * Sent as the sub-type filter on every grid request.
     */
    Integer subTypeId = 0;
    HotSellRankApi hotSellRankApi;
    TzmFocusApi tzmFocusApi;
    ProductTypesRecommendApi productTypesRecommendApi;
    BrandsRecommendApi brandsRecommendApi;
    NewEveryDayApi everyDayApi;

    public List<TzmFocusModel> tzmFocusModels;

    /**
     * Holds the last non-empty top-four result, kept after it is passed to the view.
     */
    public List<HomePageTop4ListModel> homePageTop4ListModels;

    TzmProductApi api;
    /**
     * Grid rows across pages: a refresh replaces it with the parsed page, and a load-more appends
     * to it. The view always receives this whole list, not just the newest page.
     */
    List<ProductModel> list;

    public ShangChengPresenter(ShangChengView shangChengView, Activity activity) {
        view = shangChengView;
        apiClient = new ApiClient(activity);
        handler = new Handler(Looper.getMainLooper());
        tzmFocusApi = new TzmFocusApi();
        productTypesRecommendApi = new ProductTypesRecommendApi();
        apiClient2 = new ApiClient(activity);
        brandsRecommendApi = new BrandsRecommendApi();
        apiClient3 = new ApiClient(activity);
        everyDayApi = new NewEveryDayApi();
        hotSellRankApi = new HotSellRankApi();
        apiClient4 = new ApiClient(activity);
        api = new TzmProductApi();
        list = new ArrayList<>();
        uid = UserInfoUtils.GetUid();
    }

    /**
     * Drops the view so that grid callbacks that test it against null do no UI work after the
     * screen is gone.
     */
    public void onDestroy() {
        view = null;
    }

    //轮播图
    public void loadBannar() {
        final HomeBannarApi api = new HomeBannarApi();
        apiClient.api(api, new ApiListener() {
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(final String json) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken carries the generic type, so Gson builds real HomeBannerBean
                    // objects inside the list instead of plain maps.
                    BaseModel<List<HomeBannerBean>> base = gson.fromJson(json, new TypeToken<BaseModel<List<HomeBannerBean>>>() {
                    }.getType());
                    // A null or empty result counts as a failure, and the server's error_msg is
                    // toasted instead.
                    if (base.result != null && base.result.size() > 0) {
                        LogUtil.Log("base.success True");
                        view.setBannar(base.result);
                    } else {
                        view.toastMessage(base.error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 主页4个推荐列表
     */
    public void homePageTop4List() {
        final HomePageTop4ListApi api = new HomePageTop4ListApi();
        apiClient2.api(api, new ApiListener() {

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String json) {
                try {
                    Gson gson = new Gson();
                    // Parsed the same way as the banner reply. A parse error goes to the catch
                    // below, so the view gets nothing.
                    BaseModel<List<HomePageTop4ListModel>> base = gson.fromJson(json, new TypeToken<BaseModel<List<HomePageTop4ListModel>>>() {
                    }.getType());
                    if (base.result != null && base.result.size() > 0) {
                        homePageTop4ListModels = base.result;
                        view.setHomePageTop4List(homePageTop4ListModels);
                    } else {
                        view.toastMessage(base.error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Pass false to reload from page 1 and replace the grid, or true to fetch the next page and
     * append it. For example, after a refresh a load-more asks for page 2, and a second one asks
     * for page 3.
     */
    public void homePost(final boolean isLoadmore) {
        if (isLoadmore)
            pageNo++;
        else
            pageNo = 1;
        // A new request object is built for every call, and the field is pointed at it.
        api = new TzmProductApi();
        api.setSubTypeId(subTypeId);
        api.setSorting(5);
        api.setPageNo(pageNo);
        // An empty uid is sent as 0. Integer.parseInt throws on a non-numeric uid before any
        // request is made.
        api.setUid(TextUtils.isEmpty(uid) ? 0 : Integer.parseInt(uid));
        apiClient4.api(api, new ApiListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isLoadmore)
                    pageNo--;
                // The view may already be null after onDestroy; the resulting exception is
                // swallowed here.
                try {
                    view.loadMoreComplete();
                    view.refreshComplete();
                    view.toastMessage("网络异常");
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(String msg) {
                if (isLoadmore)
                    pageNo--;
                // onDestroy may have cleared view before the answer came.
                if (view != null) {
                    view.loadMoreComplete();
                    view.refreshComplete();
                }
            }

            @Override
            public void onComplete(final String json) {
                try {
                    Gson gson = new Gson();
                    BaseModel<ArrayList<ProductModel>> base = gson.fromJson(json, new TypeToken<BaseModel<ArrayList<ProductModel>>>() {
                    }.getType());
                    if (isLoadmore) {
                        if (base.result != null && base.result.size() > 0) {
                            // Appends to the same list the view already holds. For example, 10
                            // rows from page 1 plus 10 from page 2 gives loadmoreList 20 rows.
                            list.addAll(base.result);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null)
                                        view.loadmoreList(list);
                                }
                            });
                        } else {
                            // An empty page leaves pageNo raised, so the next load-more asks for
                            // the page after it.
                            view.toastMessage("没有更多的数据");
                        }
                        view.loadMoreComplete();
                    } else {
                        // The old rows are cleared before the field is pointed at the new page,
                        // and later load-mores append to that new list.
                        list.clear();
                        if (base.result != null && base.result.size() > 0) {
                            list = base.result;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null)
                                        view.setGridListItem(list);
                                }
                            });
                        } else {
                            // An empty refresh leaves the grid list empty and shows the server's
                            // message.
                            view.toastMessage(base.error_msg);
                        }
                        view.refreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

}
