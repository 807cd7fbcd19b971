/*
 * Shows one post's body and its comments, and lets the user comment or reply, page through more
 * comments, and report or delete the post. Requests go out through HttpUtils.getForm or
 * AgreementHelper.sendComment with a HandlerStringCallback bound to one of the Handlers below. The
 * adapter also receives likeHandler through TaskParams. Each Handler parses the JSON reply on the
 * main thread and updates views, the CommentAdapter and shared fields such as page, isLoaded,
 * replyId, commentCount and isSending. The post-detail reply must succeed first, because it builds
 * the adapter, sets isLoaded and advances page; load-more, like updates and the owner buttons
 * depend on it.
 */
package com.ralreria.center.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.adapters.CommentAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.CommentBean;
import com.ralreria.center.model.CommentEvent;
import com.ralreria.center.model.CommentInfo;
import com.ralreria.center.model.CommentRequest;
import com.ralreria.center.model.TaskParams;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.richEditor.KeyboardUtils;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.ConfirmDialog;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ScreenUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.SwipeToLoadLayout;
import com.ralreria.center.views.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnLoadMoreListener so that the SwipeToLoadLayout's load-more gesture calls
 * onLoadMore.
 */
public class DetailsOfThePostActivity extends AppCompatActivity implements OnLoadMoreListener {
    @ViewById(R.id.recycler_view)
    public RecyclerView recyclerView;
    @ViewById(R.id.back_button)
    public ImageView backButton;
    @ViewById(R.id.delete_view)
    public ImageView deletedView;
    @ViewById(R.id.comment_edit)
    public EditText commentEdit;
    @ViewById(R.id.send_button)
    public Button sendButton;
    @ViewById(R.id.report)
    public ImageView reportButton;
    @ViewById(R.id.delete_button)
    public ImageView deleteButton;
    @ViewById(R.id.swipe_layout)
    public SwipeToLoadLayout swipeLayout;
    @ViewById(R.id.content_layout)
    public LinearLayout contentLayout;
    /**
     * Holds the activity itself, set in onCreate; the Handlers use it for toasts and dialogs.
     */
    private Context context;
    /**
     * Comes from the "logonName" extra. It signs the detail, delete and comment-page requests, and
     * updateOwnerActions compares it with the current user's account to decide who owns the post.
     */
    private String loginAccount;
    private CancelableDialog loadingDialog;//加载圈
    /**
     * Maps each image URL to its position among the post's images, as a string. If the same URL
     * appears twice, the later position overwrites the earlier one.
     */
    private HashMap<String, String> imageIndexMap;
    /**
     * 上个页面传过来的postId
     */
    private String postId;
    /**
     * 不是回复时为-1,否则该值等于被回复的评论id
     */
    private String replyId = "-1";
    /**
     * Set to true only after the detail reply has built the adapter; until then loadComments
     * returns without sending anything.
     */
    private boolean isLoaded = false;
    /**
     * Starts at 1. The detail reply counts as page 1 and advances it, so the first load-more asks
     * for page 2. It only grows after a successful page.
     */
    private int page = 1;
    /**
     * Starts at -1. likeHandler flips it between 1 and 0 for post-level like replies and sets it
     * to 2 for comment-level ones.
     */
    private int likeType = -1;
    /**
     * Taken from the "isLike" extra. A value of 1 overrides the type parsed from the post JSON.
     */
    private int likeStatus;
    private CommentAdapter adapter;
    /**
     * Created anew by startCommentTimer each time the first comment of a 60-second window
     * succeeds.
     */
    private Timer timer;
    /**
     * Set when the detail reply reports errcode 1; the send button then refuses to send.
     */
    private boolean isPostDeleted = false;
    //发送状态判断
    private boolean isSending = false;
    /**
     * Built once on the first loadComments call; after that only its "page" entry changes.
     */
    private HashMap<String, String> commentParams;
    private String replyName;
    /**
     * Length of the "回复name:" prefix that gets stripped before sending, or -1 when not in reply
     * mode.
     */
    private int replyPrefixLength = -1;
    /**
     * Counts successful comments in the current 60-second window. At 3, sending is blocked until
     * the timer resets it to 0.
     */
    private int commentCount;
    /**
     * Text strings and image URLs in post order, one for each 0 or 1 entry that buildItemTypes
     * puts after the leading 4.
     */
    private ArrayList<String> contentItems;
    /**
     * Only the image URLs, in order, so an image's value in imageIndexMap is its index in this
     * list.
     */
    private ArrayList<String> imageUrls;

