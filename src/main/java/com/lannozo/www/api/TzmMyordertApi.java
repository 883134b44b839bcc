package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's orders of one status (0 all, 1 to pay, 2 to ship, 3 to receive, 4 completed,
 * 5 with a refund), one page at a time.
 */
public class TzmMyordertApi implements BaseApi {

    public Integer orderStatus;
    public Integer pageNo;
    public Integer uid;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("orderStatus", orderStatus + "");
        mapValue.put("pageNo", pageNo + "");
        mapValue.put("uid", uid + "");
        return mapValue;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/myOrderList.do";
    }
}
