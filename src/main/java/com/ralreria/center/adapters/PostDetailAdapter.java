/*
 * Lays out one forum post in a RecyclerView: a title block, the post body as a run of text and
 * image rows, a like bar, then the comments. Each position's view type is read from itemTypes,
 * whose values are ItemType ordinals. Body rows read imageUrls at position minus one, and comments
 * are counted from the row just after the like bar. Full binds happen when no payload is given.
 * updateLikeState and addComment send empty-string payloads that take the partial path, which
 * refreshes praise icons, counts and animations. All lists and counters come from the
 * PostPageState given to the constructor.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vdurmont.emoji.EmojiParser;
import com.ralreria.center.R;
import com.ralreria.center.adapters.holder.ContentTextViewHolder;
import com.ralreria.center.adapters.holder.ImageContentViewHolder;
import com.ralreria.center.adapters.holder.LikeBarViewHolder;
import com.ralreria.center.adapters.holder.TextPostViewHolder;
import com.ralreria.center.adapters.holder.TitlePostViewHolder;
import com.ralreria.center.bean.Comment;
import com.ralreria.center.bean.PayLayoutBean;
import com.ralreria.center.bean.PostPageState;
import com.ralreria.center.bean.PostSummary;
import com.ralreria.center.bean.ReplyEvent;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.utils.DateUtil;
import com.ralreria.center.utils.DensityUtil;
import com.ralreria.center.utils.ForumUtils;
import com.ralreria.center.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @file PostDetailAdapter
 * @tags 帖子详情适配器
 */

