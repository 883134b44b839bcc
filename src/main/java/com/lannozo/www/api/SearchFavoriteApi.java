package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class SearchFavoriteApi implements BaseApi {
    private int uid;
    private int favType;
    private Integer favSenId;
    private Integer activityId;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        mapValue.put("favType", favType + "");
        mapValue.put("favSenId", favSenId + "");
        mapValue.put("activityId", activityId + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setFavType(int favType) {
        this.favType = favType;
    }

    public void setFavSenId(Integer favSenId) {
        this.favSenId = favSenId;
    }

    public void setactivityId(Integer activityId) {
        this.activityId = activityId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/searchFavorite.do";
    }
}
