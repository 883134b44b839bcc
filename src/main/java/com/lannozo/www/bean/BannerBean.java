package com.lannozo.www.bean;

/**
 * A banner page: type 0 is an image at url, type 1 a video at url shown first as preImage.
 */
public class BannerBean {
    private String url;
    private int type;
    private String preImage;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPreImage() {
        return preImage;
    }

    public void setPreImage(String preImage) {
        this.preImage = preImage;
    }
}
