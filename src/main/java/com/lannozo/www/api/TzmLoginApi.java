/*
 * Gathers the login fields for phone and password and for third-party identities, and turns them
 * into the form posted to login.do. All ten fields are Strings set only through their setters.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in by phone and password, or by a QQ or WeChat identity (the user is made on first use).
 */
public class TzmLoginApi implements BaseApi {

    private String phone;
    private String pass;
    private String baidu_uid;
    private String sign;
    private String qqOpenid;
    private String qqUnionid;
    private String newOpenId;
    private String unionid;
    private String newName;
    private String newImage;

    @Override
    public Map<String, String> getParamMap() {
        // All ten fields are sent on every call, so the fields of the login path not in use arrive
        // as the text "null". For example, a phone login sends qqOpenid=null, newOpenId=null and
        // unionid=null.
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("phone", phone + "");
        // pass is sent exactly as given; nothing here hashes or encodes it beyond the form
        // encoding OkHttp's FormBody applies.
        mapValue.put("pass", pass + "");
        mapValue.put("baidu_uid", baidu_uid + "");
        mapValue.put("sign", sign + "");
        mapValue.put("qqOpenid", qqOpenid + "");
        mapValue.put("qqUnionid", qqUnionid + "");
        mapValue.put("newOpenId", newOpenId + "");
        mapValue.put("unionid", unionid + "");
        mapValue.put("newName", newName + "");
        mapValue.put("newImage", newImage + "");
        return mapValue;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setBaidu_uid(String baidu_uid) {
        this.baidu_uid = baidu_uid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public void setQqUnionid(String qqUnionid) {
        this.qqUnionid = qqUnionid;
    }

    public void setNewOpenId(String newOpenId) {
        this.newOpenId = newOpenId;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setNewImage(String newImage) {
        this.newImage = newImage;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/login.do";
    }
}