public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type per position, each an ItemType ordinal; getItemCount uses its size, so it must
     * grow with every added comment.
     */
    private ArrayList<Integer> itemTypes;
    /**
     * Post body entries: text for TXT rows or an image address for IMG rows, read at adapter
     * position minus one because position zero is the title.
     */
    private ArrayList<String> imageUrls;
    /**
     * Full image list handed to the image click handler, which opens it at the index imageIds
     * gives for the tapped image.
     */
    private ArrayList<String> imageAlbum;
    private ArrayList<Comment> comments;
    private Context context;
    private PostSummary author;
    private Handler handler;
    private String uid;
    /**
     * Adapter position of the first comment. For three body entries, rows 0 to 4 are the title,
     * the body and the like bar, and commentStart is 5.
     */
    private int commentStart;
    private int likeCount;
    private int commentCount;
    /**
     * Maps a body image address to its index in imageAlbum, stored as text and parsed on bind.
     */
    private HashMap<String, String> imageIds;
    /**
     * Position of the like bar, recorded on its full bind and -1 until then; comment offsets in
     * the partial path and in updateLikeState are counted from it.
     */
    private int likePosition;
    /**
     * Becomes true on the second praise animation; after that, payload updates on the title or
     * like bar only refresh the comment count.
     */
    private Boolean isPraised;
    /**
     * Counts praise animations played by payload updates on the title and like bar.
     */
    private int animCount;

    /**
     * Ordinals are the view type values: TXT 0, IMG 1, LIKE 2, COMMENT 3, TITLE 4.
     */
    private enum ItemType {
        TXT, IMG, LIKE, COMMENT,TITLE
    }

    public PostDetailAdapter(PostPageState state) {
        commentStart = 0;
        isPraised = false;
        likePosition = -1;
        animCount = 0;
        this.context = state.getContext();
        this.itemTypes = state.getIds();
        this.imageUrls = state.getLabels();
        this.comments = state.getComments();
        this.handler = state.getHandler();
        this.uid = state.getPostId();
        this.likeCount = state.getLikeSum();
        this.imageIds = state.getParams();
        this.imageAlbum = state.getUrls();
        // Two fixed rows, the title and the like bar, plus one row per body entry come before the
        // comments.
        commentStart = imageUrls.size() + 2;
        commentCount = state.getCommentSum();
        this.author = state.getSummary();
        Logger.logInfo("",commentCount+"");
    }

    /**
     * Any value that is not TITLE, TXT, IMG or COMMENT, including LIKE, gets the like bar holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.TITLE.ordinal()) {

            return new TitlePostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_details_post_top,
                    parent, false));
        } else if (viewType == ItemType.TXT.ordinal()) {
            return new ContentTextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_textview,
                    parent, false));
        } else if (viewType == ItemType.IMG.ordinal()) {
            return new ImageContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_img,
                    parent, false));
        } else if (viewType == ItemType.COMMENT.ordinal()) {
            return new TextPostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_comment,
                    parent, false));
        } else {
            return new LikeBarViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_like, parent, false));

        }
    }

    /**
     * Left empty because all binding happens in the payload variant, which RecyclerView calls for
     * every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The base call forwards to the empty two-argument method, so it adds nothing.
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full bind; the notify calls in this class that pass ""
        // lead to the partial path below.
        if (payloads.isEmpty()) {
            if (holder instanceof TitlePostViewHolder) {
                bindTitle((TitlePostViewHolder) holder, position);
            } else if (holder instanceof ContentTextViewHolder) {
                ((ContentTextViewHolder) holder).content.setText(EmojiParser.parseToUnicode(imageUrls.get(position - 1)));
            } else if (holder instanceof ImageContentViewHolder) {
                // Loads the image and wires a click that opens imageAlbum at this image's index
                // from imageIds.
                ImageLoader.displayImageWithLog(context, imageUrls.get(position - 1),
                        ((ImageContentViewHolder) holder).contentImage, ImageView.ScaleType.FIT_CENTER);
                ForumUtils.bindImageClick(imageAlbum,
                        Integer.valueOf(imageIds.get(imageUrls.get(position - 1))),
                        ((ImageContentViewHolder) holder).contentImage, context);
            } else if (holder instanceof TextPostViewHolder) {
                // The first comment hides its separator line; every later comment shows it.
                if (position == commentStart) {
                    ((TextPostViewHolder) holder).grayLine.setVisibility(View.GONE);
                } else {
                    ((TextPostViewHolder) holder).grayLine.setVisibility(View.VISIBLE);
                }
                // Comments are counted from commentStart; with commentStart 5, position 7 shows
                // comments.get(2).
                Comment cmt = comments.get(position - commentStart);
                String userPath = cmt.getAuthorIcon();
                ImageLoader.displayIcon(userPath, ((TextPostViewHolder) holder).userIcon);
                ((TextPostViewHolder) holder).userName.setText(cmt.getNickName());
                ((TextPostViewHolder) holder).lastTime.setText(
                        DateUtil.getTimeAgo(cmt.getAddTime()));
                // Gender 2 gets the girl icon; every other value gets the boy icon.
                if(2==cmt.getGender()){
                    ((TextPostViewHolder) holder).sexIcon.setBackgroundResource(R.drawable.bg_sex_girl);
                }else {
                    ((TextPostViewHolder) holder).sexIcon.setBackgroundResource(R.drawable.bg_sex_boy);
                }
                // Any non-zero type shows the comment as praised.
                if (cmt.getType() != 0) {
                    ((TextPostViewHolder) holder).praiseIcon.
                            setBackgroundResource(R.drawable.bg_point_of_praise_ture);
                } else {
                    ((TextPostViewHolder) holder).praiseIcon.
                            setBackgroundResource(R.drawable.bg_point_of_praise_false);
                }
                // Official accounts get a 24dp official badge, others a 15dp VIP level icon; the
                // width is set on each bind because holders are reused.
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) ((TextPostViewHolder) holder).vipIcon.getLayoutParams();
                if(cmt.getOfficialFlag()==1){
                    params.width = DensityUtil.dp2px(context, 24.0F);
                    ((TextPostViewHolder) holder).vipIcon.setLayoutParams(params);
                    ((TextPostViewHolder) holder).vipIcon.setBackgroundResource(R.drawable.bg_mz_officials);
                }else{
                    params.width = DensityUtil.dp2px(context, 15.0F);
                    ((TextPostViewHolder) holder).vipIcon.setLayoutParams(params);
                    ((TextPostViewHolder) holder).vipIcon.setBackgroundResource(ForumUtils.getVipRes(cmt.getVipLevel()));
                }
                ((TextPostViewHolder) holder).praiseCount.setText(String.valueOf(cmt.getLikeSum()));
                // An empty reply field shows the content alone; otherwise the reply name is
                // prefixed and part of the text is colored title_orange.
                if (cmt.getReply().length() == 0) {
                    ((TextPostViewHolder) holder).content.setText(EmojiParser.parseToUnicode(cmt.getContent()));
                } else {
                    String replyName = cmt.getReply();
                    String contentData = replyName + "" + EmojiParser.parseToUnicode(cmt.getContent());
                    SpannableString spannableString = new SpannableString("" + contentData);
                    spannableString.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.title_orange)),
                            2, replyName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextPostViewHolder) holder).content.setText(spannableString);
                }
                // A comment's like click passes its id twice and false, while the title and like
                // bar pass their position, the post id and true.
                ForumUtils.bindLikeClick(new PayLayoutBean(((TextPostViewHolder) holder).likeLayout,
                        handler, cmt.getId(), cmt.getId(), context, false));
                // Tapping the comment body raises a reply aimed at this comment's id and nickname.
                ForumUtils.bindLayoutClick(((TextPostViewHolder) holder).contentLayout,
                        new ReplyEvent(cmt.getId(), cmt.getNickName()));

            } else {
                // The like bar's click carries this position and the post id.
                ForumUtils.bindLikeClick(new PayLayoutBean(((LikeBarViewHolder) holder).likeLayout,
                        handler, String.valueOf(position), uid, context, true));
                // Recorded here so later payload updates and comment offsets know where the like
                // bar sits.
                likePosition = position;
                // Author status 1 shows the praised icon.
                if (author.getStatus() == 1) {
                    ((LikeBarViewHolder) holder).likeIcon.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
                } else {
                    ((LikeBarViewHolder) holder).likeIcon.setBackgroundResource(R.drawable.bg_point_of_praise_false);
                }
                ((LikeBarViewHolder) holder).countText.setText(String.valueOf(likeCount));
                ((LikeBarViewHolder) holder).commentText.setText(""+commentCount+"");
                Logger.logInfo("","aaaaaaaaaa");
            }
        } else {
            Logger.logInfo("",String.valueOf(likeCount)+"   "+isPraised+"   "+position+" "+likePosition);
                // Title row: until isPraised, each payload update sets the praised icon and like
                // count and plays the animation. animCount goes from 0 to 1, and on the next
                // update isPraised turns true as animCount reaches 2. After that only the comment
                // count is refreshed.
                if(position==0){
                    if (!isPraised) {
                        ImageView imageView = ((TitlePostViewHolder) holder).praiseIcon;
                        imageView.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
                        ((TitlePostViewHolder) holder).praiseCount.setText(String.valueOf(likeCount));
                        ForumUtils.playPointAnimation(context, imageView);
                        if (animCount == 1) {
                            isPraised = true;
                            animCount++;
                        } else {
                            animCount++;
                        }
                    }else{
                        ((TitlePostViewHolder) holder).commentCount.setText(String.valueOf(commentCount));
                    }
                }
            else if (position == likePosition) {
                // The like bar follows the same two-step rule and shares animCount with the title,
                // so together they turn isPraised true on the second animation.
                if (!isPraised) {
                    ImageView imageView = ((LikeBarViewHolder) holder).likeIcon;
                    imageView.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
                    ((LikeBarViewHolder) holder).countText.setText(String.valueOf(likeCount));
                    ForumUtils.playPointAnimation(context, imageView);
                    if (animCount == 1) {
                        isPraised = true;
                        animCount++;
                    } else {
                        animCount++;
                    }
                } else {
                    ((LikeBarViewHolder) holder).commentText.setText(""+commentCount+"");
                    Logger.logInfo("","bbbbbbbbbb");
                }
            } else if (position == likePosition) {
                ((TextPostViewHolder) holder).grayLine.setVisibility(View.VISIBLE);
            }else if(((position - (likePosition+1))<comments.size())&&(!comments.get(position - (likePosition+1)).isFlagged())
                    &&(comments.get(position - (likePosition+1)).getType()==1)){
                    // A praised comment (type 1) not yet flagged at offset position minus
                    // (likePosition + 1) gets the praised icon, its like count and one animation.
                    // Flagging stops later payloads from animating it again. With likePosition 4,
                    // position 6 is comments.get(1).
                    ImageView imageView = ((TextPostViewHolder) holder).praiseIcon;
                    imageView.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
                    ((TextPostViewHolder) holder).praiseCount.setText
                            (String.valueOf(comments.get(position - (likePosition+1)).getLikeSum()));
                    comments.get(position - (likePosition+1)).setFlagged(true);
                    ForumUtils.playPointAnimation(context, imageView);
            }else {
                ((TextPostViewHolder) holder).grayLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the title block from author and wires its like click with this position and the post
     * id.
     */
    private void bindTitle(TitlePostViewHolder holder,int position) {
        ImageLoader.displayIcon(author.getAuthorIcon(), holder.userIcon);
        holder.userName.setText(author.getNickName());
        holder.lastTime.setText(
                DateUtil.getTimeAgo(author.getAddTime()));
        // Gender is stored as text and parsed; 2 picks the girl icon.
        if(2==Integer.valueOf(author.getGender())){ //1 男 2 女
            holder.sexIcon.setBackgroundResource(R.drawable.bg_sex_girl);
        }else {
            holder.sexIcon.setBackgroundResource(R.drawable.bg_sex_boy);
        }
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) (holder).vipIcon.getLayoutParams();
        if(author.getOfficialFlag()==1){
            params.width = DensityUtil.dp2px(context, 24.0F);
            holder.vipIcon.setLayoutParams(params);
            holder.vipIcon.setBackgroundResource(R.drawable.bg_mz_officials);
        }else{
            // Non-official authors get the VIP level icon at the layout's current width.
            holder.vipIcon.setBackgroundResource(ForumUtils.getVipRes(author.getVipLevel()));
        }
        Logger.logInfo("",String.valueOf(author.getStatus()));
        if (author.getStatus() == 1) {
            holder.praiseIcon.
                    setBackgroundResource(R.drawable.bg_point_of_praise_ture);
        } else {
            holder.praiseIcon.
                    setBackgroundResource(R.drawable.bg_point_of_praise_false);
        }
        holder.commentCount.setText(String.valueOf(commentCount));
        holder.praiseCount.setText(String.valueOf(likeCount));
        holder.title.setText(EmojiParser.parseToUnicode(author.getTitle()));
        ForumUtils.bindLikeClick(new PayLayoutBean(holder.likeLayout,
                handler, String.valueOf(position), uid, context, true));
    }
    /**
     * Number of praise animations played so far by title and like bar payload updates.
     */
    public int getAnimCount(){
        return animCount;
    }

    /**
     * Entries are ItemType ordinals, matched again in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position);

    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    public int getLikeCount() {
        return likeCount;
    }
    public int getLikePosition(){
        return likePosition;
    }

    /**
     * Applies a like result. A successful type 1 like marks the post praised and raises likeCount
     * only when position is 0. It then refreshes a row and the title through payload updates.
     */
    public void updateLikeState(int id, boolean isSucceed, int type, int position) {
        Logger.logInfo("",id+"  "+isSucceed+" "+type+" "+position);
        if (isSucceed && (type == 1)) {
            if(position==0) {
                likeCount = likeCount + 1;
            }
            author.setStatus(1);
            // A non-zero id is used as the row to refresh; zero falls back to the like bar's
            // position.
            if(id!=0){
               notifyItemChanged(id,
                        "");
            }else{
                notifyItemChanged(likePosition,
                        "");
            }
            notifyItemChanged(0,
                    "");
        } else {
            // Reached on failure or when type is not 1; type 0 changes nothing.
            if (!(type == 0) && comments != null) {
                int size = comments.size();
                for (int i = 0; i < size; i++) {
                    // The comment whose id equals id as text gets one more like and type 1, then
                    // is refreshed; only the first match is changed.
                    if (String.valueOf(id).equals(comments.get(i).getId())) {
                        Logger.logInfo("",String.valueOf(i));
                        int praiseCount = comments.get(i).getLikeSum();
                        comments.get(i).setLikeSum(praiseCount + 1);
                        comments.get(i).setType(1);
                        // Comment i sits at i + likePosition + 1; with likePosition 4, comment 0
                        // is at row 5.
                        notifyItemChanged(i + likePosition + 1,
                                "");
                        break;
                    }
                }
            }
        }
    }
    /**
     * Adds a new comment at the top of the comments, just below the like bar.
     */
    public void addComment(Comment cmt) {
        Logger.logInfo("",String.valueOf(likePosition));
        if (!((itemTypes == null) || (comments == null) || (cmt == null))) {
            // 3 is the COMMENT ordinal; every comment row has that type, so appending here matches
            // inserting the comment at the front.
            itemTypes.add(3);
            comments.add(0, cmt);
            commentCount++;
            // The new comment appears at the first comment row, right after the like bar.
            notifyItemInserted(likePosition + 1);
        }
        // Full rebind of the like bar so its comment count shows the new total.
        notifyItemChanged(likePosition);
        if (!((comments == null) || (comments.size() == 0))) {
            // The former first comment now sits at likePosition + 2. Its payload update shows its
            // separator line unless it qualifies for a praise animation.
            notifyItemChanged(likePosition + 2,
                    "");
        }
        // Payload updates on the title and like bar refresh the comment count once isPraised is
        // true; before that they take the praise branch.
        notifyItemRangeChanged
                (0, 1,
                        "");
        notifyItemRangeChanged
                (likePosition, 1,
                        "");
    }
    public int getCommentCount()
    {
        return commentCount;
    }

    /**
     * Appends one COMMENT type per new comment and adds the comments after the existing ones. It
     * sends no notify, so the caller must announce the inserted range.
     */
    public void addComments(ArrayList<Comment> list) {
        if (!((comments == null) || (list == null))) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                itemTypes.add(3);
            }
            comments.addAll(list);
        }
    }
}