    /**
     * Sets the result before super finishes the activity, so the caller receives the counts on a
     * system back press too.
     */
    @Override
    public void onBackPressed() {
        setResultWithData();
        super.onBackPressed();
    }

    /**
     * Order matters: the layout must be set before view binding, and binding must come before
     * loadPostDetail or initListeners touch views. Without extras no request is sent and no
     * loading dialog is shown, but the listeners are still installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtail);
        ViewInjector.injectActivity(this);
        context = this;
        ScreenUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.forum_color));
        Bundle loadedBundle = getIntent().getExtras();
        if (loadedBundle != null) {
            loadPostDetail(loadedBundle);
        }
        initListeners();
    }

    /**
     * Handles the post-detail reply. Case 1 treats msg.obj as the response text and case 2 a
     * failed request; both close the loading dialog first.
     */
    private Handler postDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissLoading();
                    String info = (String) msg.obj;
                    JSONObject info_jsonObject = null;
                    JSONArray contentJsonArray = null;
                    try {
                        info_jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the reply is not valid JSON, the handler stops here with nothing shown
                    // and isLoaded still false.
                    if (info_jsonObject == null) {
                        return;
                    }
                    LogUtil.log("朋友圈详情内容返回---->", info_jsonObject.toString());
                    int errorCode = info_jsonObject.optInt("errcode");
                    // errcode 1 means the post is gone: the content is hidden, the delete icon is
                    // shown instead of report, and sending is blocked. No adapter is built, so
                    // load-more stays inert.
                    if (errorCode == 1) {
                        deletedView.setVisibility(View.VISIBLE);
                        reportButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        isPostDeleted = true;
                        ToastUtil.showToast(context, "该帖已被删除", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Without "rows" no adapter is built, and the screen stays empty.
                    JSONObject result_jsonObject = info_jsonObject.optJSONObject("rows");
                    if (result_jsonObject == null) {
                        return;
                    }
                    JSONObject post_jsonObject = result_jsonObject.optJSONObject("post");
                    //帖子信息
                    final CommentInfo postInfo = new CommentInfo(post_jsonObject);
                    if (likeStatus == 1) {
                        postInfo.setType(likeStatus);
                    }
                    // The post body is a JSON array stored as a string. If it doesn't parse,
                    // contentJsonArray stays null and buildItemTypes adds no body rows.
                    String contentJsonString = post_jsonObject.optString("content");
                    try {
                        contentJsonArray = new JSONArray(contentJsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray commentJsonArray = result_jsonObject.optJSONArray("list");
                    // Must run before the adapter is built, because it fills contentItems,
                    // imageIndexMap and imageUrls, which TaskParams passes along.
                    ArrayList<Integer> indexArray = buildItemTypes(contentJsonArray, commentJsonArray);
                    ArrayList<CommentBean> commentInfos = AgreementHelper.parseComments(commentJsonArray);
                    adapter = new CommentAdapter(new TaskParams(likeHandler, commentInfos, contentItems, indexArray, context, imageIndexMap, imageUrls, postInfo));
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(adapter);
                    // Marks page 1 as loaded, so the next load-more requests page 2.
                    isLoaded = true;
                    page++;
                    // Runs only after a successful load, so the report and delete buttons get
                    // click listeners only once the post is shown.
                    updateOwnerActions();
                    break;
                case 2:
                    dismissLoading();
                    ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Handed to the adapter through TaskParams; handles like replies. The "total" field is read as
     * the comment id that the reply refers to.
     */
    private Handler likeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String like_info = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(like_info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    int commentId = jsonObject.optInt("total");
                    JSONObject resultObject = jsonObject.optJSONObject("rows");
                    if (resultObject == null) {
                        return;
                    }
                    LogUtil.log("点赞数据接收--->", jsonObject.toString());
                    int isLike = resultObject.optInt("isLike");
                    final int errorCode = jsonObject.optInt("errcode");
                    // Only replies whose rows.isLike is 1 reach the adapter; any other value is
                    // dropped without a message.
                    if (isLike != 1) {
                        return;
                    }
                    boolean isChildren = false;
                    //只有正确请求回来的才会响应事件
                    if (isLike == 1 && adapter != null) {
                        // A reply whose id is 0 or equals adapter.getCommentPosition() takes the
                        // post-level branch, where isChildren is true and likeType toggles: -1 or
                        // 2 becomes 1, 1 becomes 0, and 0 becomes 1. Any other id sets likeType to
                        // 2. For example, a first post-level reply gives 1, a second gives 0, a
                        // comment reply gives 2, and the next post-level reply gives 1 again.
                        if (commentId != adapter.getCommentPosition() && commentId != 0) {
                            likeType = 2;
                        } else {
                            isChildren = true;
                            if (likeType == -1 || likeType == 2) {
                                likeType = 1;
                            } else {
                                likeType = 0;
                            }
                        }
                        adapter.updateLike(commentId, isChildren, likeType, errorCode);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Appends one page of comments fetched by loadComments.
     */
    private Handler commentListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String info = (String) msg.obj;
                    JSONObject info_jsonObject = null;
                    try {
                        info_jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (info_jsonObject == null) {
                        return;
                    }
                    Boolean isSuccess = info_jsonObject.optBoolean("ret");
                    LogUtil.log("评论返回---->", info_jsonObject.toString());
                    if (isSuccess) {
                        JSONArray commentJsonArray = info_jsonObject.optJSONObject(
                                "rows").optJSONArray("list");
                        ArrayList<CommentBean> commentInfos = AgreementHelper.parseComments(commentJsonArray);
                        // The start position is read before addComments so that the insert
                        // notification covers just the new rows. For example, with 12 items and 10
                        // new comments, positions 12 to 21 are reported.
                        int insertStart = adapter.getItemCount();
                        adapter.addComments(commentInfos);
                        adapter.notifyItemRangeInserted(insertStart, commentInfos.size());
                        // Advanced only on success, so a failed page is requested again on the
                        // next load-more.
                        page++;
                    } else {
                        ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Handles the reply to a sent comment.
     */
    private Handler sendCommentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cleared on both outcomes so that another send can start.
                    isSending = false;
                    String info = (String) msg.obj;
                    JSONObject info_jsonObject = null;
                    try {
                        info_jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (info_jsonObject == null) {
                        return;
                    }
                    String showMsg = info_jsonObject.optString("msg");

                    Boolean isSuccess = info_jsonObject.optBoolean("ret");
                    if (isSuccess) {
                        JSONObject newCommentObject = info_jsonObject.optJSONObject("rows");
                        CommentBean newComment = new CommentBean(
                                newCommentObject);
                        if (adapter != null) {
                            adapter.addComment(newComment);
                            LogUtil.log("评论总数量为--->", String.valueOf(adapter
                                    .getCommentCount()));
                        }
                        // Setting the text to empty also triggers afterTextChanged, which resets
                        // replyId and replyPrefixLength; replyId is also reset here directly.
                        replyId = "-1";
                        commentEdit.setText("");
                        ToastUtil.showToast(context, showMsg, Toast.LENGTH_SHORT);
                        // The first success in a window starts the 60-second timer. For example,
                        // sends at 0s, 10s and 20s bring the count to 3, and further sends are
                        // refused until the timer fires at about 60s.
                        commentCount++;
                        KeyboardUtils.hideKeyboard(context, commentEdit);
                        boolean isStartTimer = (commentCount == 1);
                        if (isStartTimer) {
                            startCommentTimer();
                        }
                    } else {
                        ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    isSending = false;
                    ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Shared by the report and delete requests, which both get a reply with "ret" and "msg".
     */
    private Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissLoading();

                    String info = (String) msg.obj;
                    JSONObject info_jsonObject = null;
                    try {
                        info_jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (info_jsonObject == null) {
                        return;
                    }
                    LogUtil.log("举报返回的数据集合--->", info_jsonObject.toString());

                    boolean isSuccess = info_jsonObject.optBoolean("ret");
                    String message = info_jsonObject.optString("msg");
                    if (isSuccess) {
                        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                        if (deleteButton != null) {
                            // A visible delete icon is what distinguishes delete from report here.
                            // On success the activity returns result 20 with the post id and
                            // closes; a successful report only shows a toast.
                            if (deleteButton.getVisibility() == View.VISIBLE) {
                                Intent intent = new Intent();
                                intent.putExtra("mPostId", postId);
                                setResult(20, intent);
                                ActivityNavigator.closeActivityWithAnim(context);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                    }

                    break;
                case 2:
                    dismissLoading();
                    ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Requests the next page, then hides the load-more indicator after 3 seconds whether or not
     * the reply has arrived. commentListHandler is used only for its main-thread queue.
     */
    @Override
    public void onLoadMore() {
        loadComments();
        commentListHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore();
            }
        }, 3000);
    }

    private void finishLoadMore() {
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Signs with the post owner's account from the extras. Cancelling the loading dialog cancels
     * the request, and the reply goes to reportHandler.
     */
    private void deletePost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_account", loginAccount);
        params.put("sign", Md5Util2.md5(loginAccount + "YOUR_SIGN_SALT"));
        params.put("postId", postId);
        final RequestCall task = HttpUtils.getForm("https://api.example/api2/gamecircle/deletePost?", params, new HandlerStringCallback(reportHandler));
        loadingDialog = new CancelableDialog(context, new ActionListener() {
            @Override
            public void onAction() {
                if (task != null) {
                    task.cancel();
                }
            }
        });
        loadingDialog.show();
    }

    /**
     * Builds one view-type code per row: 4 once if the body is non-empty, then 0 for each text key
     * and 1 for each other key, then a single 2, then one 3 per comment. For example, a body
     * [{"txt":…},{"img":…}] with 2 comments gives [4,0,1,2,3,3], contentItems of [text, url] and
     * imageIndexMap of {url:"0"}.
     */
    private ArrayList<Integer> buildItemTypes(JSONArray contentJsonArray, JSONArray commentJsonArray) {
        ArrayList<Integer> indexArray = new ArrayList<>();
        // The shared lists and map are replaced on every call, so the adapter's data comes only
        // from the latest detail reply.
        imageUrls = new ArrayList<>();
        imageIndexMap = new HashMap<>();
        contentItems = new ArrayList<>();
        String imgUrl = null;
        int imageCount = 0;

        if (contentJsonArray != null && contentJsonArray.length() > 0) {
            //加入元数据的内容结构标识
            indexArray.add(4);
            int size = contentJsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = contentJsonArray.optJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    // Any key containing "txt" is read as text through "txt"; any other key counts
                    // as an image and is read through "img". An entry with two keys adds two rows.
                    if (iterator.next().contains("txt")) {
                        indexArray.add(0);
                        contentItems.add(jsonObject.optString("txt"));
                    } else {
                        indexArray.add(1);
                        imgUrl = jsonObject.optString("img");
                        contentItems.add(imgUrl);
                        imageUrls.add(imgUrl);
                        imageIndexMap.put(imgUrl, String.valueOf(imageCount));
                        imageCount++;
                    }
                }
            }
        }
        indexArray.add(2);
        if (commentJsonArray != null && commentJsonArray.length() > 0) {
            int size = commentJsonArray.length();
            for (int i = 0; i < size; i++) {
                indexArray.add(3);
            }
        }
        return indexArray;
    }

    /**
     * Installs the load-more, back, text-watcher and send listeners; the report and delete buttons
     * get theirs later, in updateOwnerActions.
     */
    private void initListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultWithData();
                ActivityNavigator.closeActivityWithAnim(context);
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field ends reply mode, so the next send is a plain comment.
                if (commentEdit != null) {
                    if (commentEdit.getText().length() == 0) {
                        replyId = "-1";
                        replyPrefixLength = -1;
                    }
                }
            }
        });
        // Checks run in this order: deleted post, login, agreement flag stored under the account,
        // rate limit, empty text, request in flight; then the reply prefix is stripped and emoji
        // are converted.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPostDeleted) {
                    ToastUtil.showToast(context, "该帖已被删除", Toast.LENGTH_SHORT);
                    return;
                }
                // When flagS is false the user is sent to login instead of sending.
                if (MzApplication.flagS) {
                    UserInfo userInfo = UserManager.getUserInfo(context);
                    PrefsHelper wrapper = new PrefsHelper(context);
                    LogUtil.log("PreferencesWrapper-------> " + "  " + userInfo.getAccount(), String.valueOf(wrapper.getBoolean(userInfo.getAccount(), false)));
                    if (wrapper.getBoolean(userInfo.getAccount(), false)) {
                        // Blocks the send once three comments have succeeded within the current
                        // timer window.
                        if (commentCount == 3) {
                            ToastUtil.showToast(context, "当前评论速度过快", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (commentEdit != null) {
                            if (commentEdit.getText().toString().trim().isEmpty()) {
                                ToastUtil.showToast(context, "评论不能为空", Toast.LENGTH_SHORT);
                                return;
                            }
                        }

                        if (isSending) {
                            return;
                        }
                        StringBuilder builder = new StringBuilder(commentEdit.getText().toString());
                        // In reply mode the stored prefix length is cut from the front. For
                        // example, replying to Tom gives the prefix "回复Tom:" of length 6, so
                        // "回复Tom:hello" is sent as "hello".
                        if (!replyId.equals("-1")) {
                            builder.delete(0, replyPrefixLength);
                            String replyText = builder.toString();
                            if (replyText.replace(" ", "").length() == 0) {
                                ToastUtil.showToast(context, "评论不能为空", Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        // emoji-java's parseToAliases turns emoji characters into text aliases
                        // such as ":smile:" before sending.
                        final String sendString = com.vdurmont.emoji.EmojiParser.parseToAliases(builder.toString());
                        CommentRequest sendComment = new CommentRequest(sendString,
                                postId, replyId, sendCommentHandler, context);
                        AgreementHelper.sendComment(sendComment);
                        // Set after dispatch and cleared by sendCommentHandler, so repeated taps
                        // while a request is pending do nothing.
                        isSending = true;
                    } else {
                        AgreementHelper.showAgreement(context);
                    }

                } else {
                    AgreementHelper.toLogin(context);
                }
            }
        });
    }

    /**
     * Reads the logonName, postId, isLike, accountId and msgId extras. When msgId is present the
     * getMsgDetail endpoint is used instead of findPostDetail; both replies go to
     * postDetailHandler.
     */
    private void loadPostDetail(Bundle loadedBundle) {
        if (loadedBundle != null) {
            HashMap<String, String> params = new HashMap<>();
            loginAccount = loadedBundle.getString("logonName");
            postId = loadedBundle.getString("postId");
            likeStatus = loadedBundle.getInt("isLike");
            params.put("login_account", loginAccount);
            params.put("accountId", loadedBundle.getString("accountId"));
            params.put("sign", Md5Util2.md5(loginAccount + "YOUR_SIGN_SALT"));
            params.put("postId", postId);
            String msgId = loadedBundle.getString("msgId");
            final RequestCall task;
            if (msgId != null) {
                params.put("msgId", loadedBundle.getString("msgId"));
                task = HttpUtils.getForm("https://api.example/api2/gamecircle/getMsgDetail?", params, new HandlerStringCallback(postDetailHandler));
            } else {
                task = HttpUtils.getForm("https://api.example/api2/gamecircle/findPostDetail?", params, new HandlerStringCallback(postDetailHandler));
            }
            LogUtil.log("详情页参数--->", params.toString());
            // Cancelling the loading dialog cancels the detail request, in which case no reply
            // updates the screen.
            loadingDialog = new CancelableDialog(context, new ActionListener() {
                @Override
                public void onAction() {
                    if (task != null) {
                        task.cancel();
                    }
                }
            });
            loadingDialog.show();
        }
    }

    /**
     * If the post's account matches the signed-in user, delete replaces report; otherwise the
     * report button gets its listener. When flagS is false neither button gets one.
     */
    private void updateOwnerActions() {
        if (MzApplication.flagS) {
            UserInfo userInfo = UserManager.getUserInfo(context);
            if (loginAccount.equals(userInfo.getAccount())) {
                reportButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog("是否删除该帖子", true);
                    }
                });

            } else {
                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog("是否举报该帖子", false);
                    }
                });
            }
        }
    }

