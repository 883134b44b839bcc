/*
 * Holds pid, page number and type as strings and sends them as parameters of the same names to a
 * fixed endpoint, so set them before calling getParamMap.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class CommentListApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // Each unset field is sent as the text "null", because string concatenation turns a null
        // reference into that word.
        mapValue.put("pid", pid + "");
        mapValue.put("pageNo", pageNo + "");
        mapValue.put("type", type + "");
        return mapValue;
    }


    private String pageNo;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/commentList.do";
    }
}
