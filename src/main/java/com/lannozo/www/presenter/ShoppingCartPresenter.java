/*
 * Runs the shopping cart screen for the current user: it loads the cart, changes an item's
 * quantity by one step or to a set number, deletes an item, and submits a cid string before the
 * view moves on to order submission. Each action sends a request through an ApiClient and reports
 * back through ShoppingCartView. The cart list is parsed with Gson into BaseModel, while the edit
 * and delete replies are read as the JSON fields success, result and error_msg. addOrreduce and
 * edNum take the caller's list as the list field, change the item at position only after the
 * server confirms, and then hand that same list back through loadaddOrReduce. The quantity and
 * submit paths share one EditCartApi, whose uid and cids are set again before every send.
 */
package com.lannozo.www.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.EditCartApi;
import com.lannozo.www.api.TzmDelCartApi;
import com.lannozo.www.api.TzmTomycartApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.TzmMyCartModel;
import com.lannozo.www.mvpview.ShoppingCartView;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartPresenter {
    private ShoppingCartView view;
    private ApiClient apiClient;
    private ApiClient apiClient1;
    private ApiClient apiClient2;
    private ApiClient apiClient3;
    /**
     * The cart list request object, reused by every loadData call with the uid set again each
     * time.
     */
    private TzmTomycartApi api;
    private TzmDelCartApi delCartApi;
    /**
     * Replaced by the caller's list in addOrreduce and edNum, so the quantity changes happen on
     * the view's own data.
     */
    public List<TzmMyCartModel> list;
    /**
     * Shared by addOrreduce, edNum and submit; each of them overwrites uid and cids before
     * sending.
     */
    private EditCartApi editCartApi;

    public ShoppingCartPresenter(ShoppingCartView shoppingCartView, Activity activity) {
        view = shoppingCartView;
        delCartApi = new TzmDelCartApi();
        editCartApi = new EditCartApi();
        api = new TzmTomycartApi();
        apiClient = new ApiClient(activity);
        apiClient1 = new ApiClient(activity);
        apiClient2 = new ApiClient(activity);
        apiClient3 = new ApiClient(activity);
        list = new ArrayList<>();
    }

    /**
     * Fetches the cart and passes it to view.loadData. An empty or missing cart is passed as null,
     * not as an empty list. Integer.parseInt throws on an empty or non-numeric uid before the
     * request starts.
     */
    public void loadData() {
//        实例化商品购物车
        api.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        apiClient.api(api, new ApiListener() {
            @Override
            public void onStart() {
                // The dialog opened here is closed on each of the four outcomes below.
                view.openProgressDialog("");
            }

            @Override
            public void onComplete(String result) {
                view.closeProgressDialog();
                Gson gson = new Gson();
                BaseModel<ArrayList<TzmMyCartModel>> base = gson.fromJson(result, new TypeToken<BaseModel<ArrayList<TzmMyCartModel>>>() {
                }.getType());
                if (base.result != null && base.result.size() > 0) {
                    view.loadData(base.result);
                } else {
                    view.loadData(null);
                    view.closeProgressDialog();
                }
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
                view.closeProgressDialog();
                view.toastMessage("网络异常");
            }

            @Override
            public void onError(String msg) {
                LogUtil.Log(msg);
                view.closeProgressDialog();
                view.toastMessage(msg);

            }
        }, true);
    }

    /**
     * num's sign picks the direction, and the request carries the new total as "cid:count". For
     * example, cid 12 with number 2 and num -1 sends "12:1". With number already 1, the decrease
     * returns without any request. An item of type 1 already at 3 or more shows the dialog and
     * stops, so an increase cannot take it past 3.
     */
    public void addOrreduce(final int position, final int num, final List<TzmMyCartModel> moreDatas) {
        list = moreDatas;

        String cids;
        if (num < 0) {
            if (moreDatas.get(position).number <= 1)
                return;
            cids = list.get(position).cid + ":" + (list.get(position).number - 1);
        } else {
            if (moreDatas.get(position).type == 1 && list.get(position).number >= 3) {
                view.showMiaoShaDialog();
                return;
            }
            cids = list.get(position).cid + ":" + (list.get(position).number + 1);
        }

        // The uid is taken from getUserInfo() here, while loadData, submit and delete parse
        // GetUid().
        editCartApi.setUid(UserInfoUtils.getUserInfo().uid);
        editCartApi.setCids(cids);
        apiClient.api(editCartApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                view.closeProgressDialog();
                view.toastMessage("网络异常");
            }

            @Override
            public void onError(String msg) {
                view.closeProgressDialog();
                view.toastMessage(msg);
            }

            @Override
            public void onComplete(String json) {
                // No dialog is opened in onStart; the shared dialog helper is closed directly.
                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(json)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(json);
                        boolean success1 = jsonObject1.optBoolean("success");
                        int result1 = jsonObject1.optInt("result");
                        String error_msg1 = jsonObject1.optString("error_msg");
                        // An edit counts as accepted only when success is true and result equals
                        // 1.
                        if (success1 && result1 == 1) {
                            // For num +1 or -1 the local count ends at the total sent. For
                            // example, number 2 and num 1 sent "12:3", and number becomes 3 here.
                            list.get(position).number += num;
                            view.loadaddOrReduce(position, list);
                        } else
                            view.toastMessage(error_msg1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * cids is sent exactly as the caller built it. On an accepted reply (success true, result 1)
     * the view goes on to order submission; otherwise error_msg is toasted. A blank reply does
     * nothing beyond closing the dialog.
     */
    public void submit(String cids) {
        editCartApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        editCartApi.setCids(cids);
        apiClient2.api(editCartApi, new ApiListener() {
            @Override
            public void onStart() {
                view.openProgressDialog("");
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
                view.closeProgressDialog();
                view.toastMessage("网路异常");
            }

            @Override
            public void onError(String msg) {
                LogUtil.Log(msg);
                view.closeProgressDialog();
                view.toastMessage(msg);
            }

            @Override
            public void onComplete(String result) {
                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(result)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        boolean success1 = jsonObject1.optBoolean("success");
                        int result1 = jsonObject1.optInt("result");
                        String error_msg1 = jsonObject1.optString("error_msg");
                        if (success1 && result1 == 1) {
                            view.intentSubmitOrder();
                        } else
                            view.toastMessage(error_msg1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * Deletes the one cart entry cid. The view removes the row at position only when the server
     * confirms.
     */
    public void delete(final int position, final int cid) {
        delCartApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        delCartApi.setCids(cid);
        apiClient.api(delCartApi, new ApiListener() {
            @Override
            public void onStart() {
                view.openProgressDialog("");
            }

            @Override
            public void onError(String msg) {
                // The base listener handlers run before the dialog is closed and the message is
                // toasted.
                super.onError(msg);
                view.closeProgressDialog();
                view.toastMessage(msg);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                view.closeProgressDialog();
                view.toastMessage(e.getMessage());
            }

            @Override
            public void onComplete(String json) {
                view.closeProgressDialog();
                if (StringUtils.isNotBlank(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.optBoolean("success");
                        int result = jsonObject.optInt("result");
                        String error_msg = jsonObject.optString("error_msg");
                        // error_msg is toasted on every parsed reply, success included.
                        view.toastMessage(error_msg);
                        // Unlike the edit replies, a delete counts as done when result is 0, not
                        // 1.
                        if (success && result == 0) {
                            view.delete(position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * Sets the quantity to num instead of stepping it. For num of 0 or more, "cid:num" is sent,
     * e.g. "12:5". A negative num takes the same one-step decrease path as addOrreduce. An item of
     * type 1 cannot be set past 3.
     */
    public void edNum(final int position, final int num, final List<TzmMyCartModel> moreDatas) {

        list = moreDatas;

        String cids;
        if (num < 0) {
            if (moreDatas.get(position).number <= 1)
                return;
            cids = list.get(position).cid + ":" + (list.get(position).number - 1);
        } else {
            // The limit checks the requested value, so a type 1 item can be set to exactly 3
            // (sending "cid:3") but not 4. A num of 0 passes and is sent as "cid:0".
            if (moreDatas.get(position).type == 1 && num > 3) {
                view.showMiaoShaDialog();
                return;
            }
            cids = list.get(position).cid + ":" + num;
        }

        // The uid comes from getUserInfo(), as in addOrreduce.
        editCartApi.setUid(UserInfoUtils.getUserInfo().uid);
        editCartApi.setCids(cids);
        apiClient.api(editCartApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                view.closeProgressDialog();
                view.toastMessage("网络异常");
            }

            @Override
            public void onError(String msg) {
                view.closeProgressDialog();
                view.toastMessage(msg);
            }

            @Override
            public void onComplete(String json) {
                // Closed through the helper, matching addOrreduce; onStart opened nothing.
                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(json)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(json);
                        boolean success1 = jsonObject1.optBoolean("success");
                        int result1 = jsonObject1.optInt("result");
                        String error_msg1 = jsonObject1.optString("error_msg");
                        if (success1 && result1 == 1) {
                            // The absolute value is stored, not an increment; for a negative num,
                            // the one-step decrease that was sent.
                            list.get(position).number = num < 0 ? list.get(position).number - 1 : num;
                            view.loadaddOrReduce(position, list);
                        } else
                            view.toastMessage(error_msg1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);

    }
}
