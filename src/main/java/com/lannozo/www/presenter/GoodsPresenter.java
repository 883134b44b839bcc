/*
 * Drives a product detail screen: each public method fills a request object, sends it through
 * ApiClient (comments go through OkGo instead), parses the JSON reply with Gson or JSONObject and
 * passes the outcome to GoodsView. The view reference is shared state: onDestroy clears it, and
 * most callbacks test it before calling back. Some calls chain: loadDetail fetches focus images
 * after the detail arrives, loadSku stores SKU links locally before fetching the SKU list, and a
 * successful addCart refreshes the cart count. Replies also fill public fields (detail, SKU lists,
 * the static image list) that callers read later, and the user id comes from UserInfoUtils as a
 * string parsed to int.
 */
package com.lannozo.www.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lannozo.www.api.AddfavoritesApi;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.CreateProductPosterApi;
import com.lannozo.www.api.DelSingleFavoriteApi;
import com.lannozo.www.api.ProductDetailAppApi;
import com.lannozo.www.api.ProductSkuLinkApi;
import com.lannozo.www.api.ProductSkuListApi;
import com.lannozo.www.api.SearchFavoriteApi;
import com.lannozo.www.api.TzmAddcartApi;
import com.lannozo.www.api.TzmMyCartNumApi;
import com.lannozo.www.api.TzmProductDetailApi;
import com.lannozo.www.api.TzmProductFocusImgApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.CommentModel;
import com.lannozo.www.bean.ProductDetailImageModel;
import com.lannozo.www.bean.ProductSkuLinkModel;
import com.lannozo.www.bean.ProductSkuListModel;
import com.lannozo.www.bean.TzmMyCartNumModel;
import com.lannozo.www.bean.TzmProductDetailModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.mvpview.GoodsView;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPresenter {
    private String TAG = "GoodsPresenter";
    /**
     * Set in the constructor and cleared by onDestroy; callbacks that test it skip the screen
     * update once it is null.
     */
    GoodsView view;
    Context context;
    /**
     * Replaced with a new client on each loadSku call.
     */
    ApiClient apiClient4;
    /**
     * Set by loadDetail from the first reply and handed to setDetail again once the focus images
     * arrive.
     */
    public TzmProductDetailModel productDetailModel;
    /**
     * Filled by loadSku on success; the same list is also written to the local database through
     * DbUtils.
     */
    public List<ProductSkuLinkModel> productSkuLinkModels;
    /**
     * Filled by loadSkuList just before the view is told to rebuild its SKU adapter.
     */
    public List<ProductSkuListModel> productSkuListModels;
    public String skucolorid="",skuformatid="";
    /**
     * Kept for the cart count request; loadNum reuses this client and the one tzmMyCartNumApi
     * object on every call.
     */
    ApiClient apiClient2;
    TzmMyCartNumApi tzmMyCartNumApi;
    /**
     * Holds the last count parsed by loadNum; it starts as an empty model, so it is not null
     * before the first reply.
     */
    TzmMyCartNumModel cartNumModel;
    /**
     * Shared by addFavorite, delFavorite and addCart.
     */
    ApiClient apiClient3;
    /**
     * Replaced with a fresh request object at the start of each addFavorite, as
     * delSingleFavoriteApi is in delFavorite, so no field values from an earlier call carry over.
     */
    AddfavoritesApi addfavoritesApi;
    DelSingleFavoriteApi delSingleFavoriteApi;
    /**
     * Static, so it is shared by all presenter instances; holds the focus-image list from the last
     * loadDetail and is null if that reply had no result.
     */
    public static ArrayList<TzmProductDetailModel> list;

    /**
     * Builds the shared clients and request objects once; the other requests create their own
     * ApiClient per call.
     */
    public GoodsPresenter(GoodsView view, Context context) {
        this.view = view;
        this.context = context;
        apiClient2 = new ApiClient(context);
        tzmMyCartNumApi = new TzmMyCartNumApi();
        cartNumModel = new TzmMyCartNumModel();

        apiClient3 = new ApiClient(context);
        addfavoritesApi = new AddfavoritesApi();
        delSingleFavoriteApi = new DelSingleFavoriteApi();
    }

    /**
     * Only drops the view reference; requests already sent still complete, and callbacks that test
     * view then stop short of the screen.
     */
    public void onDestroy() {
        view = null;
    }

    /**
     * Asks the server whether this product (favorite type 1, with the activity id) is in the
     * user's favorites; nothing is sent when no user is logged in.
     */
    public void searchFavorite(Integer pid, Integer activityId) {
        if (!UserInfoUtils.isLogin()) {
            return;
        }

        ApiClient apiClient = new ApiClient(context);
        SearchFavoriteApi searchFavoriteApi = new SearchFavoriteApi();
        // Integer.parseInt needs the stored uid to be a decimal number, or it throws before any
        // request is sent.
        searchFavoriteApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        searchFavoriteApi.setFavType(1);

        searchFavoriteApi.setFavSenId(pid);
        searchFavoriteApi.setactivityId(activityId);
        apiClient.api(searchFavoriteApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception ex) {
                LogUtil.ErrorLog(ex);
            }

            @Override
            public void onError(String msg) {
                LogUtil.Log(msg);
            }

            @Override
            public void onComplete(String json) {
                // Blank replies are ignored, so the view gets no callback at all.
                if (StringUtils.isNotBlank(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt yields 0 when the key is missing or not numeric, so such a reply
                        // reaches the view as 0, the same value addFavorite sends after an add.
                        int result = jsonObject.optInt("result");
                        if (view == null) {
                            return;
                        }
                        view.searchFavoriteResult(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * Fetches the number of items in the user's cart and passes it to loadNumResult; skipped when
     * logged out, and called again after each successful addCart.
     */
    public void loadNum() {
        if (!UserInfoUtils.isLogin()) {
            return;
        }
        // The single request object from the constructor is reused, so only its uid is refreshed
        // here.
        tzmMyCartNumApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        apiClient2.api(tzmMyCartNumApi, new ApiListener() {


            @Override
            public void onException(Exception ex) {
                LogUtil.ErrorLog(ex);
            }

            // Server errors are ignored, and the view is not called.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete(String t) {
                try {
                    if (view == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    // A parse failure, or a null baseModel from an empty reply, throws into the
                    // catch below and leaves cartNumModel unchanged.
                    BaseModel<TzmMyCartNumModel> baseModel = gson.fromJson(t, new TypeToken<BaseModel<TzmMyCartNumModel>>() {
                    }.getType());
                    if (baseModel.result != null) {
                        cartNumModel = baseModel.result;
                        if (view != null) {
                            view.loadNumResult(cartNumModel.num);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }
        }, true);
    }


    /**
     * Adds the product to the user's favorites; the progress dialog opened in onStart is closed in
     * each of the other three callbacks.
     */
    public void addFavorite( final Integer id, Integer activityId) {
        addfavoritesApi = new AddfavoritesApi();
        addfavoritesApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        addfavoritesApi.setFavSenId(id);
        addfavoritesApi.setFavType(1);
        addfavoritesApi.setactivityId(activityId);
        apiClient3.api(addfavoritesApi, new ApiListener() {

            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(context, "", "");
            }


            @Override
            public void onException(Exception ex) {
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.ErrorLog(ex);
            }

            @Override
            public void onError(String msg) {
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.Log(msg);
                if (view != null) {
                    view.toastMessage(msg);
                }
            }

            @Override
            public void onComplete(String json) {
                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.optBoolean("success");
                        int result = jsonObject.optInt("result");
                        // optString returns an empty string when error_msg is absent, and this
                        // toast is shown whether or not success is true.
                        String errorMsg = jsonObject.optString("error_msg");
                        if (view != null) {
                            view.toastMessage(errorMsg);
                        }
                        // Only a success with result 1 reports 0. delFavorite reports 1, and
                        // searchFavorite forwards the server's own value through the same callback.
                        if (success) {
                            if (result == 1 && view != null) {
                                view.searchFavoriteResult(0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    //移除单个收藏
    public void delFavorite(Integer id, Integer activityId) {
        // Removing needs a logged-in user; without one nothing is sent and no dialog opens.
        if (!UserInfoUtils.isLogin()) {
            return;
        }

        delSingleFavoriteApi = new DelSingleFavoriteApi();
        delSingleFavoriteApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        delSingleFavoriteApi.setFavType(1);
        delSingleFavoriteApi.setFavSenId(id);
        delSingleFavoriteApi.setactivityId(activityId);
        apiClient3.api(delSingleFavoriteApi, new ApiListener() {

            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(context, "", "");

            }


            @Override
            public void onException(Exception ex) {
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.ErrorLog(ex);
            }

            @Override
            public void onError(String msg) {
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.Log(msg);

                if (view != null) {
                    view.toastMessage(msg);
                }
            }

            @Override
            public void onComplete(String json) {

                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.optBoolean("success");
                        String errorMsg = jsonObject.optString("error_msg");
                        if (view != null) {
                            view.toastMessage(errorMsg);
                        }
                        // Any reported success maps to 1 here, with no check of the result field.
                        if (success && view != null) {
                            view.searchFavoriteResult(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * Adds the product to the cart; skuLinkId is sent only when given, and num defaults to 1 when
     * null.
     */
    public void addCart(Integer skuLinkId, Integer pid, Integer activityId, Integer num) {
        TzmAddcartApi tzmAddcartApi = new TzmAddcartApi();
        if (skuLinkId != null) {
            tzmAddcartApi.setSkuLinkId(skuLinkId);
        }
        tzmAddcartApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        tzmAddcartApi.setPid(pid);
        // Example: addCart(null, 12, 3, null) sends pid 12, activity 3 and num 1, with no SKU link
        // id.
        if (num == null) {
            tzmAddcartApi.setNum(1);
        } else {
            tzmAddcartApi.setNum(num);
        }
        tzmAddcartApi.setActivityId(activityId);
        apiClient3.api(tzmAddcartApi, new ApiListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(context, "", "");
            }

            @Override
            public void onException(Exception ex) {
                // Only closes the dialog; the exception is neither logged nor shown.
                ProgressDialogUtil.closeProgressDialog();
            }

            @Override
            public void onError(String msg) {
                ProgressDialogUtil.closeProgressDialog();
                // Toasts through the context directly, so the message shows even after onDestroy
                // has cleared the view.
                ToastUtils.showShortToast(context, msg);
            }

            @Override
            public void onComplete(String json) {
                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        boolean success = jsonObject.optBoolean("success");
                        String message = jsonObject.optString("error_msg");
                        // A failed add shows nothing; only success refreshes the cart count,
                        // closes the SKU popup and shows the server message.
                        if (success) {
                            loadNum();
                            if (view != null) {
                                view.dismissSkuPop();
                                view.toastMessage(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }


    /**
     * Loads the product detail, then its focus images, and calls setDetail only after both replies
     * have arrived; the progress dialog covers the first request only.
     */
    public void loadDetail(final Integer id, Integer activityId, int uid) {
        ApiClient apiClient = new ApiClient(context);
        TzmProductDetailApi tzmProductDetailApi = new TzmProductDetailApi();
        tzmProductDetailApi.setId(id);
        tzmProductDetailApi.setActivityId(activityId);
        // The passed uid is sent unless a user is logged in, in which case the stored uid replaces
        // it.
        tzmProductDetailApi.setUid(uid);
        if (UserInfoUtils.isLogin()) {
            tzmProductDetailApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        }

        apiClient.api(tzmProductDetailApi, new ApiListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(context, "", "");
            }

            @Override
            public void onException(Exception e) {
                ProgressDialogUtil.closeProgressDialog();
                if (view != null) {
                    // Shows a fixed message instead of the exception text, which goes only to the
                    // log under TAG.
                    view.toastMessage("网络异常");
                }
                Log.e(TAG, "onException: " + e);
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.toastMessage(msg);
                }
                ProgressDialogUtil.closeProgressDialog();
            }

            @Override
            public void onComplete(String t) {
                ProgressDialogUtil.closeProgressDialog();
                try {
                    Gson gson = new Gson();
                    // A null baseModel from an empty reply, or a failed parse, throws into the
                    // catch below, which only prints the trace.
                    BaseModel<TzmProductDetailModel> baseModel = gson.fromJson(t, new TypeToken<BaseModel<TzmProductDetailModel>>() {
                    }.getType());
                    if (baseModel.result != null) {
                        // Stored before the second request so that its callback can hand both
                        // results to the view together.
                        productDetailModel = baseModel.result;
                        ApiClient apiClient = new ApiClient(context);
                        TzmProductFocusImgApi tzmProductFocusImgApi = new TzmProductFocusImgApi();

                        // Uses the same product id; the activity id is not sent for the images.
                        tzmProductFocusImgApi.setId(id);
                        apiClient.api(tzmProductFocusImgApi, new ApiListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onException(Exception ex) {
                                LogUtil.ErrorLog(ex);
                                if (view != null) {
                                    view.toastMessage("产品图加载异常");
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                LogUtil.Log(msg);
                            }

                            @Override
                            public void onComplete(String json) {
                                Gson gson = new Gson();
                                BaseModel<ArrayList<TzmProductDetailModel>> baseModel = gson.fromJson(json, new TypeToken<BaseModel<ArrayList<TzmProductDetailModel>>>() {
                                }.getType());
                                if (view == null || baseModel == null) {
                                    return;
                                }
                                // baseModel.result may be null here; it is stored in the static
                                // field and passed to setDetail as it is.
                                list = baseModel.result;
                                view.setDetail(productDetailModel, list);
                            }
                        }, true);
                    } else {
                        // Uses the context toast, so the server message shows even without a view.
                        ToastUtils.showShortToast(context, baseModel.error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Fetches the SKU link rows, replaces the matching rows in the local database, then fetches
     * the SKU list; dbUtils is used inside the reply callback, so it has to stay usable until the
     * reply arrives.
     */
    public void loadSku(final Integer pid, final Integer activityId,final DbUtils dbUtils) {
        apiClient4 = new ApiClient(context);
        ProductSkuLinkApi productSkuLinkApi = new ProductSkuLinkApi();
        productSkuLinkApi.setPid(pid);
        productSkuLinkApi.setActivityId(activityId);

        apiClient4.api(productSkuLinkApi, new ApiListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception ex) {
                LogUtil.ErrorLog(ex);
            }

            @Override
            public void onError(String msg) {

                LogUtil.Log(msg);
            }

            @Override
            public void onComplete(String json) {
                try {
                    Gson gson = new Gson();
                    BaseModel<List<ProductSkuLinkModel>> baseModel = gson.fromJson(json, new TypeToken<BaseModel<List<ProductSkuLinkModel>>>() {
                    }.getType());
                    // If success is true but result is null, size() throws, the catch swallows it
                    // and loadSkuList is never started.
                    if (baseModel.success) {
                        productSkuLinkModels = baseModel.result;

                        // Deletes stored rows with the same format id, color id and product id as
                        // each new link. Example: links (format 3, color 5) and (format 3, color
                        // 6) for pid 9 run two queries and drop any stored rows for those pairs.
                        for (int i = 0; i < productSkuLinkModels.size(); i++) {
                            List<ProductSkuLinkModel> list = dbUtils.findAll(Selector.from(ProductSkuLinkModel.class).where("skuFormatId", "=", productSkuLinkModels.get(i).skuFormatId).and("skuColorId", "=", productSkuLinkModels.get(i).skuColorId).and("pid", "=", pid));
                            dbUtils.deleteAll(list);
                        }

                        // Saved only after the deletes, so each returned pair ends up with a fresh
                        // row; a DbUtils exception lands in the catch and stops the chain before
                        // loadSkuList.
                        dbUtils.saveOrUpdateAll(productSkuLinkModels);
                        loadSkuList(pid, activityId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Second step of loadSku; on success it replaces productSkuListModels and then asks the view
     * to rebuild its SKU adapter.
     */
    private void loadSkuList(final Integer pid, Integer activityId) {
        ApiClient apiClient = new ApiClient(context);
        ProductSkuListApi productSkuListApi = new ProductSkuListApi();
        productSkuListApi.setPid(pid);
        productSkuListApi.setActivityId(activityId);
        apiClient.api(productSkuListApi, new ApiListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception ex) {
                LogUtil.ErrorLog(ex);
            }

            @Override
            public void onError(String msg) {
                LogUtil.Log(msg);
            }

            @Override
            public void onComplete(String json) {
                try {
                    Gson gson = new Gson();
                    BaseModel<List<ProductSkuListModel>> baseModel = gson.fromJson(json, new TypeToken<BaseModel<List<ProductSkuListModel>>>() {
                    }.getType());
                    if (baseModel.success) {
                        productSkuListModels = baseModel.result;

                        view.skuSetAdapter();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Fetches the address of the product description page and passes it to setWebView only when it
     * is not blank; a null result is logged, and server errors are dropped.
     */
    public void loadWebData(Integer pid) {
        ApiClient apiClient = new ApiClient(context);
        ProductDetailAppApi productDetailAppApi=new ProductDetailAppApi();
        productDetailAppApi.setId(pid);
        apiClient.api(productDetailAppApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete(String t) {
                try {
                    if (view==null){
                        return;
                    }
                    Gson gson = new Gson();
                    BaseModel<ProductDetailImageModel> baseModel = gson.fromJson(t, new TypeToken<BaseModel<ProductDetailImageModel>>() {}.getType());
                    if (baseModel.result != null) {

                        if (StringUtils.isNotBlank(baseModel.result.url)){
                            view.setWebView(baseModel.result.url);
                        }
                    } else {
                       LogUtil.Log(baseModel.error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },true);

    }

    //产品评论
    public void loadComment(Integer pid) {
        ((GetRequest) OkGo.get("https://shop.example/v5.0/commentList.do")
                .tag(this)
                .params("pid", pid.intValue())
                .params("type", 0))
                .execute(new JsonCallback<BaseModel<CommentModel>>() {
                    // Runs when the reply parses; the request is tagged with this presenter and
                    // sends the pid with type 0, and the view gets the comments only when the list
                    // is non-null and non-empty.
                    @Override
                    public void onSuccess(BaseModel<CommentModel> response, Call call, Response res) {
                        if (view==null){
                            return;
                        }
                        if (response.result != null && response.result.getCommentlist() != null && response.result.getCommentlist().size() > 0) {
                            view.setComment(response.result);
                        }
                    }
                });
    }

    //生成产品海报图
    public void loadPoster(int activityId, int pid) {
        // Asks the server for a poster for this product and activity; the reply's result is a
        // string handed unchanged to setPoster.
        ApiClient apiClient = new ApiClient(context);
        CreateProductPosterApi createProductPosterApi = new CreateProductPosterApi();
        createProductPosterApi.setActivityId(activityId);
        createProductPosterApi.setPid(pid);
        apiClient.api(createProductPosterApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            // Server errors are dropped without a toast or log.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete(String t) {
                try {
                    if (view==null){
                        return;
                    }
                    Gson gson = new Gson();
                    BaseModel<String> baseModel = gson.fromJson(t, new TypeToken<BaseModel<String>>() {}.getType());
                    if (baseModel.result != null) {

                        String poster=baseModel.result;
                        if (view!=null){
                            view.setPoster(poster);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },true);
    }
}
