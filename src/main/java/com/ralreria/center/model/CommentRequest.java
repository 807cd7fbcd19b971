/*
 * Groups the five inputs AgreementHelper.sendComment needs: comment text, post id, the id being
 * replied to, the Handler that receives the server response, and the Context used to look up the
 * logged-in user and open login. Every field is set once in the constructor and exposed only
 * through getters.
 */
package com.ralreria.center.model;

import android.content.Context;
import android.os.Handler;

/**
 * 发送评论的参数
 */
public class CommentRequest {
    private String content;
    private String postId;
    private String replyId;
    private Handler handler;
    private Context context;

    public CommentRequest(String content, String postId, String replyId, Handler handler, Context context) {
        this.content = content;
        this.postId = postId;
        this.replyId = replyId;
        this.handler = handler;
        this.context = context;
    }

    public String getContent() {
        return content;
    }

    public String getPostId() {
        return postId;
    }

    public String getReplyId() {
        return replyId;
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }
}
