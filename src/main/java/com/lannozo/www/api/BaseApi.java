/*
 * Contract for every request description: a map of parameters plus the endpoint URL.
 */
package com.lannozo.www.api;

import java.util.Map;

public interface BaseApi {


    Map<String, String> getParamMap();

    String getUrl();
}
