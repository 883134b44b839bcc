/*
 * Subclasses JPush's JCommonService unchanged, inheriting all behavior from the SDK.
 */
package com.lannozo.www.service;

import cn.jpush.android.service.JCommonService;

public class PushxService extends JCommonService {
    //这边代码啥都不用写，保留着。
}
