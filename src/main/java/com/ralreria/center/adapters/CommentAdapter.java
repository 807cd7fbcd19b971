/*
 * Adapts a post detail page to a RecyclerView: a title row at position 0, then one row per post
 * content entry (text or image), then an action row with the like and comment counts, then one row
 * per comment. The row kind of each position comes from viewTypes, a list of ItemType ordinals
 * taken from TaskParams, and onCreateViewHolder turns each ordinal into a holder class. A full
 * bind fills a row from detailBean, imageUrls or comments, while refreshes sent with the "acme"
 * payload by addComment and updateLike only update counts, icons and dividers and play the like
 * animation. commentPosition is recorded when the action row is fully bound, and updateLike and
 * the payload path locate rows from it, so comment refreshes depend on that bind having happened.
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

import com.ralreria.center.R;
import com.ralreria.center.adapters.holders.AutoWidthImageHolder;
import com.ralreria.center.adapters.holders.ProfileLinkHolder;
import com.ralreria.center.adapters.holders.JustifyTextHolder;
import com.ralreria.center.adapters.holders.ListRowHolder;
import com.ralreria.center.adapters.holders.ProfileStatsHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.model.CommentBean;
import com.ralreria.center.model.CommentEvent;
import com.ralreria.center.model.CommentInfo;
import com.ralreria.center.model.LayoutHolder;
import com.ralreria.center.model.TaskParams;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.DensityUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.TimeUtil;

import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Like count of the post itself, shown in both the title and the action row; updateLike raises
     * it only for a post like with isThreadZan 0.
     */
    private int likeCount;//帖子点赞数量
    private HashMap<String, String> imageTags;//图片标签
    private ArrayList<CommentBean> comments;//评论数据
    private Context context;//上下文
    private Handler handler;//事件处理器
    private String bizId;//评论的id
    private ArrayList<String> imageUrls;//内容数据（文字与图片）
    private ArrayList<String> tagNames;//标签数据
    /**
     * Total reply count, shown in the title and the action row; addComment raises it by one for
     * each reply added.
     */
    private int commentCount;//总回帖数量
    private CommentInfo detailBean;//详情数据
    /**
     * One entry per row holding an ItemType ordinal; its size is the item count, so it must grow
     * in step with comments.
     */
    private ArrayList<Integer> viewTypes;//条目类型
    /**
     * Stays -1 until the action row is fully bound, and updateLike and the payload path use it as
     * the row just before the first comment.
     */
    private int commentPosition = -1;//点赞栏所在位置
    private Boolean animationPlayed = false;//是否动画播放了
    private int animationCount = 0;//动画播放次数记录
    private int commentOffset = 0;//评论下标


    /**
     * 构造函数
     *
     * @param params 构造参数对象
     */
    public CommentAdapter(TaskParams params) {
        context = params.getContext();
        viewTypes = params.getIds();
        imageUrls = params.getNames();
        comments = params.getTasks();
        handler = params.getHandler();
        bizId = params.getCommentId();
        likeCount = params.getLikeSum();
        imageTags = params.getExtras();
        tagNames = params.getPaths();
        // Position 0 is the title, the content rows follow, and the action row sits just before
        // the comments. Example: with 3 content entries the content is at 1 to 3, the action row
        // at 4 and the first comment at 5.
        commentOffset = imageUrls.size() + 2;//评论起始下标为内容条目数加上2
        commentCount = params.getCommentSum();
        detailBean = params.getComment();
        LogUtil.log("评论的数量为--->", String.valueOf(commentCount));
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * 获取点赞栏所在位置
     */
    public int getCommentPosition() {
        return commentPosition;
    }

    /**
     * 获取动画播放的次数
     */
    public int getAnimationCount() {
        return animationCount;
    }

    /**
     * 添加评论
     */
    public void addComments(ArrayList<CommentBean> newComments) {
        // With either list null nothing is added; nothing is notified here, so the caller must
        // refresh the list.
        if (comments != null && newComments != null) {
            int sum = newComments.size();
            for (int i = 0; i < sum; i++) {
                // 3 is the COMMENT ordinal, and one type is appended per new comment so that the
                // rows and the comments stay aligned.
                viewTypes.add(3);
            }
            comments.addAll(newComments);
        }
    }

    /**
     * 回帖处理
     *
     * @param result 回帖数据
     */
    public void addComment(CommentBean result) {
        LogUtil.log("refCommentDatas--->", String.valueOf(commentPosition));
        // Every comment row has the same type, so appending the type at the end is the same as
        // inserting it in front, while the comment itself goes to index 0 and is shown as the
        // first comment row.
        if (viewTypes != null && comments != null && result != null) {
            viewTypes.add(3);
            comments.add(0, result);
            commentCount++;
            notifyItemInserted(commentOffset);
        }

        // The refreshes below run even when nothing was inserted, so the counts are redrawn in
        // either case.
        notifyItemChanged(commentOffset - 1);//底部留言更新
        if (comments != null && comments.size() != 0) {
            // The comment that was first before the insert moves to commentOffset + 1; a full bind
            // hides the divider only at commentOffset, so this payload refresh makes its divider
            // visible again.
            notifyItemChanged(commentOffset + 1, "acme");//回帖信息更新
        }
        notifyItemRangeChanged(0, 1, "acme");//标题 顶部信息更新
        notifyItemRangeChanged(commentOffset - 1, 1, "acme");//底部留言更新
    }

    /**
     * 更新点赞动画
     *
     * @param refLikeId   刷新的目标对象
     * @param liked       是否点赞完成
     * @param likeStatus  点赞状态值
     * @param isThreadZan 是否是回帖中的点赞
     */
    public void updateLike(int refLikeId, boolean liked, int likeStatus, int isThreadZan) {
        LogUtil.log("点赞refItemDatas", refLikeId + "  " + liked + " " + likeStatus + " " + isThreadZan);
        // A finished like with status 1 is a like on the post; any other call is treated as a like
        // on a comment whose id is refLikeId.
        if (liked && likeStatus == 1) {
            if (isThreadZan == 0) {
                likeCount++;
            }
            detailBean.setType(1);
            // A refLikeId of 0 means no row was given, so the action row at commentPosition is
            // refreshed instead.
            if (refLikeId != 0) {
                notifyItemChanged(refLikeId, "acme");
            } else {
                notifyItemChanged(commentPosition, "acme");//底部留言更新
            }
            notifyItemChanged(0, "acme");//标题 顶部信息更新
        } else {
            // A status of 0 leaves everything unchanged.
            if (likeStatus == 0) {
                return;
            }
            if (comments != null) {
                int sum = comments.size();
                for (int i = 0; i < sum; i++) {
                    // Comment ids are strings, so the int id is compared as text; only the first
                    // match is updated.
                    if (String.valueOf(refLikeId).equals(comments.get(i).getId())) {
                        LogUtil.log("点赞的下标", String.valueOf(i));
                        int num = comments.get(i).getLikeSum();
                        comments.get(i).setLikeSum(num + 1);
                        comments.get(i).setLikeStatus(1);
                        // Comment i sits at i + commentPosition + 1. Example: with the action row
                        // at 4, comment 2 is refreshed at 7.
                        notifyItemChanged(i + commentPosition + 1, "acme");//回帖信息更新
                        return;
                    }
                }
            }
        }
    }

    /**
     * 获取列表的数量
     */
    @Override
    public int getItemCount() {
        // Row count is the length of viewTypes, not of comments.
        return viewTypes.size();
    }

    /**
     * 获取对应的类型
     */
    @Override
    public int getItemViewType(int pos) {
        return viewTypes.get(pos);
    }

    /**
     * 绑定头部的数据
     */
    private void bindTitle(ProfileStatsHolder holder, int position) {
        ImageLoader.loadImageOrDefault(detailBean.getAuthorIcon(), holder.avatarImage);//头像
        holder.nameText.setText(detailBean.getNickName());//姓名
        holder.locationText.setText(TimeUtil.timeAgo(detailBean.getAddTime()));//时间
        // Gender value 2 gets the female badge and every other value gets the male badge.
        if (2 == Integer.valueOf(detailBean.getGender())) {
            holder.badgeImage.setBackgroundResource(R.drawable.icon_information_woman);//女性
        } else {
            holder.badgeImage.setBackgroundResource(R.drawable.icon_information_man);//男性
        }

        // Official authors get a 24dp green identity icon; all others get the icon for their VIP
        // level.
        RelativeLayout.LayoutParams vipLayoutParams = (RelativeLayout.LayoutParams) holder.vipImage.getLayoutParams();
        if (detailBean.getOfficial() == 1) {
            vipLayoutParams.width = DensityUtil.dip2px(context, 24.0F);//vip图标设置尺寸
            holder.vipImage.setLayoutParams(vipLayoutParams);
            holder.vipImage.setBackgroundResource(R.drawable.icon_identity_green);//vip图标设置标记
        } else {
            holder.vipImage.setBackgroundResource(AgreementHelper.getVipIcon(detailBean.getVipLevel()));//等级图标设置标记
        }
        //用户是否点赞了的标记
        LogUtil.log("详情页 bean.getIsLike()------>", String.valueOf(detailBean.getType()));
        if (detailBean.getType() == 1) {
            holder.genderImage.setBackgroundResource(R.drawable.icon_parise_click);//已经点赞
        } else {
            holder.genderImage.setBackgroundResource(R.drawable.icon_parise_general);
        }
        holder.levelText.setText(String.valueOf(commentCount));//回复数
        holder.signatureText.setText(String.valueOf(likeCount));//点赞数
        holder.bioText.setText(EmojiParser.parseToUnicode(detailBean.getTitle()));//详情页主题

        // Passes the footer layout to AgreementHelper with the position, the post id and true;
        // comment rows pass the comment id twice with false.
        AgreementHelper.addLayoutHolder(
                new LayoutHolder(holder.footerLayout, handler, String.valueOf(position), bizId, context, true)
        );
    }

    /**
     * 绑定数据
     *
     * @param holder   控件
     * @param position 位置
     * @param payloads 局部刷新标记
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The base call runs the two-argument overload, which is empty here, so all binding is
        // done below.
        super.onBindViewHolder(holder, position, payloads);

        // An empty payload list means a full bind; any payload, such as "acme", takes the partial
        // refresh branch further down.
        if (payloads.isEmpty()) {
            if (holder instanceof com.ralreria.center.adapters.holders.ProfileStatsHolder) {
                ProfileStatsHolder titleHolder = (ProfileStatsHolder) holder;
                bindTitle(titleHolder, position);
            } else if (holder instanceof JustifyTextHolder) {
                JustifyTextHolder bioHolder = (JustifyTextHolder) holder;
                // Text and image rows share imageUrls, and row position p reads entry p - 1
                // because the title takes position 0.
                bioHolder.justifiedText.setText(EmojiParser.parseToUnicode(imageUrls.get(position - 1)));
            } else if (holder instanceof AutoWidthImageHolder) {
                AutoWidthImageHolder photoHolder = (AutoWidthImageHolder) holder;
                ImageLoader.loadImageWithScaleType(context, imageUrls.get(position - 1), photoHolder.photoImage, ImageView.ScaleType.FIT_CENTER);
                // The preview gets tagNames and the int stored in imageTags under this image's
                // URL, so every image URL needs an entry there.
                AgreementHelper.previewImage(tagNames, Integer.valueOf(imageTags.get(imageUrls.get(position - 1))), photoHolder.photoImage, context);
            } else if (holder instanceof ProfileLinkHolder) {
                // Only the first comment row hides its divider.
                if (position == commentOffset) {
                    ((ProfileLinkHolder) holder).dividerView.setVisibility(View.GONE);
                } else {
                    ((ProfileLinkHolder) holder).dividerView.setVisibility(View.VISIBLE);
                }

                // Comment rows start at commentOffset, so position minus commentOffset gives the
                // index into comments.
                CommentBean friend = comments.get(position - commentOffset);
                String imageUrl = friend.getAuthorIcon();
                ProfileLinkHolder profileHolder = (ProfileLinkHolder) holder;
                ImageLoader.loadImageOrDefault(imageUrl, profileHolder.avatarImage);//头像
                profileHolder.nameText.setText(friend.getNickName());//姓名
                profileHolder.locationText.setText(TimeUtil.timeAgo(friend.getAddTime()));//时间
                if (2 == friend.getGender()) {
                    profileHolder.badgeImage.setBackgroundResource(R.drawable.icon_information_woman);//女性
                } else {
                    profileHolder.badgeImage.setBackgroundResource(R.drawable.icon_information_man);//男性
                }

                // A comment already liked at bind time is marked as liked, so a later payload
                // refresh will not animate it.
                if (friend.getLikeStatus() != 0) {
                    friend.setLiked(true);
                    profileHolder.genderImage.setBackgroundResource(R.drawable.icon_parise_click);//已经点赞
                } else {
                    profileHolder.genderImage.setBackgroundResource(R.drawable.icon_parise_general);
                }

                // Holders are recycled, so the width is set in both branches; otherwise a row that
                // once showed the 24dp official icon would keep that width.
                RelativeLayout.LayoutParams vipLayoutParams = (RelativeLayout.LayoutParams) profileHolder.vipImage.getLayoutParams();
                if (friend.getOfficial() == 1) {
                    vipLayoutParams.width = DensityUtil.dip2px(context, 24.0F);//vip图标设置尺寸
                    profileHolder.vipImage.setLayoutParams(vipLayoutParams);
                    profileHolder.vipImage.setBackgroundResource(R.drawable.icon_identity_green);//vip图标设置标记
                } else {
                    vipLayoutParams.width = DensityUtil.dip2px(context, 15.0F);//vip图标设置尺寸
                    profileHolder.vipImage.setLayoutParams(vipLayoutParams);
                    profileHolder.vipImage.setBackgroundResource(AgreementHelper.getVipIcon(friend.getVipLevel()));//等级图标设置标记
                }

                profileHolder.signatureText.setText(String.valueOf(friend.getLikeSum()));
                // An empty reply shows only the content, which means getReply must not return
                // null.
                if (friend.getReply().length() == 0) {
                    profileHolder.bioText.setText(EmojiParser.parseToUnicode(friend.getContent()));
                } else {
                    String reply = friend.getReply();
                    SpannableString spannableString = new SpannableString("回复" + reply + ":" + EmojiParser.parseToUnicode(friend.getContent()));
                    // The colour covers the reply name and the colon. Example: reply "ab" gives
                    // "回复ab:…", and the span from 2 to 5 colours "ab:".
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_blue)),
                            2, reply.length() + 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    profileHolder.bioText.setText(spannableString);
                }

                // Registers the comment footer with the comment id in both id slots and false,
                // where the post rows pass true.
                AgreementHelper.addLayoutHolder(
                        new LayoutHolder(profileHolder.footerLayout, handler, friend.getId(), friend.getId(), context, false)
                );

                // Binds a comment event for this comment's id and nickname to the comment header.
                AgreementHelper.bindCommentEvent(profileHolder.headerLayout, new CommentEvent(friend.getId(), friend.getNickName()));
            } else {
                // Every other view type is bound as the action row, and its full bind is what sets
                // commentPosition.
                ListRowHolder actionHolder = (ListRowHolder) holder;
                AgreementHelper.addLayoutHolder(
                        new LayoutHolder(actionHolder.rowLayout, handler, String.valueOf(position), bizId, context, true)
                );
                commentPosition = position;
                if (detailBean.getType() == 1) {
                    actionHolder.iconImage.setBackgroundResource(R.drawable.icon_parise_click);//已经点赞
                } else {
                    actionHolder.iconImage.setBackgroundResource(R.drawable.icon_parise_general);
                }
                actionHolder.titleText.setText(String.valueOf(likeCount));//点赞数


                actionHolder.subtitleText.setText("共" + commentCount + "条评论");//评论数

                LogUtil.log("aaa---->", "aaaaaaaaaa");
            }
        } else {
            // Partial refresh: only the title, the action row and comment rows react, and they
            // change counts, like icons and dividers.
            LogUtil.log("刷新------>", String.valueOf(likeCount) + "   " + animationPlayed + "   " + position + " " + commentPosition);
            // The title and the action row share one counter. The first two payload refreshes of
            // either one made while the post is liked play the like animation, and the second of
            // them sets animationPlayed. After that, or while the post is not liked, these rows
            // update the counts and the like icon without animation. Example: a post like
            // notifies both the action row and the title, which uses up both plays.
            if (position == 0) {
                // The title always has position 0, so it is matched by number instead of by holder
                // type.
                if (!animationPlayed && detailBean.getType() == 1) {
                    ProfileStatsHolder titleHolder = (ProfileStatsHolder) holder;
                    ImageView genderImage = titleHolder.genderImage;
                    genderImage.setBackgroundResource(R.drawable.icon_parise_click);
                    titleHolder.signatureText.setText(String.valueOf(likeCount));//点赞数
                    AgreementHelper.playLikeAnimation(context, genderImage);

                    if (animationCount == 1) {
                        animationPlayed = true;
                        animationCount++;
                    } else {
                        animationCount++;
                    }
                } else {
                    ProfileStatsHolder titleHolder = (ProfileStatsHolder) holder;
                    // Without an animation the title redraws the reply count, the like icon and
                    // the like count.
                    titleHolder.levelText.setText(String.valueOf(commentCount));//回复数
                    titleHolder.genderImage.setBackgroundResource(detailBean.getType() == 1 ? R.drawable.icon_parise_click : R.drawable.icon_parise_general);
                    titleHolder.signatureText.setText(String.valueOf(likeCount));//点赞数
                }
            } else if (position == commentPosition) {
                if (!animationPlayed && detailBean.getType() == 1) {
                    ListRowHolder actionHolder = (ListRowHolder) holder;
                    ImageView iconImage = actionHolder.iconImage;
                    iconImage.setBackgroundResource(R.drawable.icon_parise_click);
                    actionHolder.titleText.setText(String.valueOf(likeCount));//点赞数
                    AgreementHelper.playLikeAnimation(context, iconImage);

                    if (animationCount == 1) {
                        animationPlayed = true;
                        animationCount++;
                    } else {
                        animationCount++;
                    }
                } else {
                    ListRowHolder actionHolder = (ListRowHolder) holder;
                    // Without an animation the action row redraws the comment total, the like icon
                    // and the like count.
                    actionHolder.subtitleText.setText("共" + commentCount + "条评论");//评论数
                    actionHolder.iconImage.setBackgroundResource(detailBean.getType() == 1 ? R.drawable.icon_parise_click : R.drawable.icon_parise_general);
                    actionHolder.titleText.setText(String.valueOf(likeCount));//点赞数
                    LogUtil.log("bbbb---->", "bbbbbbbbbb");
                }
            } else if (position == commentPosition) {
                ProfileLinkHolder profileHolder = (ProfileLinkHolder) holder;
                profileHolder.dividerView.setVisibility(View.VISIBLE);
            } else if ((position - (commentPosition + 1)) < comments.size()) {
                // isLiked records that the comment was already liked when bound or has already
                // animated, so each comment animates at most once.
                if (!comments.get(position - (commentPosition + 1)).isLiked()) {
                    // A comment liked since it was bound animates once and shows its new like sum;
                    // setting the liked flag before the animation stops a second refresh from
                    // animating it again.
                    if (comments.get(position - (commentPosition + 1)).getLikeStatus() == 1) {
                        //点赞动画
                        ProfileLinkHolder profileHolder = (ProfileLinkHolder) holder;
                        ImageView genderImage = profileHolder.genderImage;
                        genderImage.setBackgroundResource(R.drawable.icon_parise_click);
                        profileHolder.signatureText.setText(String.valueOf(comments.get(position - (commentPosition + 1)).getLikeSum()));
                        comments.get(position - (commentPosition + 1)).setLiked(true);
                        AgreementHelper.playLikeAnimation(context, genderImage);
                    } else {
                        // A comment that is not liked only gets its divider shown.
                        ProfileLinkHolder profileHolder = (ProfileLinkHolder) holder;
                        profileHolder.dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ProfileLinkHolder profileHolder = (ProfileLinkHolder) holder;
                    profileHolder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                // Positions past the end of comments fall here and only show the divider.
                ProfileLinkHolder profileHolder = (ProfileLinkHolder) holder;
                profileHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are ItemType ordinals, so the order of the enum decides which value maps to
        // which holder.
        if (viewType == ItemType.TITLE.ordinal()) {
            return new ProfileStatsHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_center_stats, parent, false)
            );
        } else if (viewType == ItemType.TXT.ordinal()) {
            return new JustifyTextHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_center_bio, parent, false)
            );
        } else if (viewType == ItemType.IMG.ordinal()) {
            return new AutoWidthImageHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_center_text, parent, false)
            );
        } else if (viewType == ItemType.COMMENT.ordinal()) {
            return new ProfileLinkHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_center_text_photo, parent, false)
            );
        }

        // LIKE (ordinal 2) and any value not matched above get the action row holder.
        return new ListRowHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_center_text_text, parent, false)
        );

    }

    /**
     * Left empty because the payload overload above does all the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    /**
     * The ordinals are the values stored in viewTypes: TXT 0, IMG 1, LIKE 2, COMMENT 3, TITLE 4,
     * so reordering the enum remaps every row.
     */
    private enum ItemType {TXT, IMG, LIKE, COMMENT, TITLE}/*用于保存不同的类型*/

}
