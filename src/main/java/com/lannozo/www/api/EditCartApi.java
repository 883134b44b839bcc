/*
 * Builds the uid and cids form fields posted to editCart.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class EditCartApi implements BaseApi {
    private long uid;
    private String cids;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        // cids goes exactly as given; left unset it is sent as the text "null", while an unset uid
        // goes as "0".
        mapValue.put("cids", cids + "");
        return mapValue;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/editCart.do";
    }
}
