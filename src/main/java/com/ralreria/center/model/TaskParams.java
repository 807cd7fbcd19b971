/*
 * Bundles the inputs for a comment-related task. These are a Handler and Context, a list of
 * comment items, lists of names, ids and paths, a map of extras, and the CommentInfo they concern.
 * The constructor also copies that comment's comment count, like count and id into its own fields.
 * Those three getters therefore return construction-time values even if the CommentInfo changes
 * later.
 */
package com.ralreria.center.model;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskParams {
    private Handler handler;
    private ArrayList<CommentBean> tasks;
    private int commentSum;
    private int likeSum;
    private String commentId;
    private CommentInfo comment;
    private ArrayList<String> names;
    private ArrayList<Integer> ids;
    private Context context;
    private HashMap<String, String> extras;
    private ArrayList<String> paths;

    /**
     * comment must not be null, because its getters are called here; the other arguments are
     * stored as given.
     */
    public TaskParams(Handler handler, ArrayList<CommentBean> tasks, ArrayList<String> names, ArrayList<Integer> ids, Context context, HashMap<String, String> extras, ArrayList<String> paths, CommentInfo comment) {
        this.handler = handler;
        this.tasks = tasks;
        this.names = names;
        this.ids = ids;
        this.context = context;
        this.extras = extras;
        this.paths = paths;
        this.comment = comment;
        // Snapshot example: a comment built with likeSum 5 that later gets setLikeSum(6) still
        // gives 5 from getLikeSum here, while getComment().getLikeSum() gives 6.
        commentSum = comment.getCommentSum();
        likeSum = comment.getLikeSum();
        commentId = comment.getId();
    }

    public CommentInfo getComment() {
        return comment;
    }

    public ArrayList<CommentBean> getTasks() {
        return tasks;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getCommentId() {
        return commentId;
    }
}
