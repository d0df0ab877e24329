/*
 * Holds one comment and its replies as a Serializable object. The replies are CommentData too, so
 * serialising a comment writes its whole reply tree. Only like_amount and is_thumbs_up have
 * setters, so a screen can update the like state in place while every other field stays as it was
 * set.
 */
package com.torlaza.cn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One comment with its replies. Passed between screens as a Serializable extra.
 */
public class CommentData implements Serializable {
    private int id;
    private int post_id;
    private String nickName;
    private String headUrl;
    private int like_amount;
    private String created_at;
    private String content;
    private int comment_amount;
    /**
     * Starts as an empty list, so a newly constructed comment returns an empty list of replies
     * rather than null.
     */
    private List<CommentData> replyArray = new ArrayList<>();
    private String uuid;
    private int is_thumbs_up;
    /**
     * Moderation state of a posted comment: 0 while under review.
     */
    private int status;

    public int getId() {
        return id;
    }

    public int getPost_id() {
        return post_id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getLike_amount() {
        return like_amount;
    }

    /**
     * A like toggle updates this count and is_thumbs_up together, so the two stay consistent.
     */
    public void setLike_amount(int like_amount) {
        this.like_amount = like_amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public int getComment_amount() {
        return comment_amount;
    }

    public List<CommentData> getReplyArray() {
        return replyArray;
    }

    public String getUuid() {
        return uuid;
    }

    public int getIs_thumbs_up() {
        return is_thumbs_up;
    }

    public void setIs_thumbs_up(int is_thumbs_up) {
        this.is_thumbs_up = is_thumbs_up;
    }

    public int getStatus() {
        return status;
    }
}
