/*
 * Holds the five text fields of the share answer, exposed through getters only. image, title and
 * content fill the card, while url and path name where it leads.
 */
package com.lannozo.www.bean;

/**
 * What a shared mini-program card shows (getShareContentApi.do).
 */
public class GetShareContentBean {
    private String image;
    private String url;
    private String path;
    private String title;
    private String content;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
