/*
 * Bundles what a post page works with into one holder: a Handler, the comment list, labels, ids, a
 * Context, request params, URLs and the PostSummary. There are only getters, but the constructor
 * keeps the caller's own collections, not copies, so later changes made through either reference
 * are shared. commentSum, likeSum and postId are copied from the summary once and do not follow
 * later changes to it.
 */
package com.ralreria.center.bean;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class PostPageState {
    private Handler handler;

    private ArrayList<Comment> comments;

    private ArrayList<String> labels;

    private ArrayList<Integer> ids;

    private Context context;

    private HashMap<String, String> params;

    private ArrayList<String> urls;

    private PostSummary summary;

    private int commentSum;

    private int likeSum;

    private String postId;

    public PostSummary getSummary() {
        return summary;
    }
    public int getCommentSum() {
        return commentSum;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    /**
     * summary must be non-null, since its counts and id are read here. The other arguments are
     * stored as given, null included.
     */
    public PostPageState(Handler handler, ArrayList<Comment> comments, ArrayList<String> labels, ArrayList<Integer> ids, Context context, HashMap<String, String> params, ArrayList<String> urls, PostSummary summary) {
        this.handler = handler;
        this.comments = comments;
        this.labels = labels;
        this.ids = ids;
        this.context = context;
        this.params = params;
        this.urls = urls;
        this.summary = summary;
        this.commentSum =  summary.getCommentSum();
        this.likeSum = summary.getLikeSum();
        this.postId = summary.getId();
    }

    public int getLikeSum() {
        return likeSum;
    }
    public String getPostId() {
        return postId;
    }
}
