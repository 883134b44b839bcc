/*
 * Base callback for the lifecycle of a request. Subclasses must handle start and completion, while
 * the error and exception callbacks fall back to logging.
 */
package com.lannozo.www.api;

import com.lannozo.www.utils.LogUtil;

/**
 * desc: 接口请求的回调
 */

public abstract class ApiListener {
    abstract public void onStart();

    abstract public void onComplete(String value);

    /**
     * 服务器错误回调函数
     * @param errorString 返回的错误信息
     */
    public void onError(String errorString) {
        LogUtil.e("服务器数据没有或者错误,但数据库有返回 :=====" + errorString);
    }

    public void onException(Exception e) {
        LogUtil.ErrorLog(e);
        LogUtil.e("访问服务器异常 :=====");
    }
}
