package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class GetShareApi implements BaseApi {
    /**
     * The value held in uid and set through setId is sent under the key "id". Both values are
     * longs, so unset ones are sent as "0".
     */
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("id", uid + "");
        mapValue.put("type", type + "");
        return mapValue;
    }

    private long uid;

    public long getId() {
        return uid;
    }

    public void setId(long uid) {
        this.uid = uid;
    }

    private long type;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return  "https://api.mall.example/v5.0/getShareContentXiaoniuApi.do";
    }
}
