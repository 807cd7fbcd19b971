/*
 * Event that names the comment being replied to by id and display name; both values are fixed at
 * construction and only read afterwards.
 */
package com.ralreria.center.model;

/**
 * 回复评论事件
 */
public class CommentEvent extends BaseEvent {
    private String replyId;
    private String replyName;

    public CommentEvent(String replyId, String replyName) {
        this.replyId = replyId;
        this.replyName = replyName;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyName() {
        return replyName;
    }
}
