package com.lannozo.www.base;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.lannozo.www.R;
import com.lannozo.www.bean.UserModel;
import com.lannozo.www.utils.UserInfoUtils;
import com.lzy.okgo.OkGo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets up the libraries that the app uses and the shop's server: every request for the hosts that
 * the code names is sent to the server that R.string.server_url gives.
 */
public class BaseApplication extends Application {

    private static final List<String> SHOP_HOSTS = Arrays.asList("api.mall.example", "api.shop.example",
            "shop.example", "service.example", "api.example", "graph.qq.com", "api.weixin.qq.com");

    /** The shop's server, read from R.string.server_url when the app starts. */
    public static String serverUrl;

    private static OkHttpClient httpClient;

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverUrl = getString(R.string.server_url);
        OkGo.init(getHttpClient());
        OkHttpUtils.initClient(getHttpClient());
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getHttpClient()));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The signed-in user (see UserInfoUtils). */
    public UserModel getLoginUser() {
        return UserInfoUtils.getUserInfo();
    }

    /** The one client of the app: it sends the shop's hosts to serverUrl and leaves the rest alone. */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl server = serverUrl == null ? null : HttpUrl.parse(serverUrl);
                    if (server != null && SHOP_HOSTS.contains(request.url().host())) {
                        HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                                .host(server.host()).port(server.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return httpClient;
    }
}
