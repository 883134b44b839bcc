package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class GetShareApi implements BaseApi {
    /**
     * The value set through setId is sent under the key "id". Both values are
     * longs, so unset ones are sent as "0".
     */
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("id", id + "");
        mapValue.put("type", type + "");
        return mapValue;
    }

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
