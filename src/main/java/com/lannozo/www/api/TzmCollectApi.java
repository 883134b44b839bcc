/*
 * Builds the uid, favType and pageNo form fields posted to myFavorite.do, one page of favourites
 * per call.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class TzmCollectApi implements BaseApi {
    private int uid;
    private int favType;
    private int pageNo;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // All three fields are int, so none is ever sent as "null"; unset ones go as "0".
        mapValue.put("uid", uid + "");
        mapValue.put("favType", favType + "");
        mapValue.put("pageNo", pageNo + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setFavType(int favType) {
        this.favType = favType;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/myFavorite.do";
    }
}
