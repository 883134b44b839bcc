package com.lannozo.www.bean;

import java.util.List;

/**
 * One of the user's reviews: the product, the score "1" to "5", the text and its photos.
 */
public class UserCommentModel {

    public String productName;
    public String productImage;
    public String productScore;
    public String comment;
    public String time;
    public List<String> commentImgs;
}
