/*
 * Holds one page of a product's comments for the comment screen. commentlist holds the comments of
 * the page, typeList pairs each comment category with its count, and scoreDegree carries the
 * praise rate as text. Only getters are offered.
 */
package com.lannozo.www.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a product's comments with the count per comment type and the praise rate.
 */
public class CommentModel {
    private ArrayList<Comment> commentlist;
    private List<Type> typeList;
    private String scoreDegree;

    public ArrayList<Comment> getCommentlist() {
        return commentlist;
    }

    public List<Type> getTypeList() {
        return typeList;
    }

    public String getScoreDegree() {
        return scoreDegree;
    }

    /**
     * One comment: the reviewer's name and avatar, the text, the score as a string, the list of
     * its pictures, a reply text, and the comment time and buy time, all kept as strings.
     */
    public static class Comment {
        private String userName;
        private String userLogo;
        private String comment;
        private String productScore;
        private List<String> commentImgs;
        private String replyContent;
        private String time;
        private String buyTime;

        public String getUserName() {
            return userName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public String getComment() {
            return comment;
        }

        public String getProductScore() {
            return productScore;
        }

        public List<String> getCommentImgs() {
            return commentImgs;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getTime() {
            return time;
        }

        public String getBuyTime() {
            return buyTime;
        }
    }

    /**
     * type names a comment category and num its count; both are strings, so a count must be parsed
     * before any arithmetic.
     */
    public static class Type {
        private String type;
        private String num;

        public String getType() {
            return type;
        }

        public String getNum() {
            return num;
        }
    }
}