    /**
     * The task fires once after 60000 ms on the Timer's own thread, resets commentCount to 0 and
     * cancels that timer.
     */
    private void startCommentTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                commentCount = 0;
                timer.purge();
                timer.cancel();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 60000);
    }

    /**
     * Does nothing before the adapter exists. Otherwise it returns result 21 with the post id,
     * whether any like animation ran, and the adapter's comment and like counts.
     */
    private void setResultWithData() {
        if (adapter != null) {
            final boolean isLiked = (adapter.getAnimationCount() > 0);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("mPostId", postId);
            bundle.putBoolean("isLike", isLiked);
            bundle.putInt("commentNum", adapter.getCommentCount());
            bundle.putInt("likeNum", adapter.getLikeCount());
            intent.putExtra("bundle", bundle);
            setResult(21, intent);
        }
    }

    /**
     * Asks for 10 comments per page, signed with the account from the extras.
     */
    private void loadComments() {
        if (!isLoaded) {
            return;
        }
        if (commentParams == null) {
            commentParams = new HashMap<>();
            commentParams.put("login_account", loginAccount);
            commentParams.put("sign", Md5Util2.md5(loginAccount + "YOUR_SIGN_SALT"));
            commentParams.put("postId", postId);
            commentParams.put("rows", "10");
        }
        commentParams.put("page", String.valueOf(page));
        HttpUtils.getForm("https://api.example/api2/gamecircle/findComment?", commentParams, new HandlerStringCallback(commentListHandler));
    }

    /**
     * Unlike deletePost, this signs with the signed-in user's account. The reply goes to
     * reportHandler, which only shows a toast since the delete icon is hidden for non-owners.
     */
    private void reportPost() {
        if (MzApplication.flagS) {
            UserInfo userInfo = UserManager.getUserInfo(context);
            HashMap<String, String> params = new HashMap<>();
            params.put("login_account", userInfo.getAccount());
            params.put("sign", Md5Util2.md5(userInfo.getAccount() + "YOUR_SIGN_SALT"));
            params.put("postId", postId);
            HttpUtils.getForm("https://api.example/api2/gamecircle/inform?", params, new HandlerStringCallback(reportHandler));
        } else {
            AgreementHelper.toLogin(context);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * isDelete chooses between deletePost and reportPost. The action runs only when the listener
     * reports checked as true, and the dialog is dismissed either way.
     */
    private void showConfirmDialog(String msg, final boolean isDelete) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.myDialog, msg, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, TextView view, boolean checked) {
                if (isDelete) {
                    if (checked) {
                        deletePost();
                    }
                    dialog.dismiss();
                } else {
                    if (checked) {
                        reportPost();
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setTitleText("温馨提示");
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so CommentEvents posted while the activity is paused are
        // not delivered.
        EventBus.getDefault().register(this);
    }

    /**
     * Puts the input into reply mode for the tapped comment: it stores the target id, writes the
     * "回复name:" prefix, moves the cursor to the end and opens the keyboard. For example, with the
     * name Tom, replyPrefixLength becomes 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCommentDatas(CommentEvent event) {
        replyId = event.getReplyId();
        replyName = event.getReplyName();
        String replyPrefix = "回复" + replyName + ":";
        replyPrefixLength = replyPrefix.length();

        commentEdit.setText(replyPrefix);
        LogUtil.log("mEditSend-------->", String.valueOf(commentEdit.getText().length()));
        commentEdit.requestFocus();
        commentEdit.setSelection(commentEdit.getText().length());
        KeyboardUtils.showKeyboard(context, commentEdit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters in the method that mirrors onResume, keeping register and unregister calls
        // paired.
        EventBus.getDefault().unregister(this);
    }
}
