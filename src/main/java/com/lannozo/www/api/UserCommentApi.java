/*
 * Builds the request for the user's reviews. uid and pageNum are public Integers, so they can also
 * be assigned directly, and each goes out as "null" until it is set.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The reviews the user has written, one page at a time.
 */
public class UserCommentApi implements BaseApi {

    public Integer uid;
    public Integer pageNum;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        // The page key here is pageNum, whereas the product requests name theirs pageNo.
        mapValue.put("pageNum", pageNum + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/userCommentList.do";
    }
}
