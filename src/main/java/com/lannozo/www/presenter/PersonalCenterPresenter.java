/*
 * Loads the personal-center info for a user id and hands the parsed InfoCenterBean to
 * PersonalCenterView. onResume sends the request through the one ApiClient made in the
 * constructor, and onDestroy drops the view reference.
 */
package com.lannozo.www.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.PersonalCenterApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.InfoCenterBean;
import com.lannozo.www.mvpview.PersonalCenterView;

public class PersonalCenterPresenter {
    private Handler handler;
    private PersonalCenterView view;
    ApiClient apiClient;
    private InfoCenterBean bean;
    private PersonalCenterApi api;
    Context context;

    public PersonalCenterPresenter(PersonalCenterView view, Context context) {
        this.view = view;
        apiClient = new ApiClient(context);
        this.context = context;
        // Bound to the main thread's looper, so anything posted to it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

    }

    public void onDestroy() {
        view = null;

    }

    /**
     * Requests the info for the given uid on every call, reusing one client. Only a non-null result
     * reaches the view, and errors are dropped.
     */
    public void onResume(long uid) {
        // A fresh request object replaces the field each time, so api holds the latest uid sent.
        api = new PersonalCenterApi();
        api.setUid(uid);
        apiClient.api(api, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete(String t) {
                try {
                    Gson gson = new Gson();
                    // An empty reply yields a null baseModel; the resulting NullPointerException
                    // is caught and printed, and the view is not called.
                    BaseModel<InfoCenterBean> baseModel = gson.fromJson(t, new TypeToken<BaseModel<InfoCenterBean>>() {
                    }.getType());

                    if (baseModel.result != null) {
                        // bean keeps the last result received.
                        bean = baseModel.result;
                        view.viewInfo(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

}
