/*
 * Collects the profile fields of one user and sends all six as parameters of the same names to a
 * fixed endpoint on each getParamMap call. Set every field first, because none is skipped when
 * empty.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class EditProfileApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // uid is a primitive long, so an unset id is sent as "0", while any of the five String
        // fields left unset is sent as the text "null".
        mapValue.put("uid", uid + "");
        mapValue.put("logo", logo + "");
        mapValue.put("name", name + "");
        mapValue.put("sex", sex + "");
        mapValue.put("babyBirth", babyBirth + "");
        mapValue.put("babySex", babySex + "");


        return mapValue;
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String logo;

    /**
     * The logo, babySex and babyBirth accessors have a lowercase letter after get or set, so
     * callers must use these exact names.
     */
    public String getlogo() {
        return logo;
    }

    public void setlogo(String logo) {
        this.logo = logo;
    }

    private String babySex;

    public String getbabySex() {
        return babySex;
    }

    public void setbabySex(String babySex) {
        this.babySex = babySex;
    }

    private String babyBirth;

    public String getbabyBirth() {
        return babyBirth;
    }

    public void setbabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/editUserInfo.do";
    }
}
